/*
 * Registers BluetoothProvider and CameraSettingProvider with Robolectric before each test, then
 * exercises them directly and through AppUtils with the application context. One test saves a
 * camera, reads it back and removes it, and another drives the provider's transaction, insert,
 * rollback and commit URIs in that order. A third saves a camera-setting support value twice for
 * one SSID and expects a single row holding the second value.
 */
package com.zennolor.jp.view.bluetooth.bt_db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import app.log.AppUtils;
import app.wifi.WifiEntry;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bluetooth and camerasetting tables as AppUtils reads and writes them through their providers. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothProviderTest {
    private BluetoothProvider provider;
    private CameraSettingProvider settingProvider;
    private Context context;

    @Before
    public void setUp() {
        // Each provider is set up under its own authority string, so the provider queried here and
        // the one AppUtils writes to answer the same URIs.
        provider = Robolectric.setupContentProvider(BluetoothProvider.class, "com.zennolor.jp.view.bluetooth.bluetoothprovider");
        settingProvider = Robolectric.setupContentProvider(CameraSettingProvider.class, "com.zennolor.jp.view.bluetooth.camerasettingprovider");
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedCameraRoundTrip() {
        AppUtils.addSavedDevice(context, "AA:BB:CC:00:11:22", "SC-1");
        AppUtils.saveSsid(context, "AA:BB:CC:00:11:22", "SC-1-NET");
        List<WifiEntry> devices = AppUtils.getSavedDevices(context);
        assertEquals(1, devices.size());
        assertEquals("SC-1", devices.get(0).getName());
        assertEquals("SC-1-NET", devices.get(0).getSsid());
        // A device saved with a name and SSID but no keys reads back with an empty keys string,
        // not null.
        assertEquals("", devices.get(0).getKeys());

        AppUtils.removeSavedDevice(context, "AA:BB:CC:00:11:22");
        assertTrue(AppUtils.getSavedDevices(context).isEmpty());
    }

    @Test
    public void rolledBackTransactionLeavesNoRow() {
        ContentValues row = new ContentValues();
        row.put("address", "11:22:33:44:55:66");
        row.put("name", "SC-2");
        // Opening the transaction returns no row URI, which the assertion pins down.
        assertNull(provider.insert(BluetoothProvider.transactionUri, null));
        provider.insert(BluetoothProvider.insertUri, row);
        assertNull(provider.insert(BluetoothProvider.rollbackUri, null));
        // After the rollback the one insert made inside the transaction must be gone: zero rows.
        try (Cursor c = provider.query(BluetoothProvider.contentUri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        provider.insert(BluetoothProvider.transactionUri, null);
        provider.insert(BluetoothProvider.insertUri, row);
        // The same insert, now followed by commit, leaves exactly one row.
        provider.insert(BluetoothProvider.commitUri, null);
        try (Cursor c = provider.query(BluetoothProvider.contentUri, new String[] {"name"}, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void cameraSettingSupportIsUpdatedInPlace() {
        AppUtils.saveCameraSettingSupport(context, "SC-1-NET", 0);
        AppUtils.saveCameraSettingSupport(context, "SC-1-NET", 1);
        // The second save for SC-1-NET must update the existing row: one row whose support is 1,
        // not two rows.
        try (Cursor c = settingProvider.query(CameraSettingProvider.contentUri, new String[] {"support"}, "ssid = ?", new String[] {"SC-1-NET"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
