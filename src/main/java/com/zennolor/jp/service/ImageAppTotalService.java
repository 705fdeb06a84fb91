package com.zennolor.jp.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Environment;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.ble.GattBridge;
import app.ble.request.BleGattOperation;
import app.ble.request.ReadOperation;
import app.ble.request.WriteOperation;
import app.bt.BtCommand;
import app.camera.CameraInfo;
import app.content.ContentItem;
import app.content.VideoContentItem;
import app.log.UniqueFiles;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.store.AppContainer;
import app.wifi.ApListItem;
import app.wifi.ConnectListener;

import camera.command.CameraCommand;
import device.CameraBrowserDevice;
import transfer.Copier;

/**
 * The Android service that keeps the Bluetooth LE link to the camera (one GattBridge) while screens
 * come and go, relays the camera's location requests (GPS data for type 7) and runs the automatic
 * image transfer the camera asks for over that link. NetworkManager starts and binds it
 * (LocalBinder) and hands it the listeners of the screen in front.
 */
public class ImageAppTotalService extends Service {
    private static final String TAG = "ImageAppTotalService";
    private static final long SCAN_PERIOD_MS = 3000L;
    private static final int NOTIFICATION_ID = 1;

    /** Handed to NetworkManager by onBind. */
    public class LocalBinder extends Binder {
        public ImageAppTotalService getService() {
            return ImageAppTotalService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private GattBridge bridge;
    private Handler handler;
    private DeviceService.EventListener eventListener;
    private ConnectListener connectListener;

    // the camera link as the screens set it
    private int cameraId;
    private int priority;
    private boolean mirrored = false;
    private boolean muted = false;
    private boolean foregroundRunning = false;

    // automatic transfer
    private CameraInfo cameraInfo;
    private String currentTarget = "0";
    private String targetName = "";
    private String statusInfo = "";
    private String sendDirectory = "";
    private boolean autoSend = false;
    private boolean pendingSend = false;
    private volatile boolean sending = false;
    private boolean transferActive = false;
    private boolean transferComplete = false;
    private boolean cancelTransferDone = false;
    private boolean notificationVisible = false;
    private volatile Copier copier;

    // location relay
    private LocationManager locationManager;
    private boolean gpsActive = false;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            saveGpsData(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        bridge = new GattBridge(this, this);
        Logger2.debug(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        setGpsActive(false);
        if (bridge != null) {
            bridge.stopScan();
            bridge.disconnect();
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- listeners

    public void setEventListener(DeviceService.EventListener listener) {
        this.eventListener = listener;
        bridge.setUiCallback(listener);
    }

    public void setConnectListener(ConnectListener listener) {
        this.connectListener = listener;
    }

    public void setConnectionListener(GattBridge.ConnectionListener listener) {
        bridge.setListener(listener);
    }

    // ---------------------------------------------------------------- Bluetooth LE link

    public void startBleScan(long periodMs) {
        bridge.startScan(periodMs);
    }

    public void start() {
        bridge.clearScanResults();
        bridge.startScan(SCAN_PERIOD_MS);
    }

    public void refresh() {
        bridge.startScan(SCAN_PERIOD_MS);
    }

    public void stop() {
        bridge.stopScan();
        bridge.cancelRequest();
    }

    public void close() {
        bridge.stopScan();
    }

    public void flush() {
        bridge.clearScanResults();
    }

    public void release() {
        bridge.disconnect();
    }

    public void disconnect() {
        bridge.disconnect();
    }

    /** Connects to the camera's BLE device (found by a scan or saved). */
    public void bondDevice(BluetoothDevice device, boolean autoConnect, String address, boolean manualConnect) {
        bridge.connectDevice(device, autoConnect, address, manualConnect);
    }

    /**
     * Makes the camera the one the link is for; when no link is up, a scan starts, which connects
     * the last connected saved camera as soon as it advertises.
     */
    public void connect(CameraInfo camera) {
        this.cameraInfo = camera;
        if (!bridge.isConnected()) {
            bridge.startScan(SCAN_PERIOD_MS);
        }
    }

    public BluetoothDevice getDevice() {
        return bridge.getConnectedDevice();
    }

    public ArrayList<ApListItem> buildApList(List<CameraInfo> cameras) {
        return bridge.buildScanResults(cameras);
    }

    /** Write of a packet type; "Success", "Write_Error" or another error result of GattBridge. */
    public String writePacket(int type, byte[] data) {
        return bridge.writeCharacteristic(type, data);
    }

    /** Read of a packet type; "Success", "Read_Error" or another error result of GattBridge. */
    public String readPacket(int type) {
        return bridge.readCharacteristic(type);
    }

    public boolean startCommand(BleGattOperation<?> operation) {
        return bridge.sendRequest(operation);
    }

    public boolean startRead(CameraCommand command, ReadOperation.ReadCallback callback) {
        return bridge.startGetRequest(command, callback);
    }

    public boolean startWrite(CameraCommand command, WriteOperation.WriteCallback callback) {
        return bridge.startReadRequest(command, callback);
    }

    /** Sets the camera address the link and the transfer are for. */
    public void setName(String name) {
        this.targetName = name;
        this.currentTarget = name;
        bridge.setTargetAddress(name);
    }

    public String getTargetName() {
        return targetName;
    }

    public void setKeepAwake(boolean keepAwake) {
        bridge.setKeepAlive(keepAwake);
    }

    public void setAutoReconnect(boolean enabled) {
        bridge.setReconnectPending(enabled);
    }

    public void setCameraId(int id) {
        this.cameraId = id;
    }

    /**
     * The state the link is in, as the screens set it (BtCommand: BT_CONFIRM while a camera is
     * being registered, PRIORITIES[0] / PRIORITY_DEFAULT[0] back to none); GattBridge runs its
     * handshake by it.
     */
    public void setPriority(int priority) {
        this.priority = priority;
        bridge.setGattState(priority);
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean hasCharacteristic(String serviceUuid, String characteristicUuid) {
        return bridge.hasServiceCharacteristic(serviceUuid, characteristicUuid);
    }

    public boolean isConnected() {
        return bridge.isConnected();
    }

    /** The link is up and paired (NetworkManager asks only while Bluetooth is on). */
    public boolean isFinished() {
        return bridge.isConnected();
    }

    /** A connect is running (from its start until a disconnect or the identity is acknowledged). */
    public boolean hasConnection() {
        return bridge.isBusy();
    }

    public boolean isStarted() {
        return bridge.isScanning();
    }

    public boolean isReady() {
        return bridge.isWifiReady();
    }

    public boolean isVisible() {
        return bridge.isWifiTriggered();
    }

    public boolean isAttached() {
        return bridge.isWifiSetupState();
    }

    public boolean isValid() {
        return bridge.isConfirmState();
    }

    public boolean isOpen() {
        return bridge.isDisconnectState();
    }

    /**
     * The camera took the phone's network (STA) rather than offering its own access point, and the
     * app has not connected it there yet: the screens then run the connection steps; once it is
     * connected, as on its access point, a screen shown again leaves the connection as it is.
     */
    public boolean isStopped() {
        return bridge.isStaMode() && AppContainer.getCameraState().getCurrentCamera() == null;
    }

    /** The camera asked to pair (its pairing state). */
    public boolean isEnabled() {
        return bridge.isPairState();
    }

    public boolean isLocked() {
        return bridge.isKeepAlive();
    }

    /** The camera has the remote-controller service. */
    public boolean isAvailable() {
        return bridge.hasGattService();
    }

    /** The camera has the extended image-transfer characteristic. */
    public boolean isSupported() {
        return bridge.hasCharacteristic();
    }

    /** The camera has the live-stream service. */
    public boolean isEmpty() {
        return bridge.hasNotifyService();
    }

    /** The camera asked for an image transfer. */
    public boolean isBusy() {
        return bridge.isTransferRequested();
    }

    /**
     * The camera is linked and connected through the link: the link is up and the camera is the
     * current one. Until then (the link coming up, the Wi-Fi hand-over) the screens run the
     * connection steps; once so, a screen shown again leaves the connection as it is.
     */
    public boolean isIdle() {
        return bridge.isConnected() && AppContainer.getCameraState().getCurrentCamera() != null;
    }

    /** The camera's answer is being taken over Wi-Fi. */
    public boolean isActive() {
        return transferActive;
    }

    /**
     * The linked camera has this characteristic in this GATT service: every caller asks with the
     * camera-setting service and characteristic, the check hasCharacteristic makes.
     */
    public boolean authenticate(String ssid, String password) {
        return hasCharacteristic(ssid, password);
    }

    // ---------------------------------------------------------------- foreground

    /** Whether a screen that manages the link itself (the Bluetooth settings) is in front. */
    public void setForegroundRunning(boolean running) {
        this.foregroundRunning = running;
    }

    public void setNotificationVisible(boolean visible) {
        this.notificationVisible = visible;
        if (!visible) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
        }
    }

    /** Ends the background session: the service leaves the foreground. */
    public void stopSession() {
        stopForeground(true);
        foregroundRunning = false;
    }

    public void stopService() {
        stopSelf();
    }

    // ---------------------------------------------------------------- location relay

    public void setGpsActive(boolean active) {
        this.gpsActive = active;
        if (!active && locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates(LocationManager manager) {
        if (manager == null || !gpsActive) {
            return;
        }
        if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, this)) {
            Logger2.warn(TAG, "no location permission");
            return;
        }
        locationManager = manager;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper());
            }
        }
    }

    /**
     * Keeps the last position as GPSData (Base64 of latitude, longitude, altitude as little-endian
     * doubles and the fix time in ms as a long), which GattBridge sends with write type 7 when the
     * camera asks.
     */
    private void saveGpsData(Location location) {
        byte[] data = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN)
                .putDouble(location.getLatitude())
                .putDouble(location.getLongitude())
                .putDouble(location.getAltitude())
                .putLong(location.getTime())
                .array();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("GPSData", Base64.encodeToString(data, Base64.NO_WRAP)).apply();
    }

