package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;

import com.zennolor.jp.view.bluetooth.BluetoothSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInCamera;

/** The settings menu: its items open their screens, and power off reaches the camera. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppSettingActivityTest {
    private StandInCamera camera;
    private ActivityController<HomeAppSettingActivity> controller;
    private HomeAppSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start();
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        info.connected = true;
        AppContainer.getCameraState().setCurrent(info);
        controller = Robolectric.buildActivity(HomeAppSettingActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        camera.stop();
        AppContainer.getCameraState().setCurrent(null);
        ViewModelRegistry.remove("AppSettingViewModel");
    }

    private HomeAppSettingActivity.AppSettingPrefsFragment menu() {
        return (HomeAppSettingActivity.AppSettingPrefsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("NewAppSettingPrefsFragment");
    }

    @Test
    public void powerOffIsConfirmedAndSentToTheCamera() throws Exception {
        menu().findPreference("ImageApp.Power.Off").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_POWER_OFF_SELECT));

        activity.onPositive(CameraAppEvent.ON_POWER_OFF_SELECT);
        for (int i = 0; i < 100 && !"off".equals(camera.getMode()); i++) {
            Thread.sleep(50);
        }
        assertEquals("off", camera.getMode());
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertNull(AppContainer.getCameraState().getCurrentCamera());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        menu().findPreference("ImageApp.Bluetooth.Setting").performClick();
        Intent bluetooth = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothSettingActivity.class.getName(), bluetooth.getComponent().getClassName());
        assertEquals(BluetoothSettingActivity.SettingType.TYPE_SETTING_MENU.code, bluetooth.getIntExtra("BluetoothSettingType", -1));

        menu().findPreference("ImageApp.PrivacyPolicy").performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals("file:///android_asset/privacy_en.html",
                shadowOf((android.webkit.WebView) policy.findViewById(com.zennolor.jp.R.id.web_view)).getLastLoadedUrl());

        menu().findPreference("ImageApp.Setup.Terms").performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuTermsActivity.class.getName(), terms.getComponent().getClassName());
        MenuTermsActivity termsActivity = Robolectric.buildActivity(MenuTermsActivity.class, terms).setup().get();
        assertEquals("file:///android_asset/terms_en.html",
                shadowOf((android.webkit.WebView) termsActivity.findViewById(com.zennolor.jp.R.id.web_view)).getLastLoadedUrl());

        menu().findPreference("ImageApp.Help.Function").performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals("file:///android_asset/help/index.html",
                shadowOf((android.webkit.WebView) helpActivity.findViewById(com.zennolor.jp.R.id.id)).getLastLoadedUrl());
    }
}
