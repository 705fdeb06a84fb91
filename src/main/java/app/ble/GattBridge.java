/*
 * Drives the phone side of a camera's Bluetooth LE link: it scans advertisements, picks cameras
 * out by their manufacturer data, connects, and walks a multi-step handshake in which each write
 * acknowledgement, read result or notification starts the next GATT operation. Numeric type codes
 * become service and characteristic UUIDs in writeCharacteristic, readCharacteristic and
 * enableNotification. gattCallback picks the next step from the characteristic UUID and the
 * current gattState array (PAIR, DISCONNECT, WIFI_SETUP, CONFIRM or another). With useNewApi set,
 * connecting is handed to GattManager as a CameraWifiOperation, and its events return through
 * connectionListener. Results flow out to the UI callback, the external listener, the
 * image-transfer service and shared preferences. The flag fields are shared by Bluetooth callback
 * threads, the main-thread handler, timer threads and short-lived worker threads, and the code
 * takes no locks around them.
 */
package app.ble;

import app.ble.request.BleGattOperation;
import app.ble.request.CameraWifiOperation;
import app.ble.request.ReadOperation;
import app.ble.request.WriteOperation;

import app.ble.codec.BleDataConverter;
import app.ble.codec.KeyCodec;
import app.ble.codec.SsidCodec;

import app.camera.CameraInfo;
import app.bt.BtCommand;
import app.session.SessionHelper;
import app.log.AppUtils;
import app.log.Logger2;
import app.log.StringCodec;
import app.model.ConnectionManager;
import app.store.AppContainer;
import app.wifi.ApListItem;
import app.wifi.WifiEntry;

import camera.command.CameraCommand;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.ImageAppTotalService;
import com.zennolor.jp.service.NetworkStatus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The class is itself the scanner's ScanCallback, since startScan and stopScan pass this. It also
 * owns the GATT callback object that the constructor hands to GattManager.
 */
@SuppressLint({"MissingPermission", "ApplySharedPref", "ObsoleteSdkInt", "UnusedAssignment"})
public class GattBridge extends ScanCallback {
    private static final String TAG = "g";
    // Access-point list filled by onScanResult and buildScanResults. removeDuplicateResults swaps
    // in a new instance, so a list returned by an earlier buildScanResults call is emptied and no
    // longer updated.
    private ArrayList<ApListItem> scanResults;
    // External listener that connectionListener relays every event to after its own handling; may
    // be null.
    private ConnectionListener listener;
    // Screen-side callback that receives nearly every GATT result. When it is unset, onScanResult
    // reconnects to a known camera on its own instead of reporting it.
    private DeviceService.EventListener uiCallback;
    // Connection used by the read and write helpers. It is closed and nulled on every disconnect
    // path, after which those helpers answer "No_Gatt".
    private BluetoothGatt gatt;
    // Non-null from startScan until either the period ends while connected or stopScan runs;
    // isScanning reports exactly this.
    private Timer scanTimer = null;
    // Repeating 20-second watchdog armed by the legacy connect path. It is cancelled on any
    // connection state change and by disconnect().
    private Timer connectTimer = null;
    // Device captured at the end of service discovery; getConnectedDevice falls back to it when
    // GattManager holds none.
    private BluetoothDevice device;
    final Context context;
    // Set when the handshake's final write is acknowledged, or through setConnected, and cleared
    // by every teardown. The scan timer removes itself only while this is true.
    private boolean connected = false;
    // Current handshake state, held as one of the shared BtCommand arrays. It is always compared
    // by reference, so it may only hold those arrays, which setGattState maps a byte to.
    private byte[] gattState = BtCommand.NONE;
    // STA or SOFT_AP array chosen during the handshake. The e182ec40 acknowledgement reads it to
    // decide between marking a reconnect and resetting the session.
    private byte[] wifiMode = BtCommand.NONE;
    // Set when the SSID write (18345be0) is acknowledged and WIFI_CONNECT follows. The next
    // 0d6f1880 acknowledgement in PAIR or DISCONNECT uses it up instead of notifying anyone.
    private boolean resetPending = false;
    // UUID of the last write the stack accepted. Together with lastWriteBytes it tells the
    // 7be5fe6e notification which request is being answered.
    private String lastWriteUuid;
    // Raised together with resetPending. The 18345be1 notification handler waits for a 0d6f1880
    // acknowledgement to lower it before choosing a connect type.
    private boolean writePending = false;
    // The very array passed to the last accepted write, later compared by reference with
    // BtCommand.FRIENDLY_NAME.
    private byte[] lastWriteBytes;
    // Session value read from 03e23a31 (read type 35). It keys scrambleBytes, buildCipherBytes and
    // every decode of camera strings, so those steps must come after it is read.
    private long nonce = 0L;
    // Cleared by every startScan and checked by stopScan before it raises onReady.
    private boolean scanFinished = false;
    // Set when an STA camera acknowledges e182ec40. A later e1392720 read then asks the event
    // service whether it is connected.
    private boolean reconnectPending = false;
    // True from a legacy connect until the first connection state change. The watchdog counts
    // ticks only while it stays true.
    private boolean connecting = false;
    // Set by a watchdog tick that has already reported failure. The next connection state change
    // is then ignored apart from resetting the connect bookkeeping.
    private boolean connectTimedOut = false;
    // Watchdog ticks seen while still connecting. It is reset once it passes 10 or once the
    // connection settles.
    private int timeoutCount = 0;
    // Whether notification type 40's service exists, taken from legacy discovery or from
    // applyServiceFlags.
    private boolean hasGattService = false;
    // Marks that a Wi-Fi connect type write was triggered. In CONFIRM, the next 0d6f1880
    // acknowledgement writes CONFIRM to e182ec40 only when it is set, and then clears it.
    private boolean wifiTriggered = false;
    // Whether the latest camera advertisement had state "normal"; buildScanResults lists a saved
    // camera only when this holds and lastAddress matches it.
    private boolean hasNormalResult = false;
    private String lastAddress = "";
    // Set at the start of a legacy connect. It is cleared on teardown and when the device-name or
    // encrypted-name writes are acknowledged.
    private boolean busy = false;

    private final ImageAppTotalService appService;
    // When true, onScanResult lists the last connected camera instead of reconnecting to it.
    private boolean keepAlive = false;
    // Set when the stack refuses a type 9 key write. The next 48669da0 notification resends the
    // key once and clears it.
    private boolean retryWrite = false;
    // Whether notification type 43's characteristic was found.
    private boolean hasCharacteristic = false;
    // Whether notification type 53's service was found.
    private boolean hasNotifyService = false;
    // True when characteristic bb5d2a8c exists. It selects the nonce route through the handshake
    // (read 35, write 16, write 17) instead of writing the private key and the device name
    // directly.
    private boolean characteristicReady = false;
    // Address of the camera being connected. handleCodecData and handleSsidData act only on the
    // saved entry that has this address.
    private String targetAddress = "";
    // Set by a 48669da0 notification carrying 2. It is cleared whenever the state returns to NONE.
    private boolean transferRequested = false;
    // Once set, acknowledgements in WIFI_SETUP and in the default state all go to the UI instead
    // of advancing the handshake.
    private boolean wifiReady = false;
    // Set by connectDevice. While true it suppresses several automatic follow-up reads of types 5
    // and 6.
    private boolean manualConnect = false;

    // Handler on the main looper. The retry helpers run their loops on it, together with their
    // AppUtils.sleep pauses.
    private final Handler handler;
    // Static field, so constructing any instance replaces it for all. writeCharacteristic and
    // readCharacteristic refuse to run while it is null.
    private static BluetoothAdapter bluetoothAdapter;
    // Static scanner. Without it, startScan does nothing and stopScan skips stopping the scan.
    private static BluetoothLeScanner leScanner;
    // Supplies the private key, the device-name bytes, state names and address formatting, and
    // reads the nonce out of a characteristic.
    private final BleDataConverter addressCodec;
    private final KeyCodec keyCodec;
    private final SsidCodec ssidCodec;

    // Chooses connectToDevice's path. True queues a CameraWifiOperation on GattManager; false
    // drives BluetoothGatt through gattCallback.
    boolean useNewApi = false;

    private boolean isNewApi() {
        return useNewApi;
    }

    // Events coming from GattManager. connectionListener implements this and relays each event to
    // the optional external listener.
    public interface ConnectionListener {
        void onStateChanged(int status, int newState);
        void onDisconnect(int status);
        void onRequest(CameraWifiOperation.CameraWifiEvent type, CameraWifiOperation.CameraWifiInput parameter);
        void onConnectResult(CameraWifiOperation.CameraWifiResult bleResult);
        void onEvent(TransferEvent type);
    }

    // Prefers GattManager's device, then the one recorded at service discovery. Returns null when
    // no GattManager was created.
    public BluetoothDevice getConnectedDevice() {
        return bleManager == null ? null : bleManager.getDevice() != null ? bleManager.getDevice() : device;
    }

    // Receives GattManager and CameraWifiOperation events. Disconnects and intermediate states are
    // replayed into gattCallback so the legacy teardown runs, and every event is then relayed to
    // listener.
    final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnectResult(CameraWifiOperation.CameraWifiResult result) {
            Logger2.info(GattBridge.TAG, "" + result);

            // Failure reaches the UI when no friendly name was written and Wi-Fi was on or the
            // link had dropped.
            if(!result.isFriendlyNameWritten()
                    && (result.isWifiEnabled() || result.isDisconnected())
                    && uiCallback != null) {

                Logger2.info(GattBridge.TAG, "onConnectResult -> onBleConnectError");
                uiCallback.onFinished();
            }

            if(listener != null) {
                listener.onConnectResult(result);
            }

        }

        @Override
        public void onDisconnect(int status) {

            Logger2.info(GattBridge.TAG, "status:" + status);
            Logger2.info(GattBridge.TAG, "onDisconnect -> onConnectionStateChange");
            // Replays newState 0 (BluetoothProfile.STATE_DISCONNECTED) to run the full
            // disconnected teardown. The null gatt is never read, because that callback works on
            // the stored field.
            gattCallback.onConnectionStateChange(null, status, 0);
            if(listener != null) {
                listener.onDisconnect(status);
            }

        }

        @Override
        public void onEvent(TransferEvent type) {
            Logger2.info(GattBridge.TAG, "type:" + type);
            if(listener != null) {
                listener.onEvent(type);
            }
        }