    // ---------------------------------------------------------------- automatic transfer

    /** "0" while no single camera is the target (the pending list is sent instead). */
    public String getSendTarget() {
        return currentTarget;
    }

    public void setCurrentTarget(String target) {
        this.currentTarget = target;
    }

    /** The network address (CameraInfo.address) of the connected camera, the one a transfer comes from. */
    public List<String> getPendingList() {
        List<String> pending = new ArrayList<String>();
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        if (camera != null) {
            pending.add(camera.address);
        }
        return pending;
    }

    public void setPendingSend(boolean pending) {
        this.pendingSend = pending;
    }

    public void sendPending(List<String> targets) {
        if (targets == null || targets.isEmpty()) {
            pendingSend = false;
            return;
        }
        sendToTarget(targets.get(0));
    }

    /** Joins the camera at the target over Wi-Fi and takes its images (NetworkManager.sendFile). */
    public void sendToTarget(String target) {
        if (target == null || target.isEmpty()) {
            return;
        }
        targetName = target;
        // the transfer's camera is kept: the connected one at the address its request named
        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        if (current != null && target.equals(current.address)) {
            cameraInfo = current;
        }
        sending = true;
        cancelTransferDone = false;
        ConnectionManager.getEventService(this, handler).startSend();
    }

    public void startSend(String target) {
        sendToTarget(target);
    }

