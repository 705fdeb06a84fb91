package com.zennolor.jp.view.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.renrotro.DefaultSettings;
import app.renrotro.MenuCatalog;
import app.store.AppContainer;
import standin.StandInCamera;

/**
 * The live-view screen's controls against the stand-in camera (stubs/standin), each through the
 * activity as Home opens it: the quick menu.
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
}
