/*
 * Converts raw Bluetooth LE byte arrays into decimal strings, unsigned numbers and state names,
 * and builds device-name bytes from stored preferences. The methods share no state and can be
 * called in any order.
 */
package app.ble.codec;

import app.log.AppUtils;
import app.log.Logger2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Arrays;

public class BleDataConverter {

    public String bytesToDecimalString(byte[] bytes) {
        // Joins each byte's signed decimal text, so {1, 23, 4} becomes "1234" and a byte of -5
        // adds "-5". An empty array fails at bytes[bytes.length - 1] with an index exception.
        String newAddress = "";
        for (int i = 0; i < bytes.length; i++) {
            newAddress += String.valueOf(bytes[i]);
        }
        Logger2.d("ContentValues", "before address:" + newAddress);
        // A nonzero last byte drops the digits of the first byte ({1, 23, 4} gives "234"). A zero
        // last byte drops only the trailing "0" ({1, 23, 0} gives "123").
        if (bytes[bytes.length - 1] != 0) {
            newAddress = newAddress.substring(String.valueOf(bytes[0]).length(), newAddress.length());
        } else {
            newAddress = newAddress.substring(0, newAddress.length() - 1);
        }
        return newAddress;
    }

    public byte[] getPrivateKey(Context context) {
        return AppUtils.toBytes(AppUtils.readPrivateKey(context));
    }

    public byte[] getDeviceNameBytes(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", Context.MODE_PRIVATE);
        String lumixSyncNetworkNameKey = "LUMIXSync.Network.Name";
        // A non-empty BT_DeviceName wins. Otherwise the stored network name, falling back to
        // Build.MODEL, is formatted, and an empty one becomes "SmartPhone". getBytes uses the
        // platform default charset.
        String tempLUMIXSyncNetworkName = pref.getString(lumixSyncNetworkNameKey, Build.MODEL);
        String btDeviceNameKey = "BT_DeviceName";
        String dispName = pref.getString(btDeviceNameKey, "");
        if (dispName.length() == 0) {
            if (tempLUMIXSyncNetworkName.length() == 0) {
                tempLUMIXSyncNetworkName = "SmartPhone";
            } else {
                tempLUMIXSyncNetworkName = AppUtils.formatDeviceName(tempLUMIXSyncNetworkName);
            }
            return tempLUMIXSyncNetworkName.getBytes();
        }
        tempLUMIXSyncNetworkName = dispName;
        return tempLUMIXSyncNetworkName.getBytes();
    }

    public long readLongValue(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        return bytesToLong(bluetoothGattCharacteristic.getValue());
    }

    // Reads the first four bytes as an unsigned big-endian value
    public long bytesToLong(byte[] bArr) {
        long j = 0;
        if (bArr != null) {
            long[] jArr = new long[4];
            // copyOfRange pads with zeros, so a short array such as {0x01} reads as 0x01000000
            // (16777216). A null array yields 0.
            byte[] copyOfRange = Arrays.copyOfRange(bArr, 0, 4);
            for (int i = 0; i < 4; i++) {
                // Masking with 255 removes sign extension, so byte -1 contributes 255 rather than
                // -1. {0x01, 0x02, 0x03, 0x04} gives 16909060.
                jArr[i] = (long) (copyOfRange[i] & 255);
            }
            j = (((jArr[0] << 24) | (jArr[1] << 16)) | (jArr[2] << 8)) | jArr[3];
        }
        return j;
    }

    public String getStateName(byte outState) {
        // Codes 0 to 10 map to names. Any other code, including negative bytes, returns an empty
        // string.
        return outState == 0 ? "normal"
                : outState == 1 ? "sleep"
                : outState == 2 ? "wakeup"
                : outState == 3 ? "pairing"
                : outState == 4 ? "sleep_pow_off"
                : outState == 5 ? "sleep_pow_on"
                : outState == 6 ? "sleep_pow_off_fast"
                : outState == 7 ? "sleep_pow_on_fast"
                : outState == 8 ? "sleep_pow_on_autotrans"
                : outState == 9 ? "sleep_pow_off_fast_autotrans"
                : outState == 10 ? "sleep_pow_on_fast_autotrans"
                : "";
    }

}
