package app.ble.codec;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;

import app.log.AppUtils;
import app.log.StringCodec;

/**
 * Wi-Fi names over Bluetooth LE: encodeSsid gives the bytes of the phone's network name that go to
 * the camera with write type 12 (STA), decodeSsid reads the camera's own network name (read type
 * 6, c97cf1a5), coded with the session nonce by StringCodec, and keeps it for the Wi-Fi hand-over.
 */
public class SsidCodec {

    /** The network name as UTF-8 bytes; null gives no bytes. */
    public byte[] encodeSsid(String ssid) {
        if (ssid == null) {
            return new byte[0];
        }
        return ssid.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Decodes the camera's network name and saves it for the camera the phone is linked with
     * (CurrentConnectedAddress) and as CurrentConnectedSSID. Returns the name, "" when there is
     * nothing to decode.
     */
    public String decodeSsid(Context context, byte[] value, long nonce) {
        if (value == null || value.length == 0) {
            return "";
        }
        String ssid = AppUtils.formatDeviceName(StringCodec.decodeToString(value, nonce));
        if (context != null && !ssid.isEmpty()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String address = preferences.getString("CurrentConnectedAddress", "");
            if (!address.isEmpty()) {
                AppUtils.saveSsid(context, address, ssid);
            }
            preferences.edit().putString("CurrentConnectedSSID", ssid).apply();
        }
        return ssid;
    }
}
