package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zennolor.jp.R;

import app.camera.CameraInfo;
import app.store.AppContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInCamera;

/** The playback menu: sort order sent to the camera, transfer filter handed back. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSettingActivityTest {
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start();
        AppContainer.getCameraState().setCurrent(new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0));
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    private PlaybackSettingActivity open(boolean filterMenu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackSettingActivity.class);
        intent.putExtra("FilterMenu", filterMenu);
        intent.putExtra("PlaySortIsFileNo", true);
        ActivityController<PlaybackSettingActivity> controller = Robolectric.buildActivity(PlaybackSettingActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void choosingDateOrderSetsItOnTheCameraAndReportsTheChange() throws Exception {
        PlaybackSettingActivity activity = open(false);

        activity.findViewById(R.id.play_setting_sort_date).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("date", camera.getSetting("play_sort_mode"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("PlaySortChange", false));
    }

    @Test
    public void theTransferEntryIsOfferedOnlyWithTheFilterMenu() {
        assertNull(open(false).findViewById(R.id.play_setting_transfer));

        PlaybackSettingActivity activity = open(true);
        activity.findViewById(R.id.play_setting_transfer).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("PlaySettingMenuTransfer", false));
    }
}