        @Override
        public void onRequest(CameraWifiOperation.CameraWifiEvent type, CameraWifiOperation.CameraWifiInput parameter) {
            Logger2.info(GattBridge.TAG, "type:" + type + "/param:" + parameter);
            if(listener != null) {
                listener.onRequest(type, parameter);
            }
        }

        @Override
        public void onStateChanged(int status, int newState) {
            Logger2.info(GattBridge.TAG, "status:" + status + " / newState:" + newState);
            // Connected (2) and disconnected (0) are skipped. Other values, such as connecting (1)
            // or disconnecting (3), reach gattCallback's last branch, which tears the link down
            // and calls onFinished.
            if(newState != 2 && newState != 0) {
                Logger2.info(GattBridge.TAG, "onConnectionStateChange -> onConnectionStateChange");
                gattCallback.onConnectionStateChange(null, status, newState);
            }
            if(listener != null) {
                listener.onStateChanged(status, newState);
            }

        }

    };

    // Its only constant is posted when a connect type write is acknowledged while the app is in
    // the foreground.
    public enum TransferEvent {
        ImageTransferEventWiFiConnectTypeChanged
    }

    // State machine of the legacy connection. Service discovery subscribes to notifications and
    // starts the handshake, and each acknowledgement, read or notification then issues the next
    // operation, chosen by UUID and by gattState.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger2.debug(TAG, "status:" + status + " / newState:" + newState + " / _isBTConnectTimeout:" + connectTimedOut);
            // A watchdog tick has already reported failure to the UI. This late state change
            // therefore only resets the connect bookkeeping, even when it reports a successful
            // connection.
            if (connectTimedOut) {
                connecting = false;
                characteristicReady = false;
                connectTimedOut = false;
                if (connectTimer != null) {
                    connectTimer.cancel();
                    connectTimer = null;
                }
                return;
            }

            connecting = false;
            characteristicReady = false;
            connectTimedOut = false;
            if (connectTimer != null) {
                connectTimer.cancel();
                connectTimer = null;
            }
            // Connection is up: discovery runs on the stored gatt field rather than on the
            // callback argument, so nothing is discovered while that field is unset.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (GattBridge.this.gatt != null) {
                    GattBridge.this.gatt.discoverServices();
                }
                return;
            }
            // Disconnected: gattState survives when it is CONFIRM or WIFI_SETUP and status is not
            // 19; in every other case it returns to NONE together with the transfer flags.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                manualConnect = false;
                hasGattService = false;
                busy = false;
                device = null;
                if (GattBridge.this.gatt != null) {
                    GattBridge.this.gatt.close();
                    GattBridge.this.gatt = null;
                }

                // GattManager is released as well, so both connection paths end together.
                if (bleManager != null) bleManager.safeDisconnect();

                if (uiCallback != null) {
                    uiCallback.onError(status);
                }
                appService.clearTransfer();
                hasCharacteristic = false;
                hasNotifyService = false;
                if ((gattState != BtCommand.CONFIRM && gattState != BtCommand.WIFI_SETUP) || status == 19) {
                    setGattState(BtCommand.NONE[0]);
                    transferRequested = false;
                    ConnectionManager.setEnabled(false);
                }
                // commit() writes synchronously, so the background auto-send flag is already false
                // before any later callback reads it.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("background_sauto_send_start", false);
                editor.commit();

                // For status 19 the foreground notification is removed; stopForeground is called
                // only on API level 30 or lower. With no screen attached and "BTScanStart" set,
                // scanning restarts with a 3000 ms period.
                if (status == 19) {
                    if (Build.VERSION.SDK_INT <= 30) {
                        appService.stopForeground(true);
                    }
                    appService.setNotificationVisible(false);
                    if (uiCallback == null) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                        boolean isScanStart = sharedPreferences.getBoolean("BTScanStart", false);
                        if (isScanStart) {
                            startScan(3000L);
                        }
                    }
                }
            } else {
                // Any other new state tears everything down unconditionally. Unlike the
                // disconnected branch, it always resets gattState to NONE, clears wifiReady and
                // calls onFinished instead of onError.
                connected = false;
                manualConnect = false;
                hasGattService = false;
                busy = false;
                device = null;
                if (GattBridge.this.gatt != null) {
                    GattBridge.this.gatt.close();
                    GattBridge.this.gatt = null;
                }
                if (bleManager != null) bleManager.safeDisconnect();
                if (uiCallback != null) {
                    uiCallback.onFinished();
                }
                appService.clearTransfer();
                setGattState(BtCommand.NONE[0]);
                transferRequested = false;
                ConnectionManager.setEnabled(false);
                setWifiReady(false);
                SharedPreferences preferences2 = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor2 = preferences2.edit();
                editor2.putBoolean("background_sauto_send_start", false);
                editor2.commit();
            }
        }

        // Runs after discoverServices. It subscribes to twelve notifications, records which
        // optional services exist, and then starts the handshake by one of two routes, depending
        // on whether bb5d2a8c is present.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger2.debug(TAG, "status:" + status);
            if (uiCallback != null) {
                uiCallback.onCancelled();
            }
            // Results of the first nine subscriptions are not checked; only types 40, 43 and 53
            // feed the capability flags below.
            enableNotification(10);
            enableNotification(8);
            enableNotification(30);
            enableNotification(13);
            enableNotification(14);
            enableNotification(29);
            enableNotification(25);
            enableNotification(31);
            enableNotification(32);
            String ret40 = enableNotification(40);
            Logger2.debug(TAG, "ret:" + ret40);
            // Only "No_GattService" counts as absent here, so results such as No_Descriptor or
            // Write_Error still set the flag.
            if (ret40.equalsIgnoreCase("No_GattService")) {
                hasGattService = false;
            } else {
                hasGattService = true;
            }
            String ret43 = enableNotification(43);
            // Only "No_GattChar" clears this flag; any other result sets it.
            if (ret43.equalsIgnoreCase("No_GattChar")) {
                hasCharacteristic = false;
            } else {
                hasCharacteristic = true;
            }
            String ret53 = enableNotification(53);
            if (ret53.equalsIgnoreCase("No_GattService")) {
                hasNotifyService = false;
            } else {
                hasNotifyService = true;
            }
            // Route choice. With bb5d2a8c present, the nonce (read type 35) is read first. Without
            // it, the private key goes to 8d08a420 (write type 1), and that write's
            // acknowledgement sends the device name. The characteristicReady guard stops a
            // repeated discovery from reading twice.
            BluetoothGattCharacteristic bluetoothGattCharacteristic = GattBridge.this.gatt.getService(UUID.fromString("054ac620-3214-11e6-ac0d-0002a5d5c51b")).getCharacteristic(UUID.fromString("bb5d2a8c-5d3b-43ad-bfc3-470cad55c1ca"));
            if (bluetoothGattCharacteristic != null) {
                if (!characteristicReady) {
                    characteristicReady = true;
                    readCharacteristic(35);
                }
            } else {
                characteristicReady = false;
                byte[] privateKey = addressCodec.getPrivateKey(getContext());
                writeCharacteristic(1, privateKey);
            }
            // Recorded only after the handshake's first operation has been issued.
            device = gatt.getDevice();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Logger2.info(TAG, "status:" + status);
        }

        // Notifications from the camera. The value is copied into a "VALUE" bundle for the UI, and
        // its first byte usually selects the action.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger2.info(TAG, "characteristic.getUuid():" + characteristic.getUuid());
            Bundle bundle = new Bundle();
            bundle.putByteArray("VALUE", characteristic.getValue());
            UUID characteristicUUID = characteristic.getUuid();
            if (characteristicUUID == null) {
                return;
            }
            Logger2.info(TAG, "uuid:" + characteristicUUID);
            byte[] readData = characteristic.getValue();
            if (readData != null) {
                for (int i = 0; i < readData.length; i++) {
                    Logger2.debug(TAG, "readData:" + ((int) readData[i]));
                }
            }
            // 4cf487c0 asks for the key, which is answered by writing keyBytes to ead55e60 (write
            // type 9).
            if (characteristicUUID.equals(UUID.fromString("4cf487c0-32a7-11e6-a50d-0002a5d5c51b"))) {
                byte[] keyBytes = keyCodec.getKeyBytes();
                writeWithRetry(9, keyBytes);
            } else if (characteristicUUID.equals(UUID.fromString("37701b80-32a7-11e6-bb83-0002a5d5c51b"))) {
                if (readData == null || readData.length == 0) {
                    return;
                }
                Logger2.debug(TAG, "readData[0]:" + ((int) readData[0]));
                if (readData[0] == 1) {
                    Logger2.debug(TAG, "GPS start!");
                    appService.setGpsActive(true);
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
                    if (appProcessList != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                            if (appProcess.processName.equals(context.getPackageName())) {
                                // Importance 100 is ActivityManager's foreground value. When this
                                // app's own process is below it, on API level 30 or lower, the
                                // service is promoted to the foreground with notification id 2 on
                                // importance-none channel "0" before location updates start.
                                if (appProcess.importance != 100 && Build.VERSION.SDK_INT <= 30) {
                                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    nm.createNotificationChannel(new NotificationChannel("0", "LUMIXSync Service", NotificationManager.IMPORTANCE_NONE));
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "0");
                                    appService.startForeground(2,builder.build());
                                }
                            }
                        }
                    }
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    appService.startLocationUpdates(locationManager);
                } else if (readData[0] == 2) {
                    Logger2.debug(TAG, "GPS stop!");
                    appService.setGpsActive(false);
                    if (Build.VERSION.SDK_INT <= 30) {
                        appService.stopForeground(true);
                    }
                    appService.setNotificationVisible(false);
                } else if (readData[0] == 3 && AppUtils.isLocationEnabled(getContext())) {
                    Logger2.debug(TAG, "GpsActionNotifyRequire:");
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String gpsData = prefs.getString("GPSData", null);
                    if (gpsData != null) {
                        byte[] bytes = Base64.decode(gpsData, Base64.DEFAULT);
                        writeWithRetry(7, bytes);
                    }
                }
            } else if (characteristicUUID.equals(UUID.fromString("18345be1-3217-11e6-b56c-0002a5d5c51b"))) {
                // Holds this callback thread in 100 ms AppUtils.sleep steps, for at most 51 checks
                // (about 5.1 s), until a 0d6f1880 acknowledgement clears writePending. The flag is
                // then cleared regardless.
                for (int i2 = 0; writePending && i2 <= 50; i2++) {
                    AppUtils.sleep(100L);
                }
                writePending = false;
                // In PAIR or DISCONNECT the byte picks the connect type: 0 writes STA and any
                // other value writes SOFT_AP, both to 0d6f1880 (write type 11). An empty value
                // ends the handler.
                if (gattState == BtCommand.PAIR || gattState == BtCommand.DISCONNECT) {
                    if (readData == null || readData.length == 0) {
                        return;
                    }
                    wifiTriggered = true;
                    if (readData[0] == 0) {
                        wifiMode = BtCommand.STA;
                        writeWithRetry(11, BtCommand.STA);
                    } else {
                        wifiMode = BtCommand.SOFT_AP;
                        writeWithRetry(11, BtCommand.SOFT_AP);
                    }
                } else if (gattState == BtCommand.WIFI_SETUP) {
                    if (readData != null && readData.length > 0) {
                        if (readData[0] == 0) {
                            Logger2.info(TAG, "WifiConnectSTA");
                            wifiMode = BtCommand.STA;
                            writeWithRetry(11, BtCommand.STA);
                        } else {
                            Logger2.info(TAG, "WifiConnectSoftAP");
                            wifiMode = BtCommand.SOFT_AP;
                            writeWithRetry(11, BtCommand.SOFT_AP);
                        }
                    }
                    if (uiCallback != null) {
                        uiCallback.onDataBundle(bundle, "18345be1-3217-11e6-b56c-0002a5d5c51b");
                    }
                } else if (gattState == BtCommand.CONFIRM) {
                    keepWifiMode(readData);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                wifiTriggered = true;
                                if (readData != null && readData.length > 0) {
                                    Logger2.info(TAG, "readData[0]:" + ((int) readData[0]));
                                    String writeResult = "";
                                    for (int i = 0; i < 3; i++) {
                                        if (readData[0] == 0) {
                                            Logger2.info(TAG, "WifiConnectSTA");
                                            writeResult = writeCharacteristic(11, BtCommand.STA);
                                        } else {
                                            Logger2.info(TAG, "WifiConnectSoftAP");
                                            writeResult = writeCharacteristic(11, BtCommand.SOFT_AP);
                                        }
                                        if (writeResult.equalsIgnoreCase("Success")) {
                                            break;
                                        }
                                        AppUtils.sleep(500L);
                                        Logger2.info(TAG, "write WIFI_CONNECT_TYPE retry :" + i);
                                    }
                                    Logger2.info(TAG, "write WIFI_CONNECT_TYPE ret :" + writeResult);
                                }
                            }
                        });
                    }
                    if (uiCallback != null) {
                        uiCallback.onDataBundle(bundle, "18345be1-3217-11e6-b56c-0002a5d5c51b");
                    }
                } else {
                    keepWifiMode(readData);
                    if (readData != null && readData.length > 0) {
                        Logger2.info(TAG, "readData[0]:" + ((int) readData[0]));
                        if (readData[0] == 0) {
                            Logger2.info(TAG, "WifiConnectSTA");
                            writeWithRetry(11, BtCommand.STA);
                        } else {
                            Logger2.info(TAG, "WifiConnectSoftAP");
                            writeWithRetry(11, BtCommand.SOFT_AP);
                        }
                    }
                    if (uiCallback != null) {
                        uiCallback.onDataBundle(bundle, "18345be1-3217-11e6-b56c-0002a5d5c51b");
                    }
                }
            } else if (characteristicUUID.equals(UUID.fromString("e182ec41-3213-11e6-ab07-0002a5d5c51b"))) {
                if (gattState == BtCommand.PAIR || gattState == BtCommand.DISCONNECT) {
                    if (readData != null && readData.length > 0 && readData[0] == 0) {
                        readCharacteristic(15);
                    } else if (uiCallback != null) {
                       uiCallback.onDataBundle(bundle, "e182ec41-3213-11e6-ab07-0002a5d5c51b");
                    }
                } else if (uiCallback != null) {
                    uiCallback.onDataBundle(bundle, "e182ec41-3213-11e6-ab07-0002a5d5c51b");
                }
            } else if (characteristicUUID.equals(UUID.fromString("48669da0-3217-11e6-b08d-0002a5d5c51b"))) {
                Logger2.event(3198989, "");
                if (retryWrite) {
                    byte[] keyBytes = keyCodec.getKeyBytes();
                    writeCharacteristic(9, keyBytes);
                    retryWrite = false;
                }
                if (readData == null || readData.length == 0) {
                    return;
                }
                if (readData[0] == 1 || readData[0] == 2) {
                    if (readData[0] == 2) {
                        transferRequested = true;
                    }
                    // Target "0" sends the pending list and returns before ConnectionManager is
                    // touched. Any other target disables ConnectionManager and sends to that
                    // target.
                    if (appService.getSendTarget().equals("0")) {
                        appService.setPendingSend(true);
                        appService.sendPending(appService.getPendingList());
                        return;
                    }
                    ConnectionManager.setEnabled(false);
                    appService.sendToTarget(appService.getSendTarget());
                } else if (readData[0] == 3) {
                    Logger2.info(TAG, "画像転送：停止");
                    Logger2.info(TAG, "isCancelTransferDone():" + appService.isCancelTransferDone());
                    appService.cancelTransfer();
                    ConnectionManager.setEnabled(true);
                    if (!appService.isCancelTransferDone()) {
                        appService.setAutoSend(true);
                        if (!appService.isSending()) {
                            appService.startSend(appService.getSendTarget());
                        } else {
                            appService.stopSend();
                        }
                    }
                    SharedPreferences preferences3 = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor3 = preferences3.edit();
                    editor3.putBoolean("background_sauto_send_start", false);
                    editor3.commit();
                }
            } else if (characteristicUUID.equals(UUID.fromString("e182ec43-3213-11e6-ab07-0002a5d5c51b"))) {
                Logger2.event(2105354, "");
                appService.setTransferActive(false);
                ConnectionManager.setEnabled(false);
                if (readData == null || readData.length == 0) {
                    return;
                }
                // For 1 or 4, scanning and the camera service are stopped, and the phone's current
                // network then decides the Wi-Fi mode.
                if (readData[0] == 1 || readData[0] == 4) {
                    appService.resetTransfer();
                    stopScan();
                    CameraService cameraService = ConnectionManager.getService(getContext(), false);
                    if (cameraService != null) {
                        cameraService.stop();
                    }
                    if (readData[0] == 1) {
                        setGattState(BtCommand.PAIR[0]);
                    } else if (readData[0] == 4) {
                        setGattState(BtCommand.DISCONNECT[0]);
                    }
                    NetworkStatus session = ConnectionManager.getEventService(context, handler).getSession();
                    NetworkStatus.ConnectionType wifiState = NetworkStatus.ConnectionType.UNKNOWN;
                    String wifiIpAddress = "";
                    if (session != null) {
                        wifiState = session.getState();
                        wifiIpAddress = session.getAddress();
                    }
                    if (wifiState == NetworkStatus.ConnectionType.WIFI && !wifiIpAddress.equalsIgnoreCase("0.0.0.0")) {
                        Logger2.info(TAG, "STA");
                        wifiMode = BtCommand.STA;
                        String ssid = "";
                        if (session != null) {
                            ssid = session.getSsid();
                        }
                        Logger2.info(TAG, "getSSID():" + ssid);
                        byte[] bytes = ssidCodec.encodeSsid(ssid);
                        writeWithRetry(12, bytes);
                    } else {
                        Logger2.info(TAG, "SoftAP");
                        wifiTriggered = true;
                        wifiMode = BtCommand.SOFT_AP;
                        writeWithRetry(11, BtCommand.SOFT_AP);
                    }
                } else if (readData[0] == 2) {
                    appService.setCameraInfo(AppContainer.getCameraState().getCurrentCamera());
                    setGattState(BtCommand.NONE[0]);
                    transferRequested = false;
                    ConnectionManager.setEnabled(false);
                    if (uiCallback != null) {
                        uiCallback.onDataBundle(bundle, "e182ec43-3213-11e6-ab07-0002a5d5c51b");
                    }
                } else if (readData[0] == 3) {
                    String readResult = readCharacteristic(5);
                    Logger2.info(TAG, "readData:" + readResult);
                }
            } else if (characteristicUUID.equals(UUID.fromString("a31a7a87-9c47-4da1-a740-853bb603c511"))) {
                if (uiCallback != null && readData != null && readData.length > 0) {
                    appService.clearStatus();
                    if (readData[0] == 4) {
                        // Assigns the shared array directly, with the same effect as
                        // setGattState(BtCommand.PAIR[0]).
                        gattState = BtCommand.PAIR;
                        appService.setCurrentTarget("0");
                    }
                    uiCallback.onStatus(readData[0]);
                }
            } else if (characteristicUUID.equals(UUID.fromString("d009f95f-1a84-45ef-b242-8e4d645abd49"))) {
                if (uiCallback != null) {
                    uiCallback.onDataBundle(bundle, "d009f95f-1a84-45ef-b242-8e4d645abd49");
                }
            } else if (characteristicUUID.equals(UUID.fromString("e182ec42-3213-11e6-ab07-0002a5d5c51b"))) {
                if (uiCallback != null) {
                    uiCallback.onDataBundle(bundle, "e182ec42-3213-11e6-ab07-0002a5d5c51b");
                }
            } else if (characteristicUUID.equals(UUID.fromString("7be5fe6e-475b-11e7-a919-92ebcb67fe33"))) {
                if (uiCallback != null && readData != null && readData.length > 0) {
                    if (!lastWriteUuid.equalsIgnoreCase("7be5fd56-475b-11e7-a919-92ebcb67fe33") || lastWriteBytes != BtCommand.FRIENDLY_NAME) {
                        uiCallback.onPacket(readData[0], lastWriteBytes);
                        return;
                    }
                    if (readData[0] == 0) {
                        writeWithRetry(39, BtCommand.PAYLOAD);
                    } else {
                        uiCallback.onPacket(readData[0], lastWriteBytes);
                    }
                }
            }
        }

        // Write acknowledgements, from which most handshake steps continue. Three UUIDs advance
        // the handshake in every state; the others depend on gattState.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger2.info(TAG, "status:" + status + " / characteristic.getUuid():" + characteristic.getUuid());
            if (characteristic.getUuid() == null) {
                return;
            }
            UUID uuid = characteristic.getUuid();
            // Private key acknowledged (write type 1), so the device-name bytes go to cd7a71a0
            // (write type 2).
            if (uuid.equals(UUID.fromString("8d08a420-3213-11e6-8aca-0002a5d5c51b"))) {
                byte[] bytes = addressCodec.getDeviceNameBytes(getContext());
                writeWithRetry(2, bytes);
            } else if (uuid.equals(UUID.fromString("18345be0-3217-11e6-b56c-0002a5d5c51b"))) {
                resetPending = true;
                writePending = true;
                writeWithRetry(11, BtCommand.WIFI_CONNECT);
            } else if (uuid.equals(UUID.fromString("bb5d2a8c-5d3b-43ad-bfc3-470cad55c1ca"))) {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", 0);
                String networkName = sharedPreferences.getString("LUMIXSync.Network.Name", Build.MODEL);
                String name = sharedPreferences.getString("BT_DeviceName", "");
                // The name comes from "BT_DeviceName" in a separate preferences file. Failing
                // that, the stored network name is formatted; it defaults to Build.MODEL when that
                // key is missing, so "SmartPhone" appears only when the stored value is empty.
                if (name.length() == 0) {
                    if (networkName.length() == 0) {
                        name = "SmartPhone";
                    } else {
                        name = AppUtils.formatDeviceName(networkName);
                    }
                }

                byte[] cipher = StringCodec.buildCipherBytes(name, nonce, 20);
                writeWithRetry(17, cipher);
                return;
            }
            if (gattState == BtCommand.PAIR || gattState == BtCommand.DISCONNECT) {
                // Connect type acknowledged in PAIR or DISCONNECT. Only this app's own process
                // entry is examined, after which the loop stops.
                if (uuid.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) {
                    writePending = false;
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
                    if (appProcessList != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                            if (appProcess.processName.equals(context.getPackageName())) {
                                // In the foreground, an ordinary acknowledgement posts the
                                // connect-type event and notifies the UI. One caused by the SSID
                                // path only clears resetPending.
                                if (appProcess.importance == 100) {
                                    if (!resetPending) {
                                        if (uiCallback != null) {
                                            postEvent(TransferEvent.ImageTransferEventWiFiConnectTypeChanged);
                                            uiCallback.onCharacteristic(uuid, status);
                                        }
                                    } else {
                                        resetPending = false;
                                    }
                                } else if (!resetPending) {
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean("background_sauto_send_start", true);
                                    editor.commit();
                                    GattBridge.this.writeWithRetry(4, gattState);
                                } else {
                                    resetPending = false;
                                }
                                break;
                            }
                        }
                    }
                } else if (uuid.equals(UUID.fromString("e182ec40-3213-11e6-ab07-0002a5d5c51b"))) {
                    appService.setCurrentTarget("0");
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> appProcessList2 = activityManager.getRunningAppProcesses();
                    if (appProcessList2 != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcess2 : appProcessList2) {
                            if (appProcess2.processName.equals(context.getPackageName())) {
                                if (appProcess2.importance == 100) {
                                    if (wifiMode == BtCommand.STA) {
                                        reconnectPending = true;
                                        AppContainer.getCameraState().setSessionActive(false);
                                    } else {
                                        SessionHelper helper = ConnectionManager.getHelper(getContext(), false);
                                        if (helper != null) {
                                            helper.reset();
                                        }
                                        ConnectionManager.getEventService(context, handler).resetState();
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT <= 30) {
                                        NotificationManager nm2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                        nm2.createNotificationChannel(new NotificationChannel("0", "LUMIXSync Service", NotificationManager.IMPORTANCE_NONE));
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "0");
                                        appService.startForeground(1,builder.build());
                                    }
                                    if (wifiMode == BtCommand.STA) {
                                        reconnectPending = true;
                                        // In the background, STA asks the event service at once as
                                        // well as setting reconnectPending.
                                        ConnectionManager.getEventService(getContext(), handler).isConnected();
                                    } else {
                                        SessionHelper helper2 = ConnectionManager.getHelper(getContext(), false);
                                        if (helper2 != null) {
                                            helper2.reset();
                                        }
                                        ConnectionManager.getEventService(context, handler).resetState();
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else if (uiCallback != null) {
                    uiCallback.onCharacteristic(uuid, status);
                }
            } else if (gattState == BtCommand.WIFI_SETUP) {
                if (wifiReady) {
                    if (uiCallback != null) {
                        uiCallback.onCharacteristic(uuid, status);
                    }
                } else {
                    if (uuid.equals(UUID.fromString("cd7a71a0-3213-11e6-8f56-0002a5d5c51b"))) {
                        busy = false;
                        readWithRetry(35);
                    } else if (uuid.equals(UUID.fromString("7b61774f-efb4-44c6-a66d-c69e3b384c4a"))) {
                        busy = false;
                        readWithRetry(5);
                    } else if (uuid.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) {
                        writePending = false;
                        writeWithRetry(4, BtCommand.WIFI_SETUP);
                    } else if (uuid.equals(UUID.fromString("e182ec40-3213-11e6-ab07-0002a5d5c51b"))) {
                        connected = true;
                        if (uiCallback != null) {
                            uiCallback.onCharacteristic(uuid, status);
                        }
                    }
                }
            } else if (gattState == BtCommand.CONFIRM) {
                if (uuid.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) {
                    writePending = false;
                    // The CONFIRM write follows only a connect type this code triggered.
                    // wifiTriggered is cleared right after posting, so a second acknowledgement
                    // does nothing.
                    if (wifiTriggered) {
                        writeWithRetry(4, BtCommand.CONFIRM);
                        wifiTriggered = false;
                    }
                } else if (uuid.equals(UUID.fromString("7b61774f-efb4-44c6-a66d-c69e3b384c4a"))) {
                    readWithRetry(5);
                } else if (uuid.equals(UUID.fromString("e182ec40-3213-11e6-ab07-0002a5d5c51b"))) {
                    connected = true;
                    if (uiCallback != null) {
                        uiCallback.onCharacteristic(uuid, status);
                    }
                } else if (uuid.equals(UUID.fromString("cd7a71a0-3213-11e6-8f56-0002a5d5c51b")) && uiCallback != null) {
                    uiCallback.onCharacteristic(uuid, status);
                }
            } else if (wifiReady) {
                if (uiCallback != null) {
                    uiCallback.onCharacteristic(uuid, status);
                }
            } else if (uuid.equals(UUID.fromString("cd7a71a0-3213-11e6-8f56-0002a5d5c51b")) || uuid.equals(UUID.fromString("7b61774f-efb4-44c6-a66d-c69e3b384c4a"))) {
                busy = false;
                if (status == 133) {
                    if (uiCallback != null) {
                        uiCallback.onCharacteristic(uuid, status);
                    }
                } else {
                    connected = true;
                    if (!manualConnect) {
                        readWithRetry(5);
                    }
                    if (uiCallback != null) {
                        uiCallback.onStopped();
                        // the screens' handlers of this acknowledgement (connected, camera-setting
                        // support saved) take either status, as they do in the other states
                        uiCallback.onCharacteristic(uuid, status);
                    }
                }
            } else if (uiCallback != null) {
                uiCallback.onCharacteristic(uuid, status);
            }
        }

        // Read results. A null value or UUID is dropped with no report, and any non-success status
        // is passed to the UI unchanged.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger2.info(TAG, "status:" + status + " / characteristic.getUuid():" + characteristic.getUuid());
            if (characteristic.getValue() == null || characteristic.getUuid() == null) {
                return;
            }
            UUID uuid = characteristic.getUuid();
            Bundle args = new Bundle();
            byte[] bytes = characteristic.getValue();
            args.putByteArray("VALUE", bytes);
            byte[] value = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // e206a5c0 (read type 5): the SSID data is saved on a worker thread, then c97cf1a5
                // (read type 6) is read. Outside CONFIRM and WIFI_SETUP without
                // characteristicReady, the nonce (35) is read instead, and manual connects stop at
                // this point.
                if (uuid.equals(UUID.fromString("e206a5c0-3214-11e6-afe4-0002a5d5c51b"))) {
                    handleSsidData(value);
                    if (gattState == BtCommand.CONFIRM || gattState == BtCommand.WIFI_SETUP) {
                        readCharacteristic(6);
                    } else if (!manualConnect) {
                        if (characteristicReady) {
                            readCharacteristic(6);
                        } else {
                            readCharacteristic(35);
                        }
                    }
                }
                // Nonce route, tested ahead of every state branch: the nonce is stored, the UI is
                // told, and the private key scrambled with the nonce and 20 is written to bb5d2a8c
                // (write type 16).
                if (characteristicReady && uuid.equals(UUID.fromString("03e23a31-a54c-40fa-a668-de9acdc910bb"))) {
                    nonce = addressCodec.readLongValue(characteristic);
                    if (uiCallback != null) {

                        uiCallback.onServiceFound(uuid, status, args);

                    }
                    byte[] scrambled = StringCodec.scrambleBytes(
                            addressCodec.getPrivateKey(getContext()), nonce, 20);
                    writeWithRetry(16, scrambled);

                } else if ((gattState == BtCommand.PAIR || gattState == BtCommand.DISCONNECT)) {
                    if (uuid.equals(UUID.fromString("e1392720-3215-11e6-a035-0002a5d5c51b"))) {
                        appService.setStatusInfo(AppUtils.parseBytes(value));
                        if (reconnectPending) {
                            ConnectionManager.getEventService(getContext(), handler).isConnected();
                        }
                    } else if (uuid.equals(UUID.fromString("c97cf1a5-3c03-4290-8c1b-9e74b9500f54"))) {
                        ssidCodec.decodeSsid(getContext(), value, nonce);
                        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                        if (cameraInfo == null || cameraInfo.errorCode == 0) {
                            NetworkStatus session = ConnectionManager.getEventService(context, handler).getSession();
                            NetworkStatus.ConnectionType state = NetworkStatus.ConnectionType.UNKNOWN;
                            String address = "";
                            if (session != null) {
                                state = session.getState();
                                address = session.getAddress();
                            }
                            if (state != NetworkStatus.ConnectionType.WIFI || address.equalsIgnoreCase("0.0.0.0")) {
                                Logger2.info(TAG, "SoftAP");
                                wifiMode = BtCommand.SOFT_AP;
                                // SoftAP is written here once, without the retry wrapper that the
                                // STA branch uses.
                                String writeData = writeCharacteristic(11, BtCommand.SOFT_AP);
                                Logger2.info(TAG, "writeData:" + writeData);
                            } else {
                                Logger2.info(TAG, "STA");
                                wifiMode = BtCommand.STA;
                                String ssid = "";
                                if (session != null) {
                                    ssid = session.getSsid();
                                }
                                Logger2.info(TAG, "getSSID():" + ssid);
                                byte[] bytes3 = ssidCodec.encodeSsid(ssid);
                                writeWithRetry(12, bytes3);
                            }
                        }
                    } else if (uiCallback != null) {
                        uiCallback.onServiceChanged(uuid, status, args);
                    }
                } else if (gattState == BtCommand.WIFI_SETUP || gattState == BtCommand.CONFIRM) {

                    if (uuid.equals(UUID.fromString("03e23a31-a54c-40fa-a668-de9acdc910bb"))) {
                        nonce = addressCodec.readLongValue(characteristic);
                        readCharacteristic(5);
                    } else if (uuid.equals(UUID.fromString("c97cf1a5-3c03-4290-8c1b-9e74b9500f54"))) {
                        ssidCodec.decodeSsid(getContext(), value, nonce);
                        // WIFI_SETUP always picks SoftAP and also saves the decoded camera name.
                        if (gattState == BtCommand.WIFI_SETUP) {
                            wifiMode = BtCommand.SOFT_AP;
                            writeWithRetry(11, BtCommand.SOFT_AP);
                            handleCodecData(value);
                        } else {
                            NetworkStatus session2 = ConnectionManager.getEventService(context, handler).getSession();
                            NetworkStatus.ConnectionType state2 = NetworkStatus.ConnectionType.UNKNOWN;
                            String address2 = "";
                            if (session2 != null) {
                                state2 = session2.getState();
                                address2 = session2.getAddress();
                            }
                            if (state2 != NetworkStatus.ConnectionType.WIFI || address2.equalsIgnoreCase("0.0.0.0")) {
                                Logger2.info(TAG, "SoftAP");
                                wifiTriggered = true;
                                wifiMode = BtCommand.SOFT_AP;
                                writeWithRetry(11, BtCommand.SOFT_AP);
                            } else {
                                Logger2.info(TAG, "STA");
                                wifiMode = BtCommand.STA;
                                String ssid2 = "";
                                if (session2 != null) {
                                    ssid2 = session2.getSsid();
                                }
                                Logger2.info(TAG, "getSSID():" + ssid2);
                                byte[] bytes4 = ssidCodec.encodeSsid(ssid2);
                                writeWithRetry(12, bytes4);
                            }
                        }
                    } else if (uiCallback != null) {
                        uiCallback.onServiceChanged(uuid, status, args);
                    }
                } else {
                    // 3d22c6be (read type 34) is decoded with the nonce and stored under "DAC".
                    // Setting little-endian order does not change the bytes that array() returns,
                    // so the raw value is what gets decoded.
                    if (uuid.equals(UUID.fromString("3d22c6be-baa6-451b-aa2c-f96c50005910"))) {
                        if (characteristic.getValue() != null) {
                            byte[] readData = characteristic.getValue();
                            ByteBuffer buffer = ByteBuffer.wrap(readData);
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                            String decodeStr = StringCodec.decodeToString(buffer.array(), nonce);
                            Logger2.debug(TAG, "decodeStr:" + decodeStr);
                            SharedPreferences preferences2 = PreferenceManager.getDefaultSharedPreferences(getContext());
                            preferences2.edit().putString("DAC", decodeStr).apply();
                        }
                    } else if (uuid.equals(UUID.fromString("c97cf1a5-3c03-4290-8c1b-9e74b9500f54"))) {
                        // Here c97cf1a5 only saves the decoded camera name.
                        handleCodecData(value);
                    } else if (uuid.equals(UUID.fromString("03e23a31-a54c-40fa-a668-de9acdc910bb"))) {
                        // The nonce is stored, followed by the c97cf1a5 read unless the connect
                        // was manual.
                        nonce = addressCodec.readLongValue(characteristic);
                        if (!manualConnect) {
                            readCharacteristic(6);
                        }
                    }
                    // In these states every successful read also reaches the UI, including those
                    // handled above.
                    if (uiCallback != null) {
                        uiCallback.onServiceChanged(uuid, status, args);
                    }
                }
                return;
            }
            if (uiCallback != null) {
                uiCallback.onServiceChanged(uuid, status, args);
            }
        }
    };
    // Null when the constructor found no BluetoothManager.
    private final GattManager bleManager;

    // The adapter and scanner go into static fields, so a new instance replaces them for all
    // instances. GattManager receives this object along with connectionListener and gattCallback,
    // which field initializers have already created before this body runs.
    public GattBridge(Context context, ImageAppTotalService appService) {
        this.appService = appService;
        this.context = context;
        BluetoothManager btManager = AppUtils.getBluetoothManager(getContext());
        if (btManager != null) {
            bluetoothAdapter = btManager.getAdapter();
        }
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        // Main looper, so the retry loops and the timer results all run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.keyCodec = new KeyCodec();
        this.addressCodec = new BleDataConverter();
        this.ssidCodec = new SsidCodec();
        if (this.scanResults == null) {
            this.scanResults = new ArrayList<>();
        }
        if ( btManager != null) {
            bleManager = new GattManager(getContext(), btManager, this);
            bleManager.setListener(connectionListener);
            bleManager.setCallback(gattCallback);
        } else {
            bleManager = null;
        }
    }

    // Goes through connectionListener, so the event is logged and reaches the external listener.
    private void dispatchEvent(TransferEvent event) {
        connectionListener.onEvent(event);
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public boolean hasGattService() {
        return this.hasGattService;
    }

    // True while a scan timer exists. startScan's timer keeps it set for as long as no camera is
    // connected.
    public boolean isScanning() {
        return this.scanTimer != null;
    }

    public boolean isTransferRequested() {
        return this.transferRequested;
    }

    public boolean isWifiReady() {
        return this.wifiReady;
    }

    public boolean isWifiTriggered() {
        return this.wifiTriggered;
    }

    public boolean isConnected() {
        return this.connected;
    }

    // Comparing by reference works because setGattState only ever stores the shared BtCommand
    // arrays.
    public boolean isWifiSetupState() {
        return this.gattState == BtCommand.WIFI_SETUP;
    }

    public boolean hasCharacteristic() {
        return this.hasCharacteristic;
    }

    public boolean hasNotifyService() {
        return this.hasNotifyService;
    }

    public boolean isConfirmState() {
        return this.gattState == BtCommand.CONFIRM;
    }

    public boolean isDisconnectState() {
        return this.gattState == BtCommand.DISCONNECT;
    }

    // False when there is no connection or when either UUID is absent. Both strings must be valid
    // UUID text, or UUID.fromString throws.
    public boolean hasServiceCharacteristic(String serviceUuid, String characteristicUuid) {
        if (this.gatt == null) {
            return false;
        }
        BluetoothGattService service = this.gatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            return false;
        }
        return service.getCharacteristic(UUID.fromString(characteristicUuid)) != null;
    }

    /** The camera's answer on 18345be1 is its Wi-Fi mode from now on: 0 joins the phone's network (STA), else its own access point. */
    private void keepWifiMode(byte[] readData) {
        if (readData != null && readData.length > 0) {
            wifiMode = readData[0] == 0 ? BtCommand.STA : BtCommand.SOFT_AP;
        }
    }

    public boolean isStaMode() {
        return this.wifiMode == BtCommand.STA;
    }

    public boolean isSoftApMode() {
        return this.wifiMode == BtCommand.SOFT_AP;
    }

    public void clearManualConnect() {
        this.manualConnect = false;
    }

    // Delivered synchronously when already on the main thread, and queued on the main handler
    // otherwise.
    private void postEvent(TransferEvent event) {

        runOnMain(() -> dispatchEvent(event));

    }

    // Queued on the main handler, so it runs after the current callback returns: up to five read
    // attempts, with a 500 ms sleep after each failure.
    private void readWithRetry(int type) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger2.info(TAG, "writeData(Thread) start");
                    for (int i = 0; i < 5; i++) {
                        String readData = readCharacteristic(type);
                        Logger2.info(TAG, "read(Thread):" + readData);
                        if (readData.equalsIgnoreCase("Success")) {
                            break;
                        }
                        AppUtils.sleep(500L);
                        Logger2.info(TAG, "read(Thread) retry :" + i);
                    }
                }
            });
        }
    }

    // Keeps the first item for each key, in the original order; for example, keys A, B, A become
    // A, B. The old list is cleared before the field takes the new one.
    private void removeDuplicateResults() {
        ArrayList<ApListItem> arrayList = new ArrayList<>();
        Set hashSet = new HashSet();
        for (ApListItem ac : this.scanResults) {
            if (!hashSet.contains(ac.key)) {
                hashSet.add(ac.key);
                arrayList.add(ac);
            }
        }
        this.scanResults.clear();
        this.scanResults = arrayList;
    }

    // Two paths. With the new API the whole connect is a CameraWifiOperation queued on
    // GattManager; otherwise scanning stops and BluetoothGatt is driven here under a watchdog.
    private void connectToDevice(final BluetoothDevice device, final boolean autoConnect, final String address) {

        if (isNewApi()) {
            CameraWifiOperation job = new CameraWifiOperation(new CameraWifiOperation.CameraWifiCallback() {
                @Override
                public void onStateChange(CameraWifiOperation.CameraWifiEvent event, CameraWifiOperation.CameraWifiInput input) {
                    connectionListener.onRequest(event, input);
                }

                @Override
                public void onResult(CameraWifiOperation.CameraWifiResult result) {
                    connectionListener.onConnectResult(result);
                }
            });
            // The device-name bytes become a String through the platform default charset.
            job.configure(device, autoConnect, address, manualConnect, new String(addressCodec.getDeviceNameBytes(getContext())));
            // If GattManager refuses the request, a manual connect is ended on the UI at once,
            // while an automatic one fails silently.
            if (!sendRequest(job)) {
                if (manualConnect) {
                    uiCallback.onFinished();
                }
            }
        } else {
            Logger2.event(2101253, "");
            // The scan is stopped, then the calling thread sleeps 500 ms before connecting.
            stopScan();
            AppUtils.sleep(500L);
            this.connectTimedOut = false;
            this.connecting = true;
            this.busy = true;
            // The watchdog is armed only when no gatt exists or auto-connect is requested;
            // otherwise bleManager.connect runs without one.
            if (this.gatt == null || autoConnect) {
                if (this.uiCallback != null) {
                    this.uiCallback.onConnecting();
                }
                if (this.connectTimer != null) {
                    this.connectTimer.cancel();
                    this.connectTimer = null;
                }
                if (this.connectTimer == null) {
                    // Daemon timer whose first tick comes after 20 s and then every 20 s, each
                    // handled on main. While still connecting, each tick with a screen attached
                    // sets connectTimedOut and reports failure. On the 11th tick (about 220 s) the
                    // connect is given up and the timer stops; once connecting clears, the next
                    // tick just stops the timer.
                    this.connectTimer = new Timer(true);
                    this.connectTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger2.debug(GattBridge.TAG, "_isBTConnecting:" + connecting);
                                    if (connecting) {
                                        Logger2.debug(GattBridge.TAG, "まだconnectコールバックが返ってこない");
                                        timeoutCount++;
                                        Logger2.debug(GattBridge.TAG, "_timeoutCount:" + timeoutCount);
                                        if (timeoutCount > 10) {
                                            connecting = false;
                                            timeoutCount = 0;
                                            if (connectTimer != null) {
                                                connectTimer.cancel();
                                                connectTimer = null;
                                            }
                                        }
                                        if (uiCallback != null) {
                                            connectTimedOut = true;
                                            uiCallback.onFinished();
                                        }
                                    } else {
                                        connectTimedOut = false;
                                        timeoutCount = 0;
                                        if (connectTimer != null) {
                                            connectTimer.cancel();
                                            connectTimer = null;
                                        }
                                    }
                                }
                            });
                        }
                    }, 20000L, 20000L);
                }
                // The target address is stored only when a device was given.
                if (device != null) {
                    this.targetAddress = address;
                }
            }

            if (bleManager != null) {
                bleManager.connect(device, autoConnect);
            }

        }
    }

    private Context getContext() {
        return this.context;
    }

    // Queued on the main handler: up to three write attempts, with a 500 ms sleep after each
    // failure. Posted runnables run in posting order, so chained writes keep their order but never
    // run inside the callback that posts them.
    private void writeWithRetry(int type, byte[] bytes) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger2.info(GattBridge.TAG, "writeData(Thread) start");
                    for (int i = 0; i < 3; i++) {
                        String writeData = writeCharacteristic(type, bytes);
                        Logger2.info(GattBridge.TAG, "writeData(Thread):" + writeData);
                        if (writeData.equalsIgnoreCase("Success")) {
                            break;
                        }
                        AppUtils.sleep(500L);
                        Logger2.info(GattBridge.TAG, "writeData(Thread) retry :" + i);
                    }
                }
            });
        }
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void setUiCallback(DeviceService.EventListener uiCallback) {
        this.uiCallback = uiCallback;
    }

    // Gives the read, write and notification helpers a connection to work on; the teardowns close
    // it and set it to null.
    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    // Maps a state byte back to the shared BtCommand array so that states can be compared by reference
    public void setGattState(int state) {
        // A value that matches no state, such as BtCommand.NONE[0], yields NONE.
        if (state == BtCommand.STANDBY[0]) {
            this.gattState = BtCommand.STANDBY;
        } else if (state == BtCommand.PREPARE[0]) {
            this.gattState = BtCommand.PREPARE;
        } else if (state == BtCommand.PAIR[0]) {
            this.gattState = BtCommand.PAIR;
        } else if (state == BtCommand.CONFIRM[0]) {
            this.gattState = BtCommand.CONFIRM;
        } else if (state == BtCommand.WIFI_SETUP[0]) {
            this.gattState = BtCommand.WIFI_SETUP;
        } else if (state == BtCommand.DISCONNECT[0]) {
            this.gattState = BtCommand.DISCONNECT;
        } else {
            this.gattState = BtCommand.NONE;
        }
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    // Replaces the nonce used by all later encodes and decodes.
    public void setNonce(long nonce) {
        this.nonce = nonce;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setTransferRequested(boolean transferRequested) {
        this.transferRequested = transferRequested;
    }

    public void setWifiReady(boolean wifiReady) {
        this.wifiReady = wifiReady;
    }

    // Copies GattManager's discovery result into the same flags the legacy discovery sets;
    // uuidApsSupported sets characteristicReady.
    public void applyServiceFlags(GattManager.NotifySupport flags) {
        this.hasGattService = flags.remoteControllerSupported;
        this.hasCharacteristic = flags.imageTransferExSupported;
        this.hasNotifyService = flags.liveStreamSupported;
        this.characteristicReady = flags.uuidApsSupported;
    }

    // Returns the shared array itself, which callers compare by reference.
    public byte[] getGattState() {
        return this.gattState;
    }

    public void setReconnectPending(boolean reconnectPending) {
        this.reconnectPending = reconnectPending;
    }

    public byte[] getLocalAddress() {
        return this.addressCodec.getPrivateKey(this.context);
    }

    public byte[] getLocalKey() {
        return this.addressCodec.getDeviceNameBytes(this.context);
    }

    public long getNonce() {
        return this.nonce;
    }

    public boolean isPairState() {
        return this.gattState == BtCommand.PAIR;
    }

    public boolean isBusy() {
        return this.busy;
    }

    // Runs r at once when called on the main thread, and queues it from any other thread.
    public void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    // Queues a ReadOperation; false when GattManager is missing or refuses it.
    public boolean startGetRequest(CameraCommand command, ReadOperation.ReadCallback callback) {
        Logger2.info(TAG,"startGetRequest:" + command);
        return sendRequest(new ReadOperation(command, callback));
    }

    public void cancelRequest() {
        Logger2.info(TAG,"cancelRequest:");
        if (bleManager != null) bleManager.cancelRequest();
    }

    // Returns false without a GattManager; otherwise returns whether GattManager accepted the job.
    public boolean sendRequest(BleGattOperation<?> job) {
        if (!(bleManager != null)) return false;
        return bleManager.startRequest(job);
    }

    // period is the delay in ms before the timer checks the connection; the BLE scan itself keeps
    // running after that.
    public void startScan(final long period) {
        this.scanFinished = false;
        // With Bluetooth off, an existing timer is cancelled and no scan starts.
        if (!AppUtils.isBluetoothEnabled(getContext())) {
            if (this.scanTimer != null) {
                this.scanTimer.cancel();
                this.scanTimer = null;
                return;
            }
            return;
        }
        Logger2.debug(TAG, "startScan scanPeriod:" + period);
        if (leScanner != null) {
            if (this.uiCallback != null) {
                // The UI is told onClosed before any old timer is replaced.
                this.uiCallback.onClosed();
            }
            if (this.scanTimer != null) {
                this.scanTimer.cancel();
                this.scanTimer = null;
            }
            if (this.scanTimer == null) {
                this.scanTimer = new Timer(true);
                // One-shot check after period. If not connected, the UI gets
                // onEnabledChanged(true) and the timer reference remains, so isScanning stays
                // true; if connected, the timer is dropped.
                this.scanTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.debug(GattBridge.TAG, "mConnected:" + connected);
                                if (!connected) {
                                    if (uiCallback != null) {
                                        uiCallback.onEnabledChanged(true);
                                        return;
                                    }
                                    return;
                                }
                                if (scanTimer != null) {
                                    scanTimer.cancel();
                                    scanTimer = null;
                                }
                            }
                        });
                    }
                }, period);
            }
            // Results arrive in this object's onScanResult.
            leScanner.startScan(this);
        }
    }

    public void clearScanResults() {
        if (this.scanResults != null) {
            this.scanResults.clear();
        }
    }

    // Queues a WriteOperation for command; false when GattManager is missing or refuses it.
    public boolean startReadRequest(CameraCommand command, WriteOperation.WriteCallback callback) {
        Logger2.info(TAG,"startGetRequest:" + command);
        return sendRequest(new WriteOperation(command, callback));
    }

    public void stopScan() {
        Logger2.debug(TAG, "stopScan");
        // onReady is raised only when the scan has not finished, location services are off, a
        // screen is attached and at least one device is saved.
        if (!(this.scanFinished || AppUtils.isLocationEnabled(getContext()) || this.uiCallback == null)) {
            List<WifiEntry> devices = AppUtils.getSavedDevices(getContext());
            if (devices != null && devices.size() != 0) {
                this.uiCallback.onReady();
            }
        }
        if (this.scanTimer != null) {
            this.scanTimer.cancel();
            this.scanTimer = null;
        }
        if (leScanner != null) {
            leScanner.stopScan(this);
        }
    }

    // manualConnect is set before either path runs; CameraWifiOperation receives it as well.
    public void connectDevice(BluetoothDevice device, boolean autoConnect, String address, boolean isManualConnect) {
        this.manualConnect = isManualConnect;
        connectToDevice(device, autoConnect, address);
    }

    // Runs on a new thread. For the saved entry matching targetAddress that has keys, it decodes
    // data with the nonce current at run time, trims the result and saves it as that device's
    // name. Without a matching entry nothing is saved.
    public void handleCodecData(byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WifiEntry> devices = AppUtils.getSavedDevices(getContext());
                if (devices != null) {
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getAddress().equalsIgnoreCase(targetAddress)
                                && !devices.get(i).getKeys().isEmpty()) {
                            ByteBuffer buffer = ByteBuffer.wrap(data);
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                            String decodes = StringCodec.decodeToString(buffer.array(), nonce).trim();
                            AppUtils.saveDeviceName(getContext(), targetAddress, decodes);
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    public void clearWifiTriggered() {
        this.wifiTriggered = false;
    }

    // Runs on a new thread once targetAddress is a saved device. The first string parsed from data
    // is saved as the SSID under "CurrentConnectedAddress", and becomes "CurrentConnectedSSID"
    // only when that address equals targetAddress.
    public void handleSsidData(byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WifiEntry> devices = AppUtils.getSavedDevices(getContext());
                if (devices != null) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String currentConnectedAddress = preferences.getString("CurrentConnectedAddress", "");
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getAddress().equalsIgnoreCase(targetAddress)) {
                            String[] ssidParts = AppUtils.parseStrings(1, data);
                            AppUtils.saveSsid(getContext(), currentConnectedAddress, ssidParts[0]);
                            if (currentConnectedAddress.equalsIgnoreCase(targetAddress)) {
                                preferences.edit().putString("CurrentConnectedSSID", ssidParts[0]).apply();
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    // Parses each advertisement for a local name and for manufacturer data that starts with ':'.
    // That block gives the camera state (byte 2) and its address (bytes 3 to 8); saved cameras in
    // state "normal" are reconnected to or listed.
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        if (result != null && result.getScanRecord() != null) {
            byte[] record = result.getScanRecord().getBytes();
            BluetoothDevice device = result.getDevice();
            if (device == null) {
                return;
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            if (!AppUtils.isBluetoothEnabled(getContext())) {
                return;
            }
            // The copy only bounds the loop; name and manufacturer bytes are read from record,
            // which holds the same bytes.
            byte[] recordCopy = Arrays.copyOf(record, record.length);
            String name =  AppUtils.formatDeviceName(device.getName());
            // Holds up to nine manufacturer payload bytes. It stays all zero when no block is
            // found, and then fails the ':' check.
            byte[] bytes = new byte[9];
            int pos = 0;
            // Advertising data is a sequence of [length][type][payload] structures
            while (pos < recordCopy.length - 2 && recordCopy.length > pos && pos >= 0) {
                byte length = recordCopy[pos];
                // Length bytes are signed, so a length of 128 or more ends parsing, as does a zero
                // padding byte.
                if (length == 0 || length < 0) {
                    break;
                }
                pos++;
                byte type = recordCopy[pos];
                if (type != -1) {
                    // Other types are skipped. pos is on the type byte, so adding length lands on
                    // the next length byte; for example [2][1][6] at 0 gives 1 + 2 = 3.
                    if (type != 9) {
                        pos += length;
                        continue;
                    }
                    // Complete local name
                    byte[] nameBytes = new byte[length];
                    int count = 0;
                    // Copies length - 1 payload bytes, leaving the array's last byte zero; pos
                    // then moves past the payload.
                    for (int n = 0; n < length - 1; n++) {
                        pos++;
                        if (record.length <= pos) {
                            break;
                        }
                        nameBytes[count] = record[pos];
                        count++;
                    }
                    pos++;
                    // The advertised name is used only when the device's formatted name is null.
                    if (name == null) {
                        name = AppUtils.parseBytes(nameBytes);
                    }
                    continue;
                }
                // Manufacturer specific data, kept only when it starts with ':'
                int dataStart = pos;
                int count = 0;
                for (int n = 0; n < length - 1; n++) {
                    pos++;
                    if (9 <= count || record.length <= pos) {
                        break;
                    }
                    bytes[count] = record[pos];
                    if (bytes[0] != 58) {
                        break;
                    }
                    count++;
                }
                // Resumes at the next length byte however the copy ended.
                pos = dataStart + length;
            }
            if (bytes[0] != ':') {
                return;
            }

            String state = addressCodec.getStateName(bytes[2]);

            // Six bytes from index 3, formatted into the address string that saved devices are
            // matched against.
            byte[] macBytes = Arrays.copyOfRange(bytes, 3, 9);
            String address = addressCodec.bytesToDecimalString(macBytes);
            Logger2.debug(TAG, "after address:" + address);
            // Address of the last connected camera.
            String savedDeviceName = preferences.getString("CurrentConnectedAddress", "");
            String currentSsid = preferences.getString("CurrentConnectedSSID", "");
            boolean connectStarted = false;
            if (state == "normal") {
                // A "normal" advertisement is remembered for buildScanResults.
                hasNormalResult = true;
                lastAddress = address;
                List<CameraInfo> savedDevices = new ArrayList<>();
                if (savedDevices.size() == 0) {
                    // For each saved device with this address: if it is the last connected camera
                    // and keepAlive is off, connect at once, clear the list and stop. Otherwise
                    // list it.
                    List<WifiEntry> savedWifiNetworks = AppUtils.getSavedDevices(getContext());
                    for (int i = 0; i < savedWifiNetworks.size(); i++) {
                        if (savedWifiNetworks.get(i).getAddress().equalsIgnoreCase(address)) {
                            if (savedDeviceName.equalsIgnoreCase(address) && !isKeepAlive()) {
                                connectToDevice(device, false, address);
                                connectStarted = true;
                                scanResults.clear();
                                break;
                            } else {
                                ApListItem item = new ApListItem(name, address, true, false);
                                scanResults.add(item);
                            }
                        }
                    }
                } else if (savedDevices.size() == 1) {
                    if (currentSsid.equalsIgnoreCase(savedDevices.get(0).getSsid())) {
                        if (!savedDeviceName.equalsIgnoreCase("") && savedDeviceName.equalsIgnoreCase(address)) {
                            connectToDevice(device, false, address);
                        }
                    } else {
                        ApListItem item = new ApListItem(savedDevices.get(0).getSsid(), "", false, true);
                        scanResults.add(item);
                    }
                } else if (savedDevices.size() > 1) {
                    for (int i = 0; i < savedDevices.size(); i++) {
                        if (!currentSsid.equalsIgnoreCase(savedDevices.get(i).getSsid())) {
                            ApListItem item = new ApListItem(savedDevices.get(i).getSsid(), "", false, true);
                            scanResults.add(item);
                        }
                    }
                }

            } else {
                // Any other state clears what buildScanResults relies on.
                hasNormalResult = false;
                lastAddress = "";
            }
            // With a screen attached every camera is reported to it. Without one, a normal camera
            // not already being connected is reconnected when it is saved, was the last connected
            // and keepAlive is off.
            if (uiCallback != null) {
                uiCallback.onDeviceBonded(device, name, address, state);
            } else if (state == "normal" && !connectStarted) {
                List<WifiEntry> nets = AppUtils.getSavedDevices(getContext());
                if (nets != null) {
                    for (int i = 0; i < nets.size(); i++) {
                        if (nets.get(i).getAddress().equalsIgnoreCase(address)
                                && savedDeviceName.equalsIgnoreCase(address)
                                && !isKeepAlive()) {
                            connectToDevice(device, false, address);
                            return;
                        }
                    }
                }
            }
        }
    }

    // Local teardown: clears the flags, the watchdog and the GATT link, and resets the state to
    // NONE and the background flag. It keeps camera info on the service when the camera is ready,
    // then lets GattManager disconnect. It also clears resetPending and writePending, which the
    // connection-state teardown leaves untouched.
    public void disconnect() {
        Logger2.info(TAG, "disconnect");
        connecting = false;
        characteristicReady = false;
        connectTimedOut = false;
        appService.setTransferActive(false);
        busy = false;
        connected = false;
        manualConnect = false;
        resetPending = false;
        writePending = false;
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }
        this.device = null;
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        // Without camera info, or when the service reports the camera not ready, the transfer
        // state is cleared instead.
        if (cameraInfo == null || !appService.isCameraReady()) {
            appService.clearTransfer();
        } else {
            appService.setCameraInfo(cameraInfo);
        }
        setGattState(BtCommand.NONE[0]);
        transferRequested = false;
        hasCharacteristic = false;
        hasNotifyService = false;
        ConnectionManager.setEnabled(false);
        setWifiReady(false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("background_sauto_send_start", false);
        editor.commit();

        if (bleManager != null) bleManager.safeDisconnect();
    }

    // Also switches GattManager's managed mode, so a GattManager must exist.
    public void setUseNewApi(boolean useNewApi) {
        this.useNewApi = useNewApi;
        bleManager.setManaged(useNewApi);
    }

    // Maps type to a service and characteristic, sets the value and hands the write to the stack.
    // It returns a status string, "Success" only when the stack accepted the write. Types 1, 2, 4,
    // 16 and 17 use the default service 054ac620; only the listed types are valid, since any other
    // leaves the UUIDs null and UUID.fromString throws.
    public String writeCharacteristic(int type, byte[] bytes) {
        if (bluetoothAdapter == null) {
            return "No_Adapter";
        }
        if (this.gatt == null) {
            return "No_Gatt";
        }
        if (Logger2.isDebugEnabled() || Logger2.isVerboseEnabled()) {
            Logger2.debug(TAG, "write type:" + type + " / bytes:" + AppUtils.toHexString(bytes));
        }
        String serviceUuid = "054ac620-3214-11e6-ac0d-0002a5d5c51b";
        String uuid;
        switch (type) {
            case 1:
                uuid = "8d08a420-3213-11e6-8aca-0002a5d5c51b";
                break;
            case 2:
                uuid = "cd7a71a0-3213-11e6-8f56-0002a5d5c51b";
                break;
            case 4:
                uuid = "e182ec40-3213-11e6-ab07-0002a5d5c51b";
                break;
            case 7:
                serviceUuid = "1d74afe0-3214-11e6-8ab4-0002a5d5c51b";
                uuid = "daff1bc0-3216-11e6-91c8-0002a5d5c51b";
                break;
            case 9:
                serviceUuid = "34738720-3214-11e6-b66b-0002a5d5c51b";
                uuid = "ead55e60-3216-11e6-a42e-0002a5d5c51b";
                break;
            case 11:
                serviceUuid = "5ae57260-3214-11e6-979e-0002a5d5c51b";
                uuid = "0d6f1880-3217-11e6-a4cb-0002a5d5c51b";
                break;
            case 12:
                serviceUuid = "5ae57260-3214-11e6-979e-0002a5d5c51b";
                uuid = "18345be0-3217-11e6-b56c-0002a5d5c51b";
                break;
            case 16:
                uuid = "bb5d2a8c-5d3b-43ad-bfc3-470cad55c1ca";
                break;
            case 17:
                uuid = "7b61774f-efb4-44c6-a66d-c69e3b384c4a";
                break;
            case 39:
                serviceUuid = "7be5faae-475b-11e7-a919-92ebcb67fe33";
                uuid = "7be5fd56-475b-11e7-a919-92ebcb67fe33";
                break;
            case 42:
                serviceUuid = "6b005f20-3214-11e6-a5ac-0002a5d5c51b";
                uuid = "96c82c33-e3b4-4e80-9327-15364827d281";
                break;
            case 46:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "b611ace0-45f7-44a2-b896-6c6fafefd94e";
                break;
            case 47:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "8aa7f657-8206-471b-a4d9-00f695dc74c4";
                break;
            case 50:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "f052836b-87de-4fc1-b309-bc3fd968af03";
                break;
            case 51:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "60d5527b-017f-43e0-943e-fb52a08d1aac";
                break;
            case 52:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "721e4ef1-370e-46f9-9894-1aebae676550";
                break;
            default:
                serviceUuid = null;
                uuid = null;
                break;
        }

        BluetoothGattService bluetoothGattService = this.gatt.getService(UUID.fromString(serviceUuid));
        if (bluetoothGattService == null) {
            return "No_GattService";
        }
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(UUID.fromString(uuid));
        if (characteristic == null) {
            return "No_GattChar";
        }
        characteristic.setValue(bytes);
        if (!this.gatt.writeCharacteristic(characteristic)) {
            Logger2.debug(TAG, "writeCharacteristic: writeCharacteristic false");
            // A refused type 9 key write sets retryWrite, so the next 48669da0 notification
            // resends the key.
            if (type == 9) {
                this.retryWrite = true;
            }
            return "Write_Error";
        }
        // Recorded only when the stack accepts the write, for the 7be5fe6e notification handler.
        this.lastWriteUuid = uuid;
        this.lastWriteBytes = bytes;
        return "Success";
    }


    // Same mapping scheme for reads; the value arrives later in onCharacteristicRead. Types 5, 6
    // and 35 use the default service, and unlisted types make UUID.fromString throw.
    public String readCharacteristic(int type) {
        String uuid;
        if (bluetoothAdapter == null) {
            return "No_Adapter";
        }
        if (this.gatt == null) {
            return "No_Gatt";
        }

        Logger2.debug(TAG, "read type:" + type);
        String serviceUuid = "054ac620-3214-11e6-ac0d-0002a5d5c51b";

        switch (type) {
            case 5:
                uuid = "e206a5c0-3214-11e6-afe4-0002a5d5c51b";
                break;
            case 6 :
                uuid = "c97cf1a5-3c03-4290-8c1b-9e74b9500f54";
                break;
            case 15:
                serviceUuid = "6b005f20-3214-11e6-a5ac-0002a5d5c51b";
                uuid = "e1392720-3215-11e6-a035-0002a5d5c51b";
                break;
            case 34:
                serviceUuid = "7ddc40a0-3214-11e6-b4d0-0002a5d5c51b";
                uuid = "3d22c6be-baa6-451b-aa2c-f96c50005910";
                break;
            case 35:
                uuid = "03e23a31-a54c-40fa-a668-de9acdc910bb";
                break;
            case 36:
                serviceUuid = "054ac620-3214-11e6-0001-0002a5d5c51b";
                uuid = "054ac621-3214-11e6-0001-0002a5d5c51b";
                break;
            case 37:
                serviceUuid = "054ac620-3214-11e6-0001-0002a5d5c51b";
                uuid = "054ac622-3214-11e6-0001-0002a5d5c51b";
                break;
            case 38:
                serviceUuid = "054ac620-3214-11e6-0001-0002a5d5c51b";
                uuid = "054ac623-3214-11e6-0001-0002a5d5c51b";
                break;
            case 41:
                serviceUuid = "6b005f20-3214-11e6-a5ac-0002a5d5c51b";
                uuid = "c37c7e8d-f484-49c8-acd3-edd2607e5094";
                break;
            case 44:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "31257262-74d3-429c-90e9-d29e55d3189c";
                break;
            case 45:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "56819e6e-1b9d-48d0-a557-153935733956";
                break;
            case 48:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "550d3642-7bd2-4e11-af17-21e5c8a52182";
                break;
            case 49:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "2c8225fa-b3f3-4647-a7ed-83cc1b345907";
                break;
            case 54:
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "ab43993f-fac9-4f27-90e9-7726e88e7d39";
                break;
            default:
                serviceUuid = null;
                uuid = null;
                break;
        }

        BluetoothGattService bluetoothGattService = this.gatt.getService(UUID.fromString(serviceUuid));
        if (bluetoothGattService == null) {
            Logger2.debug(TAG, "readCharacteristic: readCharacteristic false1");
            return "No_GattService";
        }
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(UUID.fromString(uuid));
        if (characteristic == null) {
            Logger2.debug(TAG, "readCharacteristic: readCharacteristic false2");
            return "No_GattChar";
        }
        if (!this.gatt.readCharacteristic(characteristic)) {
            Logger2.debug(TAG, "readCharacteristic: readCharacteristic false3");
            return "Read_Error";
        }
        return "Success";
    }

    // Subscribes to one characteristic. Unlike the read and write helpers it checks neither the
    // adapter nor gatt, so it is only called while connected. Type 25 is handled by the final
    // else.
    public String enableNotification(int type) {
        String serviceUuid = null;
        String uuid = null;
        if (type == 8) {
            serviceUuid = "1d74afe0-3214-11e6-8ab4-0002a5d5c51b";
            uuid = "37701b80-32a7-11e6-bb83-0002a5d5c51b";
        } else if (type == 10) {
            serviceUuid = "34738720-3214-11e6-b66b-0002a5d5c51b";
            uuid = "4cf487c0-32a7-11e6-a50d-0002a5d5c51b";
        } else if (type == 13) {
            serviceUuid = "6b005f20-3214-11e6-a5ac-0002a5d5c51b";
            uuid = "48669da0-3217-11e6-b08d-0002a5d5c51b";
        } else if (type == 14) {
            serviceUuid = "054ac620-3214-11e6-ac0d-0002a5d5c51b";
            uuid = "e182ec43-3213-11e6-ab07-0002a5d5c51b";
        } else if (type != 25) {
            if (type == 29) {
                serviceUuid = "f3b05360-3215-11e6-8529-0002a5d5c51b";
                uuid = "da534d0a-63a3-447c-a889-aab701906af2";
            } else if (type == 30) {
                serviceUuid = "5ae57260-3214-11e6-979e-0002a5d5c51b";
                uuid = "18345be1-3217-11e6-b56c-0002a5d5c51b";
            } else if (type == 31) {
                serviceUuid = "054ac620-3214-11e6-ac0d-0002a5d5c51b";
                uuid = "e182ec41-3213-11e6-ab07-0002a5d5c51b";
            } else if (type == 32) {
                serviceUuid = "054ac620-3214-11e6-ac0d-0002a5d5c51b";
                uuid = "e182ec42-3213-11e6-ab07-0002a5d5c51b";
            } else if (type == 40) {
                serviceUuid = "7be5faae-475b-11e7-a919-92ebcb67fe33";
                uuid = "7be5fe6e-475b-11e7-a919-92ebcb67fe33";
            } else if (type == 43) {
                serviceUuid = "6b005f20-3214-11e6-a5ac-0002a5d5c51b";
                uuid = "a31a7a87-9c47-4da1-a740-853bb603c511";
            } else if (type == 53) {
                serviceUuid = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
                uuid = "d009f95f-1a84-45ef-b242-8e4d645abd49";
            }
        } else {
            serviceUuid = "f3b05360-3215-11e6-8529-0002a5d5c51b";
            uuid = "d611b4a0-3217-11e6-8d98-0002a5d5c51b";
        }

        BluetoothGattService bluetoothGattService = this.gatt.getService(UUID.fromString(serviceUuid));
        if (bluetoothGattService == null) {
            return "No_GattService";
        }
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(UUID.fromString(uuid));
        if (characteristic == null) {
            return "No_GattChar";
        }
        // Turns on local delivery of changes; the descriptor write below asks the camera to send
        // them.
        this.gatt.setCharacteristicNotification(characteristic, true);
        // Tries a descriptor named by the characteristic's own UUID first, then the standard
        // Client Characteristic Configuration Descriptor 0x2902.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(uuid));
        if (descriptor == null) {
            descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        }
        if (descriptor == null) {
            return "No_Descriptor";
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (this.gatt.writeDescriptor(descriptor)) {
            return "Success";
        }
        return "Write_Error";
    }

    // Rebuilds the access-point list from scanned networks, or from saved cameras when none were
    // scanned, and then deduplicates it by key.
    public ArrayList<ApListItem> buildScanResults(List<CameraInfo> networks) {
        if (scanResults == null) {
            scanResults = new ArrayList<>();
        }
        if (networks != null && networks.size() > 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            String ssid = preferences.getString("CurrentConnectedSSID", "");
            String address = preferences.getString("CurrentConnectedAddress", "");
            int k = 0;
            // Looks for the currently connected SSID among the scanned networks. If one has it,
            // nothing is added; otherwise the current network (when known) and every scanned
            // network are added.
            while (true) {
                if (k >= networks.size()) {
                    if (!ssid.isEmpty()) {
                        ApListItem item = new ApListItem(ssid, address, true, false);
                        scanResults.add(item);
                    }
                    List<WifiEntry> devices = AppUtils.getSavedDevices(getContext());
                    for (int j = 0; j < networks.size(); j++) {
                        String address2 = "";
                        for (int i = 0; i < devices.size(); i++) {
                            // A network's address comes from the last saved device with the same
                            // SSID, and stays empty when none matches.
                            if (networks.get(j).accessPoint.getSsid().equalsIgnoreCase(devices.get(i).getSsid())) {
                                address2 = devices.get(i).getAddress();
                            }
                        }
                        ApListItem item2 = new ApListItem(networks.get(j).accessPoint.getSsid(), address2, false, true);
                        scanResults.add(item2);
                    }
                    break;
                }
                if (!ssid.isEmpty() && ssid.equalsIgnoreCase(networks.get(k).accessPoint.getSsid())) {
                    break;
                }
                k++;
            }
        } else if (networks == null || networks.size() == 0) {
            SharedPreferences preferences2 = PreferenceManager.getDefaultSharedPreferences(getContext());
            String currentConnectedAddr = preferences2.getString("CurrentConnectedAddress", "");
            List<WifiEntry> savedWifiNetworks = AppUtils.getSavedDevices(getContext());
            // With no scanned networks, a saved camera is listed only when it differs from the
            // current address and the last normal advertisement came from it. For example, with
            // current A, saved A and B, and the last normal advertisement from B, only B is added.
            for (int k = 0; k < savedWifiNetworks.size(); k++) {
                if (!currentConnectedAddr.isEmpty()
                        && !savedWifiNetworks.get(k).getAddress().equalsIgnoreCase(currentConnectedAddr)
                        && hasNormalResult
                        && lastAddress.equalsIgnoreCase(savedWifiNetworks.get(k).getAddress())) {
                    String displayName = AppUtils.getDisplayName(getContext(), savedWifiNetworks.get(k).getAddress());
                    ApListItem item3 = new ApListItem(displayName, savedWifiNetworks.get(k).getAddress(), true, false);
                    scanResults.add(item3);
                }
            }
        }
        // Deduplication also covers items already in the list from onScanResult, so both sources
        // merge.
        removeDuplicateResults();
        return this.scanResults;
    }


}