    public void stopSend() {
        sending = false;
        if (copier != null) {
            copier.cancel();
        }
        ConnectionManager.getEventService(this, handler).cancel();
    }

    public boolean isSending() {
        return sending;
    }

    /** Stops a running transfer; isCancelTransferDone tells whether there was one to stop. */
    public void cancelTransfer() {
        if (sending) {
            stopSend();
            cancelTransferDone = true;
        } else {
            cancelTransferDone = false;
        }
    }

    public boolean isCancelTransferDone() {
        return cancelTransferDone;
    }

    public void setAutoSend(boolean enabled) {
        this.autoSend = enabled;
    }

    /** Home's Cancel on the copy's dialog: the transfer under way stops, the automatic one is taken up again. */
    public void resume() {
        cancelTransfer();
        setAutoSend(true);
    }

    public void setTransferActive(boolean active) {
        this.transferActive = active;
    }

    /**
     * The transfer's connection is done (the camera granted it and named what it sends): the
     * photos are taken from the camera its request named (the kept one), whatever CameraState
     * holds by then.
     */
    public void setTransferComplete(boolean complete) {
        this.transferComplete = complete;
        if (complete) {
            CameraInfo kept = cameraInfo;
            receivePhotos(kept != null && targetName.equals(kept.address) ? kept : AppContainer.getCameraState().getCurrentCamera(), sendDirectory);
        }
    }

