package com.zennolor.jp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import java.lang.reflect.Method;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import app.base.ViewModelRegistry;
import app.model.ConnectionManager;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.ImageAppTotalService;
import com.zennolor.jp.service.NetworkManager;

/**
 * Host set-up only (Robolectric loads this class instead of the manifest's application for every
 * test): what Android itself does for the app and Robolectric does not.
 * - Each test starts as a new process: Robolectric keeps one JVM, so the process-wide holders
 *   (the bound event service, the kept view models) are cleared as a process start would.
 * - bindService reaches the app's own ImageAppTotalService: the service is created and its
 *   binder handed to every bind, as the system does for a service named in the manifest.
 */
public class TestLumixSyncApplication extends LumixSyncApplication implements TestLifecycleApplication {
    private ServiceController<ImageAppTotalService> service;

    @Override
    public void onCreate() {
        for (String field : new String[] {"eventService", "service", "helper", "liveViewHandler"}) {
            ReflectionHelpers.setStaticField(ConnectionManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(ConnectionManager.class, "eventServiceStarted", false);
        ReflectionHelpers.setStaticField(NetworkManager.class, "bindCount", 0);
        ReflectionHelpers.<Map<?, ?>>getStaticField(ViewModelRegistry.class, "models").clear();
        super.onCreate();
        service = Robolectric.buildService(ImageAppTotalService.class).create();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, ImageAppTotalService.class), service.get().onBind(null));
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** The process ends: its threads stop and its service is destroyed (scan stopped, link closed). */
    @Override
    public void afterTest(Method method) {
        CameraService camera = ConnectionManager.getService(this, false);
        if (camera != null) {
            camera.stop();
        }
        service.destroy();
    }
}
