package com.zennolor.jp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.camera.CameraInfo;
import app.model.ConnectionManager;
import app.store.AppContainer;

import com.zennolor.jp.InformationProvider;
import com.zennolor.jp.R;
import com.zennolor.jp.view.setting.HomeAppSettingActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInCamera;

/**
 * Home's connect path against the stand-in camera, its unread-information badge (read from the
 * information table) and its menu button.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private InformationProvider provider;

    @Before
    public void setUp() {
        provider = Robolectric.setupContentProvider(InformationProvider.class, "com.zennolor.jp.informationprovider");
    }

    private void addInformation(String unread, String start, String finish) {
        ContentValues v = new ContentValues();
        v.put("info_index", "1");
        v.put("info_unread", unread);
        v.put("info_start", start);
        v.put("info_finish", finish);
        provider.insert(InformationProvider.INSERT_URI, v);
    }

    private int badgeVisibility() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.updateInfoIconVisibility();
        return home.findViewById(R.id.tb_iv_info).getVisibility();
    }

    @Test
    public void unreadInformationWithoutDatesShowsTheBadge() {
        addInformation("new", "", "");
        assertEquals(View.VISIBLE, badgeVisibility());
    }

    @Test
    public void unreadInformationPastItsEndDateShowsNoBadge() {
        addInformation("new", "2000/01/01", "2000/01/02");
        assertEquals(View.GONE, badgeVisibility());
    }

    @Test
    public void menuButtonOpensTheAppSettingsForAResult() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_btn_menu).performClick();
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(HomeAppSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    private static int iconOf(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savedCameraConnectsAndHomeShowsItConnected() throws Exception {
        StandInCamera camera = new StandInCamera().start();
        camera.appName = appNameHomeAccepts();
        try {
            AppContainer.init(RuntimeEnvironment.getApplication());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ImageView wifiIcon = home.findViewById(R.id.home_wifi_icon);
            assertEquals(R.drawable.ic_home_wifi_off, iconOf(wifiIcon));

            // The connection layer connects the saved camera, as Home's reconnect asks it to.
            CameraInfo saved = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
            ConnectionManager.getEventService(home, null).removeEntry(saved);
            for (int i = 0; i < 200 && iconOf(wifiIcon) != R.drawable.ic_home_wifi_on; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(R.drawable.ic_home_wifi_on, iconOf(wifiIcon));
            assertTrue(camera.getRequests().get(0).startsWith("mode=accctrl"));
        } finally {
            camera.stop();
        }
    }

    @Test
    public void cameraOfAnotherAppIsDroppedAsAnOldModel() throws Exception {
        StandInCamera camera = new StandInCamera().start();
        camera.appName = "another_app";
        try {
            AppContainer.init(RuntimeEnvironment.getApplication());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ImageView wifiIcon = home.findViewById(R.id.home_wifi_icon);

            CameraInfo saved = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
            ConnectionManager.getEventService(home, null).removeEntry(saved);
            for (int i = 0; i < 200 && !camera.getRequests().contains("mode=getinfo&type=allmenu"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < 40 && AppContainer.getCameraState().getCurrentCamera() != null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(AppContainer.getCameraState().getCurrentCamera());
            assertEquals(R.drawable.ic_home_wifi_off, iconOf(wifiIcon));
        } finally {
            camera.stop();
        }
    }

    /** The app name Home accepts in a camera's capability, read from its source rather than repeated here. */
    private static String appNameHomeAccepts() throws IOException {
        String source = new String(Files.readAllBytes(
                Paths.get("src/main/java/com/zennolor/jp/view/home/HomeActivity.java")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("getAppName\\(\\)\\.equalsIgnoreCase\\(\"([^\"]+)\"\\)").matcher(source);
        assertTrue(m.find());
        return m.group(1);
    }
}
