/*
 * Stand-in for the camera's Bluetooth LE side (no camera can be had here), on Robolectric's
 * Bluetooth shadows. While no link is up it advertises (manufacturer data ':' + state byte + six
 * address bytes, and its name) to the running LE scans, and it accepts the GATT connection the app
 * opens (serve() does both, one step each call). It offers every service and characteristic the
 * app reads, writes or waits on, and computes each answer from its state and what it received:
 * - identity: a nonce to read, the phone's scrambled key and coded name written; a phone that
 *   confirmed a pairing (state CONFIRM written on e182ec40) is paired;
 * - Wi-Fi hand-over: the phone's network written (18345be0), then WIFI_CONNECT (0d6f1880): the
 *   camera reports on 18345be1 whether it joins that network (0, one it has joined before) or
 *   brings up its own access point (1); a paired phone that links again is told the same of the
 *   network it offered last (1 when none);
 * - its Wi-Fi SSID (plain, e206a5c0) and the SSID coded with the nonce (c97cf1a5);
 * - location (1d74afe0): requestLocation / askLocation notify 37701b80, the phone's fixes arrive
 *   on daff1bc0;
 * - remote control (7be5faae): each write on 7be5fd56 (the shutter among them) is answered on
 *   7be5fe6e, 0 while the camera is on, 2 once it is off;
 * - power (6b005f20): POWER_OFF on 96c82c33 turns the camera off (the link drops, it no longer
 *   advertises, and its Wi-Fi side, httpCamera, stops answering); its status reads follow;
 * - live streaming (a2e506df): the settings written are kept and read back, each write on
 *   721e4ef1 is answered on d009f95f (0: done); its network list marks the networks it has not
 *   joined (joinedNetworks) as needing a password, and it names the joined ones as known;
 * - the camera-setting, key and image-transfer services the app checks or enables.
 * Every characteristic the app writes and reads is recorded, in order. Its names and values are
 * the app's own; they follow no real camera.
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
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.bt.BtCommand;
import app.log.StringCodec;

public class StandInBleCamera {
    static final String MAIN_SERVICE = "054ac620-3214-11e6-ac0d-0002a5d5c51b";
    static final String WIFI_SERVICE = "5ae57260-3214-11e6-979e-0002a5d5c51b";
    static final String LOCATION_SERVICE = "1d74afe0-3214-11e6-8ab4-0002a5d5c51b";
    static final String KEY_SERVICE = "34738720-3214-11e6-b66b-0002a5d5c51b";
    static final String POWER_SERVICE = "6b005f20-3214-11e6-a5ac-0002a5d5c51b";
    static final String TRANSFER_SERVICE = "f3b05360-3215-11e6-8529-0002a5d5c51b";
    static final String REMOTE_SERVICE = "7be5faae-475b-11e7-a919-92ebcb67fe33";
    static final String STREAM_SERVICE = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
    static final String DAC_SERVICE = "7ddc40a0-3214-11e6-b4d0-0002a5d5c51b";
    static final String SETTING_SERVICE = "054ac620-3214-11e6-0001-0002a5d5c51b";

    public static final String NONCE = "03e23a31-a54c-40fa-a668-de9acdc910bb";
    public static final String KEY = "bb5d2a8c-5d3b-43ad-bfc3-470cad55c1ca";
    public static final String NAME = "7b61774f-efb4-44c6-a66d-c69e3b384c4a";
    public static final String SSID = "e206a5c0-3214-11e6-afe4-0002a5d5c51b";
    public static final String CODED_NAME = "c97cf1a5-3c03-4290-8c1b-9e74b9500f54";
    public static final String STATE = "e182ec40-3213-11e6-ab07-0002a5d5c51b";
    public static final String STATE_NOTIFY = "e182ec43-3213-11e6-ab07-0002a5d5c51b";
    public static final String WIFI_MODE = "0d6f1880-3217-11e6-a4cb-0002a5d5c51b";
    public static final String WIFI_SSID = "18345be0-3217-11e6-b56c-0002a5d5c51b";
    public static final String WIFI_NOTIFY = "18345be1-3217-11e6-b56c-0002a5d5c51b";
    public static final String LOCATION_REQUEST = "37701b80-32a7-11e6-bb83-0002a5d5c51b";
    public static final String LOCATION = "daff1bc0-3216-11e6-91c8-0002a5d5c51b";
    public static final String KEY_REQUEST = "4cf487c0-32a7-11e6-a50d-0002a5d5c51b";
    public static final String KEY_ANSWER = "ead55e60-3216-11e6-a42e-0002a5d5c51b";
    public static final String TRANSFER_REQUEST = "48669da0-3217-11e6-b08d-0002a5d5c51b";
    public static final String TRANSFER_RESULT = "a31a7a87-9c47-4da1-a740-853bb603c511";
    public static final String POWER_STATUS = "e1392720-3215-11e6-a035-0002a5d5c51b";
    public static final String POWER_STATE = "c37c7e8d-f484-49c8-acd3-edd2607e5094";
    public static final String POWER = "96c82c33-e3b4-4e80-9327-15364827d281";
    public static final String REMOTE = "7be5fd56-475b-11e7-a919-92ebcb67fe33";
    public static final String REMOTE_REPLY = "7be5fe6e-475b-11e7-a919-92ebcb67fe33";
    public static final String STREAM_NOTIFY = "d009f95f-1a84-45ef-b242-8e4d645abd49";
    public static final String STREAM_INFO = "31257262-74d3-429c-90e9-d29e55d3189c";
    public static final String STREAM_STATUS = "56819e6e-1b9d-48d0-a557-153935733956";
    public static final String STREAM_APS = "550d3642-7bd2-4e11-af17-21e5c8a52182";
    public static final String STREAM_OPTIONS = "2c8225fa-b3f3-4647-a7ed-83cc1b345907";
    public static final String STREAM_PATH = "ab43993f-fac9-4f27-90e9-7726e88e7d39";
    public static final String STREAM_MODE = "b611ace0-45f7-44a2-b896-6c6fafefd94e";
    public static final String STREAM_URL = "8aa7f657-8206-471b-a4d9-00f695dc74c4";
    public static final String STREAM_PASSWORD = "f052836b-87de-4fc1-b309-bc3fd968af03";
    public static final String STREAM_CODED_URL = "60d5527b-017f-43e0-943e-fb52a08d1aac";
    public static final String STREAM_CONTROL = "721e4ef1-370e-46f9-9894-1aebae676550";
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** service -> its characteristics: r read, w write, n notify. */
    private static final Map<String, String[]> TABLE = new LinkedHashMap<String, String[]>();

    static {
        TABLE.put(MAIN_SERVICE, new String[] {"r" + NONCE, "r" + SSID, "r" + CODED_NAME, "w" + KEY, "w" + NAME,
                "w8d08a420-3213-11e6-8aca-0002a5d5c51b", "wcd7a71a0-3213-11e6-8f56-0002a5d5c51b", "w" + STATE,
                "ne182ec41-3213-11e6-ab07-0002a5d5c51b", "ne182ec42-3213-11e6-ab07-0002a5d5c51b", "n" + STATE_NOTIFY});
        TABLE.put(WIFI_SERVICE, new String[] {"w" + WIFI_MODE, "w" + WIFI_SSID, "n" + WIFI_NOTIFY});
        TABLE.put(LOCATION_SERVICE, new String[] {"n" + LOCATION_REQUEST, "w" + LOCATION});
        TABLE.put(KEY_SERVICE, new String[] {"n" + KEY_REQUEST, "w" + KEY_ANSWER});
        TABLE.put(POWER_SERVICE, new String[] {"n" + TRANSFER_REQUEST, "n" + TRANSFER_RESULT, "r" + POWER_STATUS,
                "r" + POWER_STATE, "w" + POWER});
        TABLE.put(TRANSFER_SERVICE, new String[] {"nda534d0a-63a3-447c-a889-aab701906af2", "nd611b4a0-3217-11e6-8d98-0002a5d5c51b"});
        TABLE.put(REMOTE_SERVICE, new String[] {"n" + REMOTE_REPLY, "w" + REMOTE});
        TABLE.put(STREAM_SERVICE, new String[] {"n" + STREAM_NOTIFY, "r" + STREAM_INFO, "r" + STREAM_STATUS, "r" + STREAM_APS,
                "r" + STREAM_OPTIONS, "r" + STREAM_PATH, "w" + STREAM_MODE, "w" + STREAM_URL, "w" + STREAM_PASSWORD,
                "w" + STREAM_CODED_URL, "w" + STREAM_CONTROL});
        TABLE.put(DAC_SERVICE, new String[] {"r3d22c6be-baa6-451b-aa2c-f96c50005910"});
        TABLE.put(SETTING_SERVICE, new String[] {"r054ac621-3214-11e6-0001-0002a5d5c51b",
                "r054ac622-3214-11e6-0001-0002a5d5c51b", "r054ac623-3214-11e6-0001-0002a5d5c51b"});
    }

    public final String name;
    public final String ssid;
    public final BluetoothDevice device;
    /** Firmware version the camera reports (live-streaming info). */
    public volatile String firmwareVersion = "1.0";
    /** The camera's video system, "ntsc" or "pal" (live-streaming info: the quality labels and modes). */
    public volatile String videoSystem = "ntsc";
    /** The networks the camera can stream over (live-streaming access point list). */
    public volatile List<String> streamNetworks = new ArrayList<String>(List.of("StandIn-LAN"));
    /** The networks the camera has joined before (it knows their passwords). */
    public final Set<String> joinedNetworks = Collections.synchronizedSet(new HashSet<String>());
    /** The camera's Wi-Fi side (its HTTP server), which goes off with the camera. */
    public volatile StandInCamera httpCamera;
    private final BluetoothAdapter adapter;
    private final byte[] address;
    private final long nonce = 0x5a17c0deL;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> written = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> read = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, List<byte[]>> values = Collections.synchronizedMap(new HashMap<String, List<byte[]>>());
    private final Set<String> notifying = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> pairedKeys = Collections.synchronizedSet(new HashSet<String>());
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile String phoneKey;
    private volatile boolean knowsNextPhone;
    private volatile boolean poweredOn = true;
    private volatile boolean streaming;
    private volatile boolean transferRequested;
    /** The phone's network offered at its last hand-over (kept for its next links). */
    private volatile String phoneNetwork;
    /** The phone's network last written for a hand-over (18345be0). */
    private volatile String offeredNetwork;

    /** mac: the device's Bluetooth address, "AA:BB:CC:DD:EE:FF". */
    public StandInBleCamera(BluetoothAdapter adapter, String mac, String name, String ssid) {
        this.adapter = adapter;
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

    /**
     * One step of the camera: accepts a GATT connection the app opened, or, while no link is up,
     * advertises once (normal state) to the running scans.
     */
    public void serve() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt last = gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
        if (last != null && last != gatt && !shadowOf(last).isClosed()) {
            acceptConnection();
        } else if (!isLinked() && poweredOn) {
            advertise(adapter, (byte) 0);
        }
    }

    /** A link is up: the app's last GATT connection to this device was accepted and is open. */
    public boolean isLinked() {
        return gatt != null && !shadowOf(gatt).isClosed() && shadowOf(gatt).isConnected();
    }

    /** The camera goes off: the link drops, as the phone hears it. */
    public void dropLink() {
        if (isLinked()) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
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
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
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
        BluetoothGatt accepted = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(accepted);
        for (Map.Entry<String, String[]> service : TABLE.entrySet()) {
            shadow.addDiscoverableService(service(service.getKey(), service.getValue()));
        }
        app = shadow.getGattCallback();
        gatt = accepted;
        notifying.clear();
        phoneKey = null;
        shadow.setGattCallback(new Recorder(app));
        shadow.notifyConnection(device.getAddress());
        return true;
    }

    private BluetoothGattService service(String uuid, String[] characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            UUID id = UUID.fromString(c.substring(1));
            BluetoothGattCharacteristic characteristic;
            if (c.charAt(0) == 'r') {
                characteristic = new BluetoothGattCharacteristic(id, BluetoothGattCharacteristic.PROPERTY_READ,
                        BluetoothGattCharacteristic.PERMISSION_READ);
                characteristic.setValue(new byte[1]);
            } else if (c.charAt(0) == 'w') {
                characteristic = new BluetoothGattCharacteristic(id, BluetoothGattCharacteristic.PROPERTY_WRITE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
            } else {
                characteristic = new BluetoothGattCharacteristic(id, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_READ);
                characteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    /** The value a read of characteristic gets now. */
    private byte[] answer(String characteristic) {
        switch (characteristic) {
            case NONCE:
                // four bytes, big-endian
                return new byte[] {(byte) (nonce >> 24), (byte) (nonce >> 16), (byte) (nonce >> 8), (byte) nonce};
            case SSID:
                // zero-terminated strings; the first is the SSID
                return strings(ssid);
            case CODED_NAME:
                // the SSID, coded with the nonce the way the app codes its own name
                return StringCodec.buildCipherBytes(ssid, nonce, 20);
            case POWER_STATUS:
                return strings(poweredOn ? "on" : "off");
            case POWER_STATE:
                // 2: on, its card to browse; 1: off or sending its pictures (the phone's copies to browse)
                return new byte[] {(byte) (poweredOn && !transferRequested ? 2 : 1)};
            case STREAM_INFO:
                return strings(name, firmwareVersion, videoSystem);
            case STREAM_STATUS:
                // the stream mode last set (0 before any)
                return new byte[] {lastOf(STREAM_MODE, new byte[1])[0]};
            case STREAM_APS: {
                // "1": a network the camera has not joined, whose password it needs
                List<String> entries = new ArrayList<String>();
                for (String network : streamNetworks) {
                    entries.add((joinedNetworks.contains(network) ? "0" : "1") + network);
                }
                return counted(entries.toArray(new String[0]));
            }
            case STREAM_OPTIONS: {
                // the networks it knows (has joined)
                List<String> known = new ArrayList<String>();
                for (String network : streamNetworks) {
                    if (joinedNetworks.contains(network)) {
                        known.add(network);
                    }
                }
                return counted(known.toArray(new String[0]));
            }
            case STREAM_PATH:
                return strings(new String(lastOf(STREAM_URL, new byte[0]), StandardCharsets.UTF_8).trim());
            case "3d22c6be-baa6-451b-aa2c-f96c50005910":
                return StringCodec.buildCipherBytes(name, nonce, 20);
            default:
                return strings("");
        }
    }

    /** What the camera does with a write the app made. */
    private void received(String characteristic, byte[] value) {
        switch (characteristic) {
            case KEY:
                phoneKey = Arrays.toString(value);
                if (knowsNextPhone) {
                    pairedKeys.add(phoneKey);
                }
                break;
            case NAME:
                // a paired phone linked again: the camera says its Wi-Fi mode, as at the hand-over,
                // from the phone's network offered then (0: one it has joined)
                if (phoneKey != null && pairedKeys.contains(phoneKey)) {
                    notifyLater(WIFI_NOTIFY, new byte[] {(byte) (phoneNetwork != null && joinedNetworks.contains(phoneNetwork) ? 0 : 1)});
                }
                break;
            case STATE:
                if (value.length > 0 && value[0] == BtCommand.CONFIRM[0] && phoneKey != null) {
                    pairedKeys.add(phoneKey);
                }
                break;
            case POWER:
                if (value.length > 0 && value[0] == BtCommand.POWER_OFF[0]) {
                    setPower(false);
                }
                break;
            case WIFI_SSID:
                offeredNetwork = new String(value, StandardCharsets.UTF_8).trim();
                phoneNetwork = offeredNetwork;
                break;
            case WIFI_MODE:
                if (value.length > 0 && value[0] == BtCommand.WIFI_CONNECT[0] && offeredNetwork != null) {
                    notifyLater(WIFI_NOTIFY, new byte[] {(byte) (joinedNetworks.contains(offeredNetwork) ? 0 : 1)});
                    offeredNetwork = null;
                }
                break;
            case REMOTE:
                notifyLater(REMOTE_REPLY, new byte[] {(byte) (poweredOn ? 0 : 2)});
                break;
            case STREAM_CONTROL:
                if (value.length > 0 && value[0] == BtCommand.START[0]) {
                    streaming = true;
                } else if (value.length > 0 && (value[0] == BtCommand.STOP[0] || value[0] == BtCommand.END[0])) {
                    streaming = false;
                }
                notifyLater(STREAM_NOTIFY, new byte[] {0});
                break;
            default:
                break;
        }
    }

    /** The camera's power: off, its link drops (once the app's current callbacks are done), it no longer advertises and its Wi-Fi side stops. */
    public void setPower(boolean on) {
        if (!on) {
            main.post(this::dropLink);
            if (httpCamera != null) {
                httpCamera.stop();
            }
        }
        // told last: once it reads off, the camera's Wi-Fi side is already down
        poweredOn = on;
    }

    /** The camera asks the phone for its position (37701b80: 1 starts the relay). */
    public void requestLocation() {
        notifyLater(LOCATION_REQUEST, new byte[] {1});
    }

    /** The camera asks for the position the phone holds now (37701b80: 3). */
    public void askLocation() {
        notifyLater(LOCATION_REQUEST, new byte[] {3});
    }

    /** The camera asks the phone to take its pictures (48669da0: 2, the transfer it requested). */
    public void requestTransfer() {
        transferRequested = true;
        notifyLater(TRANSFER_REQUEST, new byte[] {2});
    }

    /** The camera stops the location relay (37701b80: 2). */
    public void stopLocation() {
        notifyLater(LOCATION_REQUEST, new byte[] {2});
    }

    /**
     * Sends value on a notify characteristic (as the camera does when something happens on its
     * side), once the app's current callbacks are done; only if the app enabled its notification.
     */
    public void notifyLater(final String characteristic, final byte[] value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                BluetoothGatt link = gatt;
                if (link == null || !isLinked() || !notifying.contains(characteristic)) {
                    return;
                }
                BluetoothGattCharacteristic c = find(link, characteristic);
                c.setValue(value);
                app.onCharacteristicChanged(link, c);
            }
        });
    }

    private static BluetoothGattCharacteristic find(BluetoothGatt link, String characteristic) {
        for (BluetoothGattService service : link.getServices()) {
            BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(characteristic));
            if (c != null) {
                return c;
            }
        }
        throw new IllegalArgumentException(characteristic);
    }

    private static byte[] strings(String... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String part : parts) {
            byte[] bytes = part.getBytes(StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
            out.write(0);
        }
        return out.toByteArray();
    }

    private static byte[] counted(String... parts) {
        byte[] body = strings(parts);
        byte[] all = new byte[body.length + 1];
        all[0] = (byte) parts.length;
        System.arraycopy(body, 0, all, 1, body.length);
        return all;
    }

    /** The device's address as it advertises it and the app reads it (the app's saved address). */
    public String publicAddress() {
        return new app.ble.codec.BleDataConverter().bytesToDecimalString(address);
    }

    private byte[] lastOf(String characteristic, byte[] otherwise) {
        List<byte[]> list = values.get(characteristic);
        return list == null || list.isEmpty() ? otherwise : list.get(list.size() - 1);
    }

    /** "uuid" of every characteristic the app wrote, in order. */
    public List<String> getWritten() {
        return new ArrayList<String>(written);
    }

    /** "uuid" of every characteristic the app read, in order. */
    public List<String> getRead() {
        return new ArrayList<String>(read);
    }

    /** Every value the app wrote on characteristic, in order. */
    public List<byte[]> getValues(String characteristic) {
        List<byte[]> list = values.get(characteristic);
        return list == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(list);
    }

    /** The camera was paired with the phone before (saved state): it knows the phone that links next. */
    public void rememberPhone() {
        knowsNextPhone = true;
    }

    /** The phone confirmed a pairing with this camera. */
    public boolean isPaired() {
        return !pairedKeys.isEmpty();
    }

    public boolean isPoweredOn() {
        return poweredOn;
    }

    /** A stream was started (721e4ef1 START) and not stopped or ended since. */
    public boolean isStreaming() {
        return streaming;
    }

    /** Sees each read and write reach the device before the app hears its completion. */
    private final class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // as on a device, the app hears of the link's end after its own call returned,
                // and not at all once it closed the connection
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!shadowOf(gatt).isClosed()) {
                            app.onConnectionStateChange(gatt, status, newState);
                        }
                    }
                });
                return;
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String uuid = characteristic.getUuid().toString();
            read.add(uuid);
            characteristic.setValue(answer(uuid));
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String uuid = characteristic.getUuid().toString();
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            written.add(uuid);
            synchronized (values) {
                if (!values.containsKey(uuid)) {
                    values.put(uuid, Collections.synchronizedList(new ArrayList<byte[]>()));
                }
                values.get(uuid).add(value);
            }
            received(uuid, value);
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying.add(descriptor.getCharacteristic().getUuid().toString());
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }
}