    /**
     * Takes the camera's photos in the folder the connection named (its auto-upload directory; for
     * the list marker, or none named, its whole card) the phone's copy folder lacks to it, one
     * after another, as the playback copy does, until stopSend; tells the screen's listener the
     * start (onStarted), each file's progress ("index/name", percent, seconds left: onMessage)
     * and the end (onPaused), and records the camera in the history.
     */
    private void receivePhotos(final CameraInfo camera, final String directory) {
        if (camera == null) {
            sending = false;
            return;
        }
        sending = true;
        final Copier copier = this.copier = ConnectionManager.createStatusReader(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraBrowserDevice card = (CameraBrowserDevice) ConnectionManager.createSession(ImageAppTotalService.this, camera, false, 0);
                if (!directory.isEmpty() && !directory.equals("dir_id_mark_list")) {
                    card.setFolderId(directory);
                }
                card.load("");
                List<VideoContentItem> photos = new ArrayList<VideoContentItem>();
                String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + AppContainer.getPathProvider().getDcimFolder();
                for (ContentItem item : card.getItems()) {
                    // a photo the phone holds already (an earlier Send or copy) is not taken again
                    if (item instanceof VideoContentItem && ((VideoContentItem) item).folder == null && item.isPhoto()
                            && !new File(folder, item.fileName).exists()) {
                        photos.add((VideoContentItem) item);
                    }
                }
                new File(folder).mkdirs();
                tell(new Runnable() {
                    public void run() {
                        eventListener.onStarted();
                    }
                });
                copier.start();
                // a Send started after this one was cancelled has its own copier: this one leaves it be
                for (int i = 0; i < photos.size() && sending && copier == ImageAppTotalService.this.copier; i++) {
                    receive(copier, photos.get(i), (i + 1) + "/" + photos.get(i).fileName,
                            UniqueFiles.uniquePath(folder + "/" + photos.get(i).fileName));
                }
                copier.release();
                AppContainer.getHistoryManager().recordHistory(camera);
                if (copier == ImageAppTotalService.this.copier) {
                    sending = false;
                }
                tell(new Runnable() {
                    public void run() {
                        eventListener.onPaused();
                    }
                });
            }
        }, "PhotoSend").start();
    }

    /** One photo copied to path; its progress told as it goes. Returns when the copy has ended. */
    private void receive(Copier copier, VideoContentItem photo, final String label, String path) {
        final CountDownLatch done = new CountDownLatch(1);
        final long start = System.currentTimeMillis();
        copier.copy(photo, path, 0, new Copier.Listener() {
            public void onQuality(String quality) {
            }

            public void onProgress(int item, final int percent, long bytes) {
                long spent = System.currentTimeMillis() - start;
                final String left = percent > 0 ? String.valueOf(spent * (100 - percent) / percent / 1000) : "";
                tell(new Runnable() {
                    public void run() {
                        eventListener.onMessage(label, percent, left);
                    }
                });
            }

            public void onStatus(String status) {
                Logger2.debug(TAG, "copied " + label + ": " + status);
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs r on the main thread for the screen's listener, if one is set. */
    private void tell(final Runnable r) {
        handler.post(new Runnable() {
            public void run() {
                if (eventListener != null) {
                    r.run();
                }
            }
        });
    }

    /** The transfer connection was made; the camera is CameraState's current one. */
    public void handleSendSuccess() {
        transferActive = true;
        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        if (connectListener != null && current != null) {
            connectListener.onConnectInfo(true, current, false, 0);
        }
    }

    /** The transfer's result value: the camera's auto-upload directory, or the list marker. */
    public void handleSendError(String message) {
        this.sendDirectory = message;
    }

    /** Which auto-upload item the transfer asks the camera for (compared by reference). */
    public byte[] getConnectData() {
        return bridge.hasCharacteristic() ? BtCommand.DIR_NAME : BtCommand.DIR_ID_MARK;
    }

    public void setCameraInfo(CameraInfo camera) {
        this.cameraInfo = camera;
    }

    /** A transfer to the kept camera is running. */
    public boolean isCameraReady() {
        return cameraInfo != null && sending;
    }

    public void removeListener(CameraInfo camera) {
        if (camera != null && camera == cameraInfo) {
            cameraInfo = null;
        }
    }

    public void sendTo(String target, CameraInfo camera) {
        this.cameraInfo = camera;
        sendToTarget(target);
    }

    public void setStatusInfo(String status) {
        this.statusInfo = status == null ? "" : status;
    }

    public void clearStatus() {
        this.statusInfo = "";
    }

    public void clearTransfer() {
        sending = false;
        transferActive = false;
        pendingSend = false;
        cameraInfo = null;
    }

    public void resetTransfer() {
        sending = false;
        pendingSend = false;
        cancelTransferDone = false;
        currentTarget = "0";
    }
}
