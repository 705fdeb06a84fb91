package com.zennolor.jp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowView;

import app.base.ViewModelRegistry;
import app.camera.CameraClient;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.store.AppContainer;
import app.model.ConnectionManager;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.ImageAppTotalService;
import com.zennolor.jp.service.NetworkManager;

/**
 * Host set-up only (Robolectric loads this class instead of the manifest's application for every
 * test): what Android itself does for the app and Robolectric does not.
 * - Each test starts as a new process: Robolectric keeps one JVM, so the process-wide holders
 *   (the bound event service, the current camera, the kept view models and dialogs, the camera
 *   client's address and AF/AE-lock flags, the launcher's screen in front) start empty, as a
 *   process start has them.
 * - View animations advance as views are drawn (here: not at all), not all at once in one idle.
 * - The manifest's content providers are created before the application (Robolectric leaves
 *   them to each test); among them the ones that set up the libraries (Firebase, androidx startup).
 * - bindService reaches the app's own ImageAppTotalService: the service is created and its
 *   binder handed to every bind, as the system does for a service named in the manifest.
 */
public class TestLumixSyncApplication extends LumixSyncApplication implements TestLifecycleApplication {
    private ServiceController<ImageAppTotalService> service;

    @Override
    public void onCreate() {
        // View animations advance as the view is drawn, as on a device; Robolectric's stepping
        // would run an endless one (the pairing progress circle) without end in one looper idle.
        ShadowView.setUseRealViewAnimations(true);
        for (Class<?> holder : new Class<?>[] {ConnectionManager.class, NetworkManager.class, AppContainer.class,
                AppUtils.class, ViewModelRegistry.class, DialogManager.class, CameraClient.class, ImageAppLauncher.class}) {
            startsFresh(holder);
        }
        installProviders();
        super.onCreate();
        service = Robolectric.buildService(ImageAppTotalService.class).create();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, ImageAppTotalService.class), service.get().onBind(null));
    }

    /** The providers the manifest names are created before the application, as the system does. */
    private void installProviders() {
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The process's event service, if it started one. */
    private static DeviceService eventService() {
        try {
            Field field = ConnectionManager.class.getDeclaredField("eventService");
            field.setAccessible(true);
            return (DeviceService) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Each static field's value as its class set it, taken when the host first sees it (before the app runs). */
    private static final Map<Field, Object> INITIAL = new java.util.HashMap<>();

    /** A class's process-wide state as a new process has it: fields as the class set them, kept maps empty. */
    private static void startsFresh(Class<?> holder) {
        for (Field field : holder.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                if (field.get(null) instanceof Map) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else if (!Modifier.isFinal(modifiers)) {
                    if (!INITIAL.containsKey(field)) {
                        INITIAL.put(field, field.get(null));
                    }
                    field.set(null, INITIAL.get(field));
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** The process ends: its threads stop, its service is destroyed (scan stopped, link closed), its FirebaseApp goes. */
    @Override
    public void afterTest(Method method) {
        CameraService camera = ConnectionManager.getService(this, false);
        if (camera != null) {
            camera.stop();
        }
        // Its queued tasks end with it: a running one (a Wi-Fi join waiting up to 90 s) sees the
        // cancel within a second and withdraws its network request, which would otherwise reach
        // the next test's phone.
        DeviceService events = eventService();
        if (events != null) {
            events.cancel();
            for (int i = 0; i < 200 && events.isPaired(); i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        service.destroy();
        FirebaseApp.clearInstancesForTest();
    }
}
