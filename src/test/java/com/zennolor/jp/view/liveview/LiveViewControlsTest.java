package com.zennolor.jp.view.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.model.ConnectionManager;
import app.renrotro.DefaultSettings;
import app.renrotro.MenuCatalog;
import app.store.AppContainer;
import com.zennolor.jp.R;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import standin.StandInCamera;

/**
 * The live-view screen's controls against the stand-in camera (stubs/standin), each through the
 * activity as Home opens it: the quick menu; a tap on the picture (touch AF).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewControlsTest {
    private StandInCamera camera;
    private CameraRemote remote;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        // a fresh process: no live-view presenter kept from an earlier screen
        ViewModelRegistry.remove(LiveViewBaseViewModel.TAG);
        camera = new StandInCamera().start();
        remote = new CameraRemote(camera.getAddress(), StandInCamera.UUID);
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        info.config = new DefaultSettings().parse(remote.getCapability(), "app");
        // The camera's menu tree, which the connection reads before live view (getinfo allmenu).
        info.menuCatalog = new MenuCatalog();
        AppContainer.getCameraState().setCurrent(info);
    }

    @After
    public void tearDown() {
        ConnectionManager.getService(RuntimeEnvironment.getApplication(), true).stop();
        camera.stop();
    }

    private LiveViewLumixActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewLumixActivity.class);
        return Robolectric.buildActivity(LiveViewLumixActivity.class, intent).setup().get();
    }

    private boolean waitForRequest(String part) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (String r : camera.getRequests()) {
                if (r.contains(part)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private Intent waitForStarted(LiveViewLumixActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void quickMenuReadsItsStyleAndOpensTheQuickMenuWithIt() throws Exception {
        remote.setSetting("qmenu_disp_style", "grid", null);
        LiveViewLumixActivity activity = open();

        activity.OnClickQMenu(null);

        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("mode=getsetting&type=qmenu_disp_style"));
        Intent next = waitForStarted(activity);
        assertNotNull(next);
        assertEquals(QMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("grid", next.getStringExtra("QMenuDispType"));
    }

    @Test
    public void tapOnThePictureSendsTheTouchAndShowsTheTouchAfState() throws Exception {
        // Connected as connect leaves it: the service's camera, whose state the service watches.
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        BluetoothCameraService service = (BluetoothCameraService) ConnectionManager.getService(RuntimeEnvironment.getApplication(), true);
        service.setCamera(info);
        service.startMonitoring(info, new Handler(Looper.getMainLooper()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewLumixActivity.class);
        ActivityController<LiveViewLumixActivity> controller = Robolectric.buildActivity(LiveViewLumixActivity.class, intent).create().start().postCreate(null);
        // The screen restarts live view when it resumes with its controls hidden.
        controller.get().presenter.setControlsVisible(false);
        LiveViewLumixActivity activity = controller.resume().visible().get();
        final LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);
        final View touchAfIcon = activity.findViewById(R.id.metering_icon);
        // The camera's state (getstate: touch available) enables the touch-AF icon.
        assertTrue(waitFor(() -> surface.isLiveViewStarted() && touchAfIcon.isEnabled()));

        long now = SystemClock.uptimeMillis();
        float x = surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f;
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("mode=setsetting&type=touch&value=500/500&value2=on"));
        // The camera took the touch (ok), so its release follows; the tap turned the touch-AF icon off.
        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("mode=setsetting&type=touch&value=0/0&value2=off"));
        assertFalse(touchAfIcon.isEnabled());
    }
}
