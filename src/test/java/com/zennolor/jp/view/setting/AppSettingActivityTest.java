/*
 * Robolectric tests that walk the app-settings screen through its UI. setUp clicks the Home menu
 * button, opens the menu settings, clicks its app-function item and then opens AppSettingActivity,
 * so every test starts on that screen. Name tests type into the network-name dialog, then check
 * the private SharedPreferences file and the preference summary; a 21-character or empty name must
 * leave no stored key. The usage-data test follows one more item to the consent screen and checks
 * that its switch writes to the default preferences.
 */
package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.Preference;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;

import com.zennolor.jp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConnectedHome;

/** App settings from Home's Menu: the phone's network name, stored within 20 bytes. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {
    private ConnectedHome h;
    private AppSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // Order matters here: each screen is opened only after the click on the screen before it.
        h = ConnectedHome.launch();
        h.home.findViewById(R.id.home_btn_menu).performClick();
        HomeAppSettingActivity menu = h.open(h.home, HomeAppSettingActivity.class);
        ((HomeAppSettingActivity.AppSettingPrefsFragment) menu.getSupportFragmentManager()
                .findFragmentByTag("NewAppSettingPrefsFragment")).findPreference("ImageApp.App.Function").performClick();
        activity = h.open(menu, AppSettingActivity.class);
        // Runs queued main-looper work so the settings fragment and its preferences exist before
        // any test looks them up.
        idle();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted work runs only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference namePreference() {
        AppSettingActivity.AppSettingPrefsFragment fragment = (AppSettingActivity.AppSettingPrefsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AppSettingPrefsFragment");
        return fragment.findPreference("ImageApp.Network.Name");
    }

    /** Opens the name dialog from the preference, types the name and presses its OK button. */
    private void enterName(String name) {
        namePreference().performClick();
        idle();
        // The dialog is found by its event key; a null result means the click opened nothing, and
        // the assert stops the test there.
        AlertDialog dialog = (AlertDialog) DialogManager.getDialog(activity, CameraAppEvent.ON_NETWORK_DEVICE_NAME_CHANGE);
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.label)).setText(name);
        assertEquals("Save", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private SharedPreferences names() {
        // Mode 0 is Context.MODE_PRIVATE.
        return activity.getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", 0);
    }

    @Test
    public void networkNameIsSavedAndShownAgain() {
        enterName("My phone");
        // The empty default is returned only when no name was stored.
        assertEquals("My phone", names().getString("LUMIXSync.Network.Name", ""));
        assertEquals("My phone", namePreference().getSummary().toString());
    }

    @Test
    public void tooLongOrEmptyNamesAreRefused() {
        // Twenty-one ASCII digits make 21 bytes, one more than the name allows.
        enterName("123456789012345678901");
        // contains() is used so that a stored empty value would also fail the test.
        assertFalse(names().contains("LUMIXSync.Network.Name"));
        assertTrue(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BT_DEVICE_NAME_TOO_LONG));

        // The dialog is reopened; an empty name must also store nothing.
        enterName("");
        assertFalse(names().contains("LUMIXSync.Network.Name"));
    }

    @Test
    public void usageDataItemOpensTheConsentThatStoresTheChoice() throws Exception {
        AppSettingActivity.AppSettingPrefsFragment fragment = (AppSettingActivity.AppSettingPrefsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AppSettingPrefsFragment");
        fragment.findPreference("ImageApp.USAGES").performClick();
        UsagesSettingActivity consent = h.open(activity, UsagesSettingActivity.class);
        consent.findViewById(R.id.usages_switch).performClick();
        // The default is false, so this passes only if the switch click stored true.
        assertTrue(androidx.preference.PreferenceManager.getDefaultSharedPreferences(consent).getBoolean("Auto", false));
    }
}
