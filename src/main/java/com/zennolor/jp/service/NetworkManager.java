/*
 * Connects callers of the DeviceService interface to a bound ImageAppTotalService and to two
 * connection helpers, ApConnector and CameraConnector. open() starts and binds the service once,
 * tracked by a static count that finalize() decrements. When the binding completes,
 * onServiceConnected attaches three forwarding listeners, starts a short BLE scan when scanning is
 * allowed and begins ResponseFormat monitoring. Events from the service and the helpers are
 * relayed to the callbacks given through registerCallback and applyOptions. While the service is
 * unbound, most query and command methods return false, null or "Critical_Error" instead of
 * delegating.
 */
package com.zennolor.jp.service;

import app.ble.GattBridge;
import app.ble.request.BleGattOperation;
import app.ble.request.ReadOperation;
import app.ble.request.WriteOperation;

import app.log.AppUtils;
import app.log.Logger2;

import app.model.WifiAccessPoint;

import app.net.NetworkHelper;

import app.store.AppContainer;

import app.wifi.ApConnector;
import app.wifi.ConnectListener;
import app.wifi.ConnectStateListener;
import app.wifi.ResponseFormat;

import camera.command.CameraCommand;

import app.wifi.ApListItem;
import app.bt.BtCommand;
import app.state.CameraState;
import app.camera.CameraInfo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * ImageAppTotalService へのバインドを管理し、各種イベントをリスナーへ中継する
 */
public class NetworkManager implements DeviceService {

