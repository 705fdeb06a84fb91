/*
 * Keeps lazily created, process-wide instances of the camera service, session helper, event
 * service, live view controller and browser sessions in static fields, along with a few status
 * flags that have getters and setters. The getters create their object on the first call and
 * return the same instance afterwards. releaseServices releases the service and helper, closes the
 * Wi-Fi session and clears the active one, while clearAll only drops references. getService may
 * create the helper first, and getEventService and getHelper lock on the application context so
 * that concurrent callers build a single instance.
 */
package app.model;

import android.content.Context;
import android.os.Handler;

import client.CameraLiveViewClient;
import client.LiveViewClient;
import client.OfflineLiveViewClient;

import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.NetworkManager;
import com.zennolor.jp.view.liveview.LiveViewControl;
import com.zennolor.jp.view.play.browser.BrowserPage;

import app.camera.CameraInfo;
import app.content.ContentItem;
import device.BrowserDevice;
import device.CameraBrowserDevice;
import device.LocalBrowserDevice;
import app.session.SessionHelper;
import app.camera.liveview.LiveViewController;
import page.LiveViewBrowserPage;
import transfer.CameraCopier;
import transfer.Copier;
import app.store.AppContainer;

public class ConnectionManager {
    private static LiveViewControl liveViewHandler;

    private static com.zennolor.jp.service.CameraService service;

    private static BrowserDevice wifiSession;

    /**
     * Set by getCachedSession and not cleared by any method here, so hasCachedSession stays true
     * once it is built.
     */
    private static BrowserDevice cachedSession;

    private static DeviceService eventService;

    private static SessionHelper helper;

    /**
     * Set before the service is built and never reset here, so the event service is built and
     * started at most once per process.
     */
    private static boolean eventServiceStarted;

    private static BrowserDevice activeSession;

    private static boolean enabled;

    private static boolean paused;

    private static boolean recording;

    private static boolean active;

    public static void releaseServices() {
        if (service != null) {
            service.release();
            service = null;
        }

        // The active session is only dropped, not closed.
        activeSession = null;

        if (wifiSession != null) {
            wifiSession.close();
            wifiSession = null;
        }

        if (helper != null) {
            helper.release();
            helper = null;
        }
    }

    public static BrowserPage createBrowserPage(Context context, ContentItem item) {
        // Only the liveview and liveview_av_mix modes get a page; any other mode gives null, and
        // context is not used.
        String policy = AppContainer.getPolicyResolver().getMode(item);

        if (!policy.equals("liveview") && !policy.equals("liveview_av_mix")) {
            return null;
        } else {
            return new LiveViewBrowserPage();
        }
    }

    public static BrowserDevice getActiveSession() {
        return activeSession;
    }

    public static BrowserDevice createSession(Context context, CameraInfo cameraInfo, boolean flag1, int mode) {
        return new CameraBrowserDevice(context, cameraInfo, flag1, mode);
    }

    public static BrowserDevice getCachedSession(final Context context) {
        if (cachedSession == null) {
            // Built on the first call with a null second argument and reused afterwards.
            cachedSession = new LocalBrowserDevice(context, null);
        }

        return cachedSession;
    }

    public static Copier createStatusReader(Context context) {
        return new CameraCopier(context);
    }

    public static CameraService getService(Context context, boolean flag1) {
        if (service == null) {
            // With flag1 false no service is created, and the current value is returned, which may
            // be null.
            if (flag1) {
                // The helper has to exist before the service starts when history is enabled
                if (AppContainer.getHistoryManager().isEnabled()) {
                    // Passing true lets getHelper create the helper if it does not exist yet.
                    getHelper(context, true);
                }
                service = new BluetoothCameraService(context);
                // Started once at creation; later calls return this running instance.
                service.start();
            }

        }
        return service;
    }

    public static SessionHelper getHelper(Context context, boolean flag1) {
        // A null context yields null and leaves helper untouched.
        if (context == null) {
            return null;
        }

        // Locks on the application context, which all of the caller's contexts share, so two
        // callers cannot both create a helper.
        synchronized (context.getApplicationContext()) {
            // With flag1 false this only reads the current helper.
            if (helper == null && flag1) {
                helper = new SessionHelper(context);
            }
        }
        return helper;
    }

    public static LiveViewClient createLiveViewClient(Context context, CameraInfo cameraInfo) {
        // Offline cameras get a client that does not use the live view controller.
        if (cameraInfo.isOffline()) {
            return new OfflineLiveViewClient();
        } else {
            // Makes sure the shared controller exists before the client is built.
            LiveViewControl liveViewControl = getLiveViewHandler(context, cameraInfo);

            if (liveViewControl == null) {
                return null;
            } else {
                return new CameraLiveViewClient(cameraInfo);
            }
        }
    }

    public static DeviceService getEventService(Context context, Handler handler) {
        // Uses the same lock object as getHelper.
        synchronized (context.getApplicationContext()) {
            if (!eventServiceStarted) {
                // The flag is set before construction, so a second caller waiting on the lock
                // skips creation.
                eventServiceStarted = true;
                eventService = new NetworkManager(context, handler);
                // Binds ImageAppTotalService once per process; the binding lasts as long as the
                // process, like the service itself.
                eventService.open();
                eventService.start();
            }
        }

        return eventService;
    }

    public static LiveViewControl getLiveViewHandler(Context context, CameraInfo cameraInfo) {
        if (cameraInfo == null) {
            return null;
        }

        // The same controller serves every camera; cameraInfo only decides whether null is
        // returned.
        if (liveViewHandler == null) {
            liveViewHandler = new LiveViewController();
        }

        return liveViewHandler;
    }

    public static boolean hasCachedSession() {
        return cachedSession != null;
    }

    public static void clearAll() {
        // Drops these references without the release or close calls that releaseServices makes;
        // cachedSession, activeSession and the event service are left in place.
        service = null;
        wifiSession = null;
        liveViewHandler = null;
        helper = null;
    }

    public static void setActiveSession(BrowserDevice session) {
        activeSession = session;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static boolean isServiceRunning() {
        // True from the first getService call with flag1 true until releaseServices or clearAll
        // runs.
        return service != null;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setEnabled(boolean enabledValue) {
        enabled = enabledValue;
    }

    public static void setRecording(boolean value) {
        recording = value;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
