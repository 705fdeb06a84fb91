/*
 * Stand-in for the camera's Bluetooth LE side (no camera can be had here), on Robolectric's
 * Bluetooth shadows: it advertises (manufacturer data ':' + state byte + six address bytes, and its
 * name) to the running LE scans, and when the app opens GATT to it, it offers the services and
 * characteristics the app's pairing uses: a nonce to read, the identity and name writes, its Wi-Fi
 * SSID and coded name to read, and the Wi-Fi characteristics. It records every characteristic the
 * app writes and reads, in order. Its names and values are the app's own; they follow no real
 * camera.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.log.StringCodec;

public class StandInBleCamera {
    static final String MAIN_SERVICE = "054ac620-3214-11e6-ac0d-0002a5d5c51b";
    static final String WIFI_SERVICE = "5ae57260-3214-11e6-979e-0002a5d5c51b";
    public static final String NONCE = "03e23a31-a54c-40fa-a668-de9acdc910bb";
    public static final String KEY = "bb5d2a8c-5d3b-43ad-bfc3-470cad55c1ca";
    public static final String NAME = "7b61774f-efb4-44c6-a66d-c69e3b384c4a";
    public static final String SSID = "e206a5c0-3214-11e6-afe4-0002a5d5c51b";
    public static final String CODED_NAME = "c97cf1a5-3c03-4290-8c1b-9e74b9500f54";
    static final String[] MAIN_READ = {NONCE, SSID, CODED_NAME};
    static final String[] MAIN_WRITE = {KEY, NAME, "8d08a420-3213-11e6-8aca-0002a5d5c51b",
            "cd7a71a0-3213-11e6-8f56-0002a5d5c51b", "e182ec40-3213-11e6-ab07-0002a5d5c51b"};
    static final String[] MAIN_NOTIFY = {"e182ec41-3213-11e6-ab07-0002a5d5c51b",
            "e182ec42-3213-11e6-ab07-0002a5d5c51b", "e182ec43-3213-11e6-ab07-0002a5d5c51b"};
    static final String[] WIFI_WRITE = {"0d6f1880-3217-11e6-a4cb-0002a5d5c51b", "18345be0-3217-11e6-b56c-0002a5d5c51b"};
    static final String[] WIFI_NOTIFY = {"18345be1-3217-11e6-b56c-0002a5d5c51b"};
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String ssid;
    public final BluetoothDevice device;
    private final byte[] address;
    private final long nonce = 0x5a17c0deL;
    private final List<String> written = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> read = Collections.synchronizedList(new ArrayList<String>());

    /** mac: the device's Bluetooth address, "AA:BB:CC:DD:EE:FF". */
    public StandInBleCamera(BluetoothAdapter adapter, String mac, String name, String ssid) {
        this.name = name;
        this.ssid = ssid;
        this.device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        String[] parts = mac.split(":");
        address = new byte[6];
        for (int i = 0; i < 6; i++) {
            address[i] = (byte) Integer.parseInt(parts[i], 16);
        }
    }

    /** One advertisement, in the state given (0: normal), to every LE scan running. */
    public int advertise(BluetoothAdapter adapter, byte state) {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        record.write(10);
        record.write(0xff);
        record.write(':');
        record.write(0);
        record.write(state);
        record.write(address, 0, 6);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record.toByteArray()));
        ScanResult result = new ScanResult(device, scanRecord, -50, System.nanoTime());
        int told = 0;
        for (ScanCallback callback : new ArrayList<ScanCallback>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            told++;
        }
        return told;
    }

    /** Accepts the GATT connection the app opened to this device; false while there is none. */
    public boolean acceptConnection() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) {
            return false;
        }
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service(MAIN_SERVICE, MAIN_READ, MAIN_WRITE, MAIN_NOTIFY));
        shadow.addDiscoverableService(service(WIFI_SERVICE, new String[0], WIFI_WRITE, WIFI_NOTIFY));
        shadow.setGattCallback(new Recorder(shadow.getGattCallback()));
        shadow.notifyConnection(device.getAddress());
        return true;
    }

    private BluetoothGattService service(String uuid, String[] reads, String[] writes, String[] notifies) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : reads) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.setValue(valueOf(c));
            service.addCharacteristic(characteristic);
        }
        for (String c : writes) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        for (String c : notifies) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    private byte[] valueOf(String characteristic) {
        if (characteristic.equals(NONCE)) {
            // four bytes, big-endian
            return new byte[] {(byte) (nonce >> 24), (byte) (nonce >> 16), (byte) (nonce >> 8), (byte) nonce};
        } else if (characteristic.equals(SSID)) {
            // zero-terminated strings; the first is the SSID
            return (ssid + "\0").getBytes(StandardCharsets.UTF_8);
        }
        // the camera's name, coded with the nonce the way the app codes its own name
        return StringCodec.buildCipherBytes(name, nonce, 20);
    }

    /** "uuid" of every characteristic the app wrote, in order. */
    public List<String> getWritten() {
        return new ArrayList<String>(written);
    }

    /** "uuid" of every characteristic the app read, in order. */
    public List<String> getRead() {
        return new ArrayList<String>(read);
    }

    /** Sees each read and write reach the device before the app hears its completion. */
    private final class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            read.add(characteristic.getUuid().toString());
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            written.add(characteristic.getUuid().toString());
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }
}