    private static final String LOG_CLASS = "NetworkManager";
    /**
     * Static, so it is shared by every instance: open() increments it and finalize() decrements
     * it, and only the 0-to-1 step binds and the 1-to-0 step unbinds. For example, two opens give
     * 2 with one binding; the first finalize leaves 1 and keeps the binding.
     */
    private static int bindCount = 0;
    private Context appContext;
    private Handler handler;
    /**
     * Receives the BLE and service events relayed by bleListener and is set by registerCallback;
     * while it is null those events are only logged.
     */
    private DeviceService.EventListener listener;
    /**
     * Target of every wifiForwarder callback, set by applyOptions.
     */
    private ConnectListener wifiListener;
    private DeviceService.StepListener progressListener;
    private ApConnector wifiController;
    private CameraConnector sendController;
    /**
     * Created only in onServiceConnected, so it is null before the first bind; getSession,
     * isRecording, startSession and sync check for that, but setTimeout needs it to be non-null.
     */
    private ResponseFormat format;
    private NetworkHelper networkHelper;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; the delegating
     * methods check it, while sendFile, stopService, startCommand, startConnect and startOperation
     * need it to be bound.
     */
    private ImageAppTotalService service;
    /**
     * Written by pause (1) and setVolume (any index); isWaiting reports whether it is above zero.
     */
    private int state;
    GattBridge.ConnectionListener cameraSettings;
    /**
     * One TaskQueue shared by wifiController and sendController; isPaired reports whether it is
     * busy and cancel empties it for both.
     */
    private TaskQueue transferSession;
    private boolean accessPointUpdating = false;
    /**
     * Updated by formatPacket from successful type-52 writes and read by getStreamSettings.
     */
    private boolean streaming = false;
    /**
     * Attached to format in onServiceConnected; it reacts to connection-state changes that follow
     * a disconnect.
     */
    private ConnectStateListener connectionListener = new ConnectStateListener() {
        // Set by onDisconnect and consumed by the next qualifying onServiceInfo, so the recovery
        // runs at most once per disconnect.
        private boolean pendingReconnect = false;

        @Override
        public void onServiceInfo(NetworkStatus.ConnectionState state) {
            CameraState cameraInfo = AppContainer.getCameraState();

            // Acts only when the state is CONNECTED, no current camera is recorded in
            // AppContainer's camera state, and a disconnect has been seen since the last recovery.
            if ((state != NetworkStatus.ConnectionState.CONNECTED) ||
                    (cameraInfo.getCurrentCamera() != null) || !pendingReconnect) {
                return;
            }
            // Cleared before acting, so repeated CONNECTED reports after one disconnect do not
            // repeat the recovery.
            pendingReconnect = false;

            NetworkStatus network = getSession();
            if (wifiController != null && network != null) {
                // Reports a failed connect for the SSID that is currently joined; getSsid returns
                // "" unless the connection type is WIFI.
                wifiController.postConnectFailed(network.getSsid());
            }
            if (sendController != null) {
                sendController.cancel();
            }

        }

        @Override
        public void onDisconnect() {
            pendingReconnect = true;
        }
    };
    /**
     * Binding callbacks for ImageAppTotalService: a connect wires the listeners and starts
     * monitoring, and a disconnect drops the reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.debug(LOG_CLASS, "name:" + name);
            // The cast to LocalBinder requires the service to run in the same process as this
            // manager.
            NetworkManager.this.service = ((ImageAppTotalService.LocalBinder) service).getService();
            if (NetworkManager.this.service != null) {
                NetworkManager.this.service.setEventListener(bleListener);
                NetworkManager.this.service.setConnectListener(wifiForwarder);
                networkHelper.setStepListener(progressForwarder);

                // Reports onOpened to the registered listener as soon as the service is wired,
                // before the BLE scan starts.
                if (bleListener != null) {
                    bleListener.onOpened();
                }
                // Hands over cameraSettings, which is null if setCameraSettings has not run yet;
                // setCameraSettings also pushes it to a bound service, so the two can happen in
                // either order.
                NetworkManager.this.service.setConnectionListener(cameraSettings);

                // Records in the default preferences whether this bind started a scan: a 3000 ms
                // BLE scan and "BTScanStart" true when AppUtils.canScanBluetooth allows it,
                // otherwise false.
                SharedPreferences scanRestart = PreferenceManager.getDefaultSharedPreferences(appContext);
                if (AppUtils.canScanBluetooth(appContext)) {
                    NetworkManager.this.service.startBleScan(3000L);
                    if (scanRestart != null) {
                        scanRestart.edit().putBoolean("BTScanStart", true).apply();
                    }
                } else if (scanRestart != null) {
                    scanRestart.edit().putBoolean("BTScanStart", false).apply();
                }
            }
            // A new ResponseFormat is made on every connect, even when the binder gave no service,
            // and monitoring starts through startSession.
            format = new ResponseFormat(appContext);
            format.setListener(connectionListener);
            startSession();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.debug(LOG_CLASS, "name:" + name);
            NetworkManager.this.service = null;
            // sync only stops monitoring; format is kept, so getSession still returns its last
            // status after the service goes away.
            sync();
        }
    };
    /**
     * Logs and then relays each callback to listener; also given to sendController as its connect
     * listener.
     */
    private DeviceService.EventListener bleListener = new DeviceService.EventListener() {

        @Override
        public void onReady() {
            Logger2.debug(LOG_CLASS, "onBleScanResultError");
            if (listener != null) {
                listener.onReady();
            }
        }

        @Override
        public void onStopped() {
            Logger2.debug(LOG_CLASS, "onBleConnected");
            if (listener != null) {
                listener.onStopped();
            }
        }

        @Override
        public void onStarted() {
            Logger2.debug(LOG_CLASS, "onSendStart");
            if (listener != null) {
                listener.onStarted();
            }
        }

        @Override
        public void onPaused() {
            Logger2.debug(LOG_CLASS, "onSendCancel");
            if (listener != null) {
                listener.onPaused();
            }
        }

        @Override
        public void onResumed() {
            Logger2.debug(LOG_CLASS, "onSendDisconnected");
            if (listener != null) {
                listener.onResumed();
            }
        }

        @Override
        public void onClosed() {
            Logger2.debug(LOG_CLASS, "onBleScanStart");
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onOpened() {
            Logger2.debug(LOG_CLASS, "onBleServicePrepared");
            if (listener != null) {
                listener.onOpened();
            }
        }

        @Override
        public void onError(int error) {
            Logger2.debug(LOG_CLASS, "status:" + error);
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onMessage(String no, int length, String conect) {
            Logger2.debug(LOG_CLASS, "num:" + no + " / progress:" + length + " / remain:" + conect);
            if (listener != null) {
                listener.onMessage(no, length, conect);
            }
        }

        @Override
        public void onIdle() {
            Logger2.debug(LOG_CLASS, "onBleConnectStart");
            if (listener != null) {
                listener.onIdle();
            }
        }

        @Override
        public void onDataBundle(Bundle data, String devName) {
            Logger2.debug(LOG_CLASS, "uuid:" + devName.toString());
            if (listener != null) {
                listener.onDataBundle(data, devName);
            }
        }

        @Override
        public void onConnecting() {
            Logger2.debug(LOG_CLASS, "onAutoSendAcctrlDone");
            if (listener != null) {
                listener.onConnecting();
            }
        }

        @Override
        public void onNameChanged(String status) {
            Logger2.debug(LOG_CLASS, "status:" + status);
            if (listener != null) {
                listener.onNameChanged(status);
            }
        }

        @Override
        public void onMutedChanged(boolean macAddr) {
            Logger2.debug(LOG_CLASS, "isScan:" + macAddr);
            if (listener != null) {
                listener.onMutedChanged(macAddr);
            }
        }

        @Override
        public void onEnabledChanged(boolean devName) {
            Logger2.debug(LOG_CLASS, "isEnable:" + devName);
            if (listener != null) {
                listener.onEnabledChanged(devName);
            }
        }

        @Override
        public void onServiceFound(UUID uuid, int packetType, Bundle data) {
            Logger2.debug(LOG_CLASS, "uuid:" + uuid.toString() + " / state:" + packetType);
            if (listener != null) {
                listener.onServiceFound(uuid, packetType, data);
            }
        }

        @Override
        public void onDeviceBonded(BluetoothDevice device, String SSID, String ssid, String cameraInfo) {
            Logger2.debug(LOG_CLASS, "devName:" + SSID + " / address:" + ssid + " / state:" + cameraInfo);
            if (listener != null) {
                listener.onDeviceBonded(device, SSID, ssid, cameraInfo);
            }
        }

        @Override
        public void onServiceChanged(UUID uuid, int status, Bundle data) {
            Logger2.debug(LOG_CLASS, "uuid:" + uuid.toString());
            if (listener != null) {
                listener.onServiceChanged(uuid, status, data);
            }
        }

        @Override
        public void onFinished() {
            Logger2.debug(LOG_CLASS, "onBleConnectError");
            if (listener != null) {
                listener.onFinished();
            }
        }

        @Override
        public void onCancelled() {
            Logger2.debug(LOG_CLASS, "onBleServiceDiscovered");
            if (listener != null) {
                listener.onCancelled();
            }
        }

        @Override
        public void onCharacteristic(UUID uuid, int result) {
            Logger2.debug(LOG_CLASS, "uuid:" + uuid.toString() + " / state:" + result);
            if (listener != null) {
                listener.onCharacteristic(uuid, result);
            }
        }

        @Override
        public void onPacket(int result, byte[] packet) {
            Logger2.debug(LOG_CLASS, "result:" + result + " / writeType:" + AppUtils.toHexString(packet));
            if (listener != null) {
                // Before relaying a packet result, it resets the service priority to the first
                // entry of BtCommand.PRIORITIES and clears the mirrored flag; this happens only
                // when a listener is registered.
                setPriority(BtCommand.PRIORITIES[0]);
                setMirrored(false);
                listener.onPacket(result, packet);
            }
        }

        @Override
        public void onStatus(int status) {
            Logger2.debug(LOG_CLASS, "result:" + status);
            if (listener != null) {
                listener.onStatus(status);
            }
        }
    };
    /**
     * Shared by ApConnector, CameraConnector and the service as their ConnectListener; every
     * callback goes on to wifiListener.
     */
    private ConnectListener wifiForwarder = new ConnectListener() {
        @Override
        public void onStep(int packetType, boolean status) {
            if (wifiListener != null) {
                wifiListener.onStep(packetType, status);
            }
        }

        @Override
        public void onResult(WifiAccessPoint result, int progress, boolean error, boolean status) {
            if (wifiListener != null) {
                wifiListener.onResult(result, progress, error, status);
            }
        }

        @Override
        public void onScanList(List<CameraInfo> cameraList, boolean result, boolean error, int status) {
            if (wifiListener != null) {
                wifiListener.onScanList(cameraList, result, error, status);
            }
        }

        @Override
        public void onWifiState(boolean connectState, int category, boolean authInfo) {
            if (wifiListener != null) {
                wifiListener.onWifiState(connectState, category, authInfo);
            }
        }

        @Override
        public void onConnectInfo(boolean error, CameraInfo detail, boolean result, int status) {
            // Stores the camera id on the service before relaying, so it is recorded even when no
            // wifiListener is set.
            if (service != null && detail != null) {
                service.setCameraId(detail.id);
            }
            if (wifiListener != null) {
                wifiListener.onConnectInfo(error, detail, result, status);
            }
        }

        @Override
        public void onWaitStart() {
            if (wifiListener != null) {
                wifiListener.onWaitStart();
            }
        }

        @Override
        public void onError(int error, String devName, CameraInfo csv) {
            if (wifiListener != null) {
                wifiListener.onError(error, devName, csv);
            }
        }

        @Override
        public void onEnabled(boolean message) {
            if (wifiListener != null) {
                wifiListener.onEnabled(message);
            }
        }

        @Override
        public void onVisible(boolean station) {
            if (wifiListener != null) {
                wifiListener.onVisible(station);
            }
        }

        @Override
        public void onFinish() {
            if (wifiListener != null) {
                wifiListener.onFinish();
            }
        }

        @Override
        public void onPrepare() {
            if (wifiListener != null) {
                wifiListener.onPrepare();
            }
        }

        @Override
        public void onCancel() {
            if (wifiListener != null) {
                wifiListener.onCancel();
            }
        }

        @Override
        public void onComplete() {
            if (wifiListener != null) {
                wifiListener.onComplete();
            }
        }
    };
    /**
     * Installed on networkHelper in onServiceConnected; it passes each step to progressListener
     * when that field is set.
     */
    private DeviceService.StepListener progressForwarder = new DeviceService.StepListener() {
        @Override
        public void onStep(int state, int ms, int progress) {
            if (NetworkManager.this.progressListener != null) {
                NetworkManager.this.progressListener.onStep(state, ms, progress);
            }
        }
    };

    @Override
    public void postRequest(int request) {
        // Performs a read with the describeError retry policy and discards the resulting status.
        describeError(request);
    }

    /**
     * Keeps only the application context. Both connectors share transferSession and report through
     * wifiForwarder. Nothing is bound until open() is called.
     */
    public NetworkManager(Context context, Handler handler) {
        this.appContext = context.getApplicationContext();
        networkHelper = new NetworkHelper(context, handler);
        this.handler = handler;
        transferSession = new TaskQueue();

        wifiController = new ApConnector(context, handler, transferSession);
        wifiController.setListener(wifiForwarder);

        sendController = new CameraConnector(context, handler, transferSession);
        sendController.setListener(wifiForwarder);
        sendController.setConnectListener(bleListener);
    }

    @Override
    public boolean isReady() {
        return service != null && service.isReady();
    }

    @Override
    public void startSession() {
        if (format != null) {
            format.startMonitoring();
        }
    }

    @Override
    public void stopSession() {
        if (service != null) {
            service.stopSession();
        }
    }

    @Override
    public boolean isStarted() {
        return service != null && service.isStarted();
    }

    public void stopService() {
        service.stopService();
    }

    @Override
    public boolean isPaired() {
        // Reports whether the shared TaskQueue has work in progress.
        return transferSession.isBusy();
    }

    /**
     * Used by sendFile to route CameraConnector outcomes back to the service.
     */
    interface SendCallback {
        void onSuccess();

        void onFinished();

        void onError(String error);
    }

    /**
     * Returns quietly when there is no sendController or the ssid is empty; otherwise the service
     * must be bound, because it is used without a null check.
     */
    public void sendFile(String ssid) {
        if (sendController == null) {
            return;
        }

        if (ssid.isEmpty()) {
            return;
        }

        // Leaves the foreground state while keeping the notification (stopForeground(false)) and
        // clears the completion flag until onFinished sets it again.
        service.stopForeground(false);
        service.setForegroundRunning(false);
        service.setTransferComplete(false);

        // Whether the service is stopped becomes the reconnect flag, and the service's connect
        // data goes along with the request.
        boolean autoReconnect = service.isStopped();
        byte[] reason = service.getConnectData();

        sendController.connectByName(ssid, autoReconnect, reason, new SendCallback() {
            @Override
            public void onSuccess() {
                service.handleSendSuccess();
            }

            @Override
            public void onFinished() {
                service.setTransferComplete(true);
            }

            @Override
            public void onError(String message) {
                service.handleSendError(message);
            }
        });
    }

    @Override
    public boolean isRecording() {
        if (format == null) return false;
        return format.isActive();
    }

    @Override
    public boolean isPlaying() {
        Logger2.debug(LOG_CLASS, "startWifiCheck");
        if (wifiController == null) {
            return false;
        }
        // Returns true when a Wi-Fi state check was posted, not the Wi-Fi state itself; the answer
        // arrives later through wifiForwarder.
        wifiController.postWifiStateCode();
        return true;
    }

    @Override
    public boolean isConnecting() {
        final NetworkStatus networkSession = getSession();
        if (networkSession == null) return false;
        // In NetworkStatus, getState returns the ConnectionType and getType the ConnectionState,
        // so this is true only for a connected Wi-Fi link.
        return networkSession.getState() == NetworkStatus.ConnectionType.WIFI &&
                networkSession.getType() == NetworkStatus.ConnectionState.CONNECTED;
    }

    @Override
    public boolean authenticate(String username, String password) {
        if (service != null) {
            return service.authenticate(username, password);
        }
        return false;
    }

    @Override
    public boolean isSupported() {
        if (service != null) {
            return service.isSupported();
        }
        return false;
    }

    @Override
    public List<WifiAccessPoint> getServices() {
        Logger2.debug(LOG_CLASS, "###### getAccessPointList");
        return null;
    }

    @Override
    public void refresh() {
        if (service != null) {
            service.refresh();
        }
    }

    @Override
    public String formatPacket(int packetType, byte[] packet) {
        // Tries the write up to 3 times and retries only on "Write_Error", sleeping 500 ms after
        // each one. For example, Write_Error, Write_Error, Success returns Success after about 1
        // s; three Write_Errors return "Write_Error" after 1.5 s. Any other result returns at
        // once.
        if (service == null) return "Critical_Error";

        String result = "Critical_Error";
        for (int i = 0; i < 3; i++) {
            result = service.writePacket(packetType, packet);
            if (packetType == 52 && result.equalsIgnoreCase("Success") && packet.length > 0) {
                // On a successful non-empty type-52 write, a first byte of START turns streaming
                // on, STOP or END turns it off, and any other byte keeps the previous value.
                streaming = packet[0] == BtCommand.START[0] || (streaming && packet[0] != BtCommand.STOP[0] && packet[0] != BtCommand.END[0]);
            }
            if (!result.equalsIgnoreCase("Write_Error")) return result;
            AppUtils.sleep(500L);
        }
        return result;
    }


    @Override
    public void pause() {
        // Sets state to 1, so isWaiting returns true until setVolume stores 0 or less.
        this.state = 1;
    }

    @Override
    public boolean hasConnection() {
        if (service != null) {
            return service.hasConnection();
        }
        return false;
    }

    @Override
    public ArrayList<ApListItem> buildApList(List<CameraInfo> services) {
        if (service != null) {
            return service.buildApList(services);
        }
        return null;
    }

    @Override
    public void setVolume(int index) {
        // Stores the index as state; any positive index makes isWaiting true.
        this.state = index;
    }

    @Override
    public void resume() {
        if (service != null) {
            service.resume();
        }
    }

    @Override
    public String describeError(int errorCode) {
        // Reads up to 3 times and retries only on "Read_Error", sleeping 500 ms after each one,
        // then returns the last status. For example, Read_Error then OK returns OK after 500 ms.
        if (service == null) {
            return "Critical_Error";
        }

        String status = "Critical_Error";
        for (int i = 0; i < 3; i++) {
            status = service.readPacket(errorCode);
            if (!status.equalsIgnoreCase("Read_Error")) break;
            AppUtils.sleep(500L);
        }
        return status;
    }

    @Override
    public void setLooping(boolean wifiStatus) {
        this.accessPointUpdating = wifiStatus;
    }

    @Override
    public void setMirrored(boolean isEmpty) {
        if (service != null) {
            service.setMirrored(isEmpty);
        }
    }

    @Override
    public boolean isBusy() {
        if (service != null) {
            return service.isBusy();
        }
        return false;
    }

    @Override
    public boolean isIdle() {
        if (service != null) {
            return service.isIdle();
        }
        return false;
    }

    @Override
    public void resetState() {
        Logger2.debug(LOG_CLASS, "setWifiEnable");
        // Asks wifiController to turn Wi-Fi on; the result comes back through wifiForwarder.
        wifiController.postWifiState(true);
    }

    @Override
    public void seekTo(long millis) {
        if (service != null) {
            // The argument is used as the BLE scan duration in milliseconds.
            service.startBleScan(millis);
        }
    }

    @Override
    public boolean isFinished() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false while the Bluetooth adapter is disabled, without consulting the service.
        if (!adapter.isEnabled()) return false;
        return service != null && service.isFinished();
    }

    @Override
    public void open() {
        // Starts the service before binding it, so under Android rules it keeps running after
        // unbinding until it is stopped. The count increments even when bindService returns false.
        if (bindCount == 0) {
            appContext.startService(new Intent(appContext, ImageAppTotalService.class));
            boolean result = appContext.bindService(new Intent(appContext, ImageAppTotalService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                Logger2.debug(LOG_CLASS, "bindService(false)");
            }
        }
        bindCount++;
    }

    @Override
    public NetworkStatus getSession() {
        // Null before the first bind, because format does not exist yet.
        if (format != null) return format.getStatus();
        return null;
    }

    @Override
    public void addListener(CameraInfo info) {
        if (sendController != null) {
            // Asks sendController to request a connection to the given camera.
            sendController.requestConnection(info);
        }
    }

    @Override
    public void setKeepAwake(boolean connectivity) {
        if (service != null) {
            service.setKeepAwake(connectivity);
        }
    }

    @Override
    public boolean isInitialized() {
        // True only when an active network exists and has cellular transport.
        ConnectivityManager connectMana = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network nw = connectMana.getActiveNetwork();
        if (nw == null) return false;
        final NetworkCapabilities actNw = connectMana.getNetworkCapabilities(nw);
        if (actNw == null) return false;
        return actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    @Override
    public void connect(CameraInfo bondedDevice) {
        if (service != null) {
            service.connect(bondedDevice);
        }
    }

    @Override
    public boolean isConnected() {
        return service != null && service.isConnected();
    }

    @Override
    public void startPairing(String ssid, String password, boolean flag) {
        if (service != null) {
            // Stops the service's current activity before joining the access point with the given
            // credentials.
            service.stop();
        }
        wifiController.connectAccessPoint(ssid, password, flag);
    }

    @Override
    public boolean startSend() {
        // Stops the service's current activity and sends to the service's target name; the method
        // returns false in every case.
        if (service != null) {
            service.stop();
            sendFile(service.getTargetName());
        }
        return false;
    }

    @Override
    public void stop() {
        if (service != null) {
            service.stop();
        }
    }

    @Override
    public void cancel() {
        // Cancels every task in the shared queue, so work from both wifiController and
        // sendController stops.
        transferSession.cancelAll();
    }

    @Override
    public void setName(String name) {
        if (service != null) {
            service.stop();
            service.setName(name);
        }
    }

    @Override
    public void setAutoReconnect(boolean enabled) {
        if (service != null) {
            service.setAutoReconnect(enabled);
        }
    }

    @Override
    public void setMode(int mode) {
        // Stops the service's current activity, then has wifiController wait for an access-point
        // connection in the given mode.
        Logger2.debug(LOG_CLASS, "waitApConnect");
        if (service != null) {
            service.stop();
        }
        if (wifiController != null) {
            wifiController.waitForApConnect(mode);
        }
    }

    @Override
    public void removeListener(CameraInfo info) {
        if (service != null) {
            service.removeListener(info);
        }
    }

    @Override
    public void setTimeout(int timeout) {
        Logger2.debug(LOG_CLASS, "searchCamera");
        // When the service reports support, the requested timeout is replaced by 10. Both service
        // and format must be non-null here.
        if (service.isSupported()) {
            timeout = 10;
        }
        sendController.searchCamera(format.getNetwork(), timeout);
    }

    @Override
    public void registerCallback(DeviceService.EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void finalize() {
        // Undoes one open() and unbinds when the count reaches zero. Because it overrides
        // Object.finalize, the garbage collector can also call it.
        bindCount--;
        if (bindCount == 0) {
            appContext.unbindService(serviceConnection);
            Logger2.info(LOG_CLASS, "Finalize");
        }
    }

    @Override
    public void release() {
        if (service != null) {
            service.release();
        }
    }

    @Override
    public boolean isAvailable() {
        return service != null && service.isAvailable();
    }

    @Override
    public void flush() {
        if (service != null) {
            service.flush();
        }
    }

    @Override
    public boolean isAttached() {
        if (service != null) {
            return service.isAttached();
        }
        return false;
    }

    @Override
    public void disconnect() {
        if (service != null) {
            service.disconnect();
        }
    }

    /**
     * Like the next two methods, this passes straight to the service and needs it to be bound.
     */
    public boolean startCommand(BleGattOperation operation) {
        return service.startCommand(operation);
    }

    public boolean startConnect(CameraCommand command, app.ble.request.ReadOperation.ReadCallback readCallback) {
        return service.startRead(command, readCallback);
    }

    public boolean startOperation(CameraCommand command, app.ble.request.WriteOperation.WriteCallback writeCallback) {
        return service.startWrite(command, writeCallback);
    }

    @Override
    public boolean isOpen() {
        return service != null && service.isOpen();
    }

    @Override
    public boolean isValid() {
        return service != null && service.isValid();
    }

    @Override
    public boolean isEmpty() {
        return service != null && service.isEmpty();
    }

    @Override
    public BluetoothDevice getDevice() {
        if (service != null) {
            return service.getDevice();
        }
        return null;
    }

    @Override
    public void removeEntry(CameraInfo NVdeviceID) {
        if (sendController != null) {
            // Passes the camera to sendController.connect.
            sendController.connect(NVdeviceID);
        }
    }

    @Override
    public void applyOptions(ConnectListener wifiListener) {
        this.wifiListener = wifiListener;
    }

    @Override
    public void start() {
        if (service != null) {
            service.start();
        }
    }

    @Override
    public void close() {
        if (service != null) {
            service.close();
        }
    }

    @Override
    public void bondDevice(BluetoothDevice cameraInfo, String ssid, boolean range) {
        if (service != null) {
            // Always passes true as the second argument of the service's bondDevice.
            service.bondDevice(cameraInfo, true, ssid, range);
        }
    }

    public void setForeground(boolean b) {
        if (service != null) {
            service.setForegroundRunning(b);
        }
    }

    @Override
    public void sync() {
        // Stops format monitoring; startSession starts it again.
        if (format != null) {
            format.stopMonitoring();
        }
    }

    @Override
    public boolean isStopped() {
        return service != null && service.isStopped();
    }

    public void setCameraSettings(GattBridge.ConnectionListener connectionListener) {
        // Stored so onServiceConnected can apply it on a later bind, and pushed at once if the
        // service is already bound.
        this.cameraSettings = connectionListener;
        if (service != null) {
            service.setConnectionListener(this.cameraSettings);
        }
    }

    @Override
    public void setPriority(int priority) {
        if (service != null) {
            service.setPriority(priority);
        }
    }

    @Override
    public boolean isLocked() {
        return service != null && service.isLocked();
    }

    @Override
    public void setFlags(boolean flagsChanged, boolean hasFlags) {
        // Only logs.
        Logger2.debug(LOG_CLASS, "##### updateAccessPointList");
    }

    @Override
    public boolean isWaiting() {
        // True after pause or after setVolume with a positive index.
        return this.state > 0;
    }

    @Override
    public boolean isVisible() {
        return service != null && service.isVisible();
    }

    @Override
    public boolean isEnabled() {
        return service != null && service.isEnabled();
    }

    @Override
    public boolean isActive() {
        return service != null && service.isActive();
    }

    @Override
    public void sendTo(String ssid, CameraInfo cameraInfo) {
        if (service != null) {
            service.sendTo(ssid, cameraInfo);
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        if (service != null) {
            service.setMuted(isMuted);
        }
    }

    @Override
    public boolean hasCharacteristic(String serviceUuid, String characteristicUuid) {
        return service != null && service.hasCharacteristic(serviceUuid, characteristicUuid);
    }

    @Override
    public boolean isShootingRequested() {
        // Reads the service's mirrored flag, which onPacket clears each time a packet result is
        // relayed.
        return service != null && service.isMirrored();
    }

    @Override
    public boolean isPlayRequested() {
        // Reads the service's muted flag; clearPlayRequest resets it.
        return service != null && service.isMuted();
    }

    @Override
    public void clearPlayRequest() {
        if (service != null) {
            service.setMuted(false);
        }
    }

    /** The camera's live stream as the app last set it over the link (type 52: START on, STOP / END off). */
    @Override
    public app.stream.StreamSettings getStreamSettings() {
        // Built fresh on each call; before any successful type-52 write, streaming is false, so it
        // reports "off".
        return new app.stream.StreamSettings(streaming ? "on" : "off");
    }
}
