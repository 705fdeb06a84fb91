/*
 * Opens the settings menu from Home's Menu button, with the camera connected in three ways.
 * startByQr gives Wi-Fi only, start gives a camera registered and linked over Bluetooth, and
 * launch is used where no link matters. Power off is checked on the Wi-Fi route through a
 * confirmation dialog and on the Bluetooth route with no dialog. For each remaining item, the
 * started intent is checked; the screen is then built from that intent and its WebView is asked
 * which URL it loaded. openMenu must run before menu(), because it sets the activity field that
 * menu() and the assertions read.
 */
package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.io.IOException;
import java.net.URL;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;

import com.zennolor.jp.R;
import com.zennolor.jp.view.bluetooth.BluetoothSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ConnectedHome;

/** The settings menu from Home's Menu button: its items open their screens, and power off reaches the camera. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppSettingActivityTest {
    /**
     * This stays null until a test starts a connection; tearDown then has nothing to stop.
     */
    private ConnectedHome h;
    private HomeAppSettingActivity activity;

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    /** Home -> Menu. */
    private HomeAppSettingActivity openMenu() throws Exception {
        h.home.findViewById(R.id.home_btn_menu).performClick();
        activity = h.open(h.home, HomeAppSettingActivity.class);
        return activity;
    }

    /**
     * The preference fragment is looked up by its tag on each call from the activity that openMenu
     * set.
     */
    private HomeAppSettingActivity.AppSettingPrefsFragment menu() {
        return (HomeAppSettingActivity.AppSettingPrefsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("NewAppSettingPrefsFragment");
    }

    @Test
    public void powerOffOverWifiIsConfirmedAndSentToTheCamera() throws Exception {
        // connected over Wi-Fi alone (QR code): no Bluetooth link to send it over
        h = ConnectedHome.startByQr();
        openMenu();
        menu().findPreference("ImageApp.Power.Off").performClick();
        // On the Wi-Fi route, power off first asks for confirmation. Only the positive button
        // sends the request to the camera.
        h.tap(activity, CameraAppEvent.ON_POWER_OFF_SELECT, AlertDialog.BUTTON_POSITIVE);
        // Polled through the camera's own mode, so this passes only once the request has reached
        // the camera over HTTP.
        h.await("camera off", () -> "off".equals(h.camera.getMode()));
        // the camera's "ok" is reported: the menu closes on a camera no longer current
        h.await("menu closed", activity::isFinishing);
        // Once the camera accepts, the app clears the current camera, and that is why the menu
        // closes.
        assertNull(AppContainer.getCameraState().getCurrentCamera());
    }

    @Test
    public void powerOffOverBluetoothGoesToTheCameraAtOnce() throws Exception {
        // registered and linked over Bluetooth: the camera takes power off on its power service
        h = ConnectedHome.start();
        openMenu();
        // Checked beforehand, so the later false value shows the menu's click changed the camera's
        // power.
        assertTrue(h.ble.isPoweredOn());
        menu().findPreference("ImageApp.Power.Off").performClick();
        // No dialog is tapped: the click alone sends power off over Bluetooth. The final assertion
        // checks that no confirmation was shown.
        h.await("camera off over Bluetooth", () -> !h.ble.isPoweredOn());
        // the camera off: its link drops and it no longer answers over Wi-Fi
        h.await("the link dropped", () -> !h.ble.isLinked());
        try {
            // The request goes straight to the camera over HTTP. Any IOException counts as no
            // answer. fail throws an AssertionError, which is not an IOException, so the catch
            // does not swallow it.
            new URL("http://" + h.camera.getAddress() + "/cam.cgi?mode=getstate").openStream().close();
            fail("the camera still answers");
        } catch (IOException expected) {
        }
        assertFalse(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_POWER_OFF_SELECT));
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        h = ConnectedHome.launch();
        openMenu();
        menu().findPreference("ImageApp.Bluetooth.Setting").performClick();
        // Each started intent is taken off the queue, so every later getNextStartedActivity
        // returns the intent of the item clicked just before it.
        Intent bluetooth = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothSettingActivity.class.getName(), bluetooth.getComponent().getClassName());
        assertEquals(BluetoothSettingActivity.SettingType.TYPE_SETTING_MENU.code, bluetooth.getIntExtra("BluetoothSettingType", -1));

        menu().findPreference("ImageApp.PrivacyPolicy").performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The screen is built from the captured intent and set up through onCreate, so its WebView
        // has already been given its asset URL.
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
        // The help screen's WebView has the view id R.id.id, not web_view as in the other two
        // screens.
        assertEquals("file:///android_asset/help/index.html",
                shadowOf((android.webkit.WebView) helpActivity.findViewById(com.zennolor.jp.R.id.id)).getLastLoadedUrl());
    }
}
