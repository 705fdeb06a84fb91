package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.camera.CameraInfo;
import app.renrotro.CameraState;
import app.renrotro.MenuCatalog;
import app.store.AppContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInCamera;

/** A camera menu list and a pick from it sent to the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class ExposureMenuTest {
    private StandInCamera camera;
    private final List<String> heard = new ArrayList<String>();
    private ExposureMenu menu;
    private CameraState exposure;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start();
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        info.menuCatalog = new MenuCatalog();
        AppContainer.getCameraState().setCurrent(info);

        exposure = new CameraState("menu_item_id_exposure3");
        for (String value : new String[]{"-3", "0", "3"}) {
            CameraState child = new CameraState("menu_item_id_exposure3_" + value);
            child.value = value;
            exposure.children.add(child);
        }
        menu = new ExposureMenu(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), new Recorder());
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    private void waitFor(String last) throws InterruptedException {
        for (int i = 0; i < 200 && (heard.isEmpty() || !heard.get(heard.size() - 1).startsWith(last)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void entriesListTheNodesChildren() {
        ExposureMenu.ExposureMenuEntries entries = menu.new ExposureMenuEntries(exposure);
        assertEquals(3, entries.getCount());
        assertArrayEquals(new String[]{"-3", "0", "3"}, entries.getValues());
        assertEquals(0, menu.new ExposureMenuEntries(null).getCount());
    }

    @Test
    public void pickedEntryIsSentAsSettingOfTheNode() throws Exception {
        ExposureMenu.ExposureMenuEntries entries = menu.new ExposureMenuEntries(exposure);
        entries.select(entries.getLabels()[2]);
        assertFalse(menu.isAllowed());
        waitFor("succeeded");

        assertEquals("3", camera.getSetting("exposure3"));
        assertEquals("start", heard.get(0));
        assertEquals("succeeded", heard.get(heard.size() - 1));
        assertTrue(menu.isAllowed());
    }

    @Test
    public void rejectedSettingIsReportedWithTheCamerasResult() throws Exception {
        camera.failNext("err_reject", 1);
        menu.sendSetting("exposure3", "3");
        waitFor("error");

        assertEquals("error err_reject", heard.get(heard.size() - 1));
    }

    private class Recorder implements ExposureMenu.SettingChangeListener {
        @Override public void onSettingStart() { heard.add("start"); }
        @Override public void onDrumValuesChanged(String key, String value) { heard.add("value"); }
        @Override public void onSettingSucceeded() { heard.add("succeeded"); }
        @Override public void onSettingCommandError(String result) { heard.add("error " + result); }
        @Override public void onSettingCancelled() { heard.add("cancelled"); }
    }
}
