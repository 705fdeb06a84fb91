package com.zennolor.jp;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.camera.CameraInfo;
import app.store.AppContainer;
import standin.ConnectedHome;

/**
 * "Start the app" without a device: mvn -B test -Dtest=StartApp
 * (name does not match Surefire's default includes, so the normal suite skips it).
 * The stand-in camera (HTTP) and its Bluetooth LE side run; the phone's saved state is that of a
 * phone which paired with the stand-in earlier (terms accepted, the camera saved as the paired
 * one). The app starts from its launcher and Home links, joins and connects the camera on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        ConnectedHome h = ConnectedHome.prepare();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String address = h.ble.publicAddress();
            ContentValues saved = new ContentValues();
            saved.put("address", address);
            saved.put("name", ConnectedHome.BLE_NAME);
            saved.put("ssid", ConnectedHome.AP_SSID);
            saved.put("keys", "");
            app.getContentResolver().insert(Uri.parse("content://com.zennolor.jp.view.bluetooth.bluetoothprovider/insert"), saved);
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean("TermsFirstBootOK", true).putBoolean("FirstBoot", true).putBoolean("Bluetooth", true)
                    .putString("CurrentConnectedAddress", address).putString("CurrentConnectedSSID", ConnectedHome.AP_SSID)
                    .commit();
            h.ble.rememberPhone();

            h.launchApp();
            System.out.println("Started " + h.home.getClass().getName() + ", connecting the saved camera ...");
            h.await("Home connected", () -> AppContainer.getCameraState().getCurrentCamera() != null);
            CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
            System.out.println("Home connected: " + camera.name + " (" + camera.model.getModelName() + ") at "
                    + camera.address + " over " + camera.getSsid() + ", screen:");
            dump(h.home.getWindow().getDecorView(), "  ");
        } finally {
            h.stop();
        }
    }

    private static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getVisibility() == View.VISIBLE && (v.getId() != View.NO_ID || !text.isEmpty())) {
            String id = v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f
                    ? v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
