/*
 * Declares what a camera-connection service offers its callers: setters that change behaviour,
 * void commands that start, stop, pair, bond or connect, and synchronous queries for state and
 * data. Results that arrive later are pushed to an EventListener handed over through
 * registerCallback. That listener receives packets, status and error codes, GATT service and
 * characteristic events, bonding outcomes and lifecycle transitions. The interface holds no state
 * of its own; all behaviour comes from its implementations.
 */
package com.zennolor.jp.service;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import app.camera.CameraInfo;
import app.wifi.ConnectListener;
import app.model.WifiAccessPoint;
import app.wifi.ApListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public interface DeviceService {

    /**
     * Each callback carries one kind of asynchronous outcome. Service and characteristic events
     * identify the GATT service by UUID, and onServiceFound and onServiceChanged pass extra values
     * in a Bundle alongside an int status.
     */
    interface EventListener {
        void onPacket(int eventType, byte[] data);
        void onStatus(int status);
        void onError(int errorCode);
        void onMessage(String tag, int code, String message);
        void onCharacteristic(java.util.UUID serviceId, int characteristicId);
        void onDataBundle(Bundle bundle, String source);
        void onServiceFound(java.util.UUID serviceId, int status, Bundle bundle);
        void onServiceChanged(java.util.UUID serviceId, int status, Bundle bundle);
        void onDeviceBonded(BluetoothDevice device, String name, String address, String deviceType);
        void onStarted();
        void onPaused();
        void onResumed();
        void onStopped();
        void onIdle();
        void onConnecting();
        void onFinished();
        void onOpened();
        void onClosed();
        void onReady();
        void onCancelled();
        void onEnabledChanged(boolean enabled);
        void onNameChanged(String name);
        void onMutedChanged(boolean muted);
    }

    interface StepListener {
        void onStep(int direction, int step, int value);
    }

    void setAutoReconnect(boolean enabled);
    void setKeepAwake(boolean enabled);
    void setMirrored(boolean enabled);
    void setLooping(boolean enabled);
    void setTimeout(int millis);
    void setVolume(int volume);
    void setMode(int mode);
    void setPriority(int priority);
    void setName(String name);
    void setFlags(boolean flag1, boolean flag2);
    void setMuted(boolean muted);

    /**
     * Commands return void, so any outcome they produce reaches callers only through the
     * registered EventListener or through the state queries below.
     */
    void start();
    void stop();
    void pause();
    void resume();
    void close();
    void open();
    void flush();
    void sync();
    void cancel();
    void release();
    void disconnect();
    void refresh();
    void stopSession();
    void startSession();
    void resetState();
    void seekTo(long positionMs);
    void removeEntry(CameraInfo camera);
    void addListener(CameraInfo camera);
    void removeListener(CameraInfo camera);
    void connect(CameraInfo camera);
    void applyOptions(ConnectListener listener);
    void sendTo(String address, CameraInfo camera);
    void bondDevice(BluetoothDevice device, String name, boolean locked);
    void registerCallback(EventListener callback);
    void startPairing(String name, String address, boolean confirmed);
    /** Starts the automatic image transfer to the service's target camera. */
    boolean startSend();
    /** Reads this Bluetooth packet type from the camera; the answer reaches the listeners' onServiceChanged. */
    void postRequest(int request);

    NetworkStatus getSession();
    BluetoothDevice getDevice();
    String describeError(int errorCode);
    List<WifiAccessPoint> getServices();
    String formatPacket(int code, byte[] responseData);
    /**
     * Takes a network name and a password and answers with a boolean, rather than reporting the
     * outcome through the listener.
     */
    boolean authenticate(String ssid, String password);
    /**
     * Converts a list of CameraInfo into an ArrayList of ApListItem entries.
     */
    ArrayList<ApListItem> buildApList(List<CameraInfo> cameras);
    /**
     * Each state query answers synchronously with a plain boolean, and none of them takes an
     * argument.
     */
    boolean isReady();
    boolean isWaiting();
    boolean isPlaying();
    boolean isRecording();
    boolean isConnecting();
    boolean isBusy();
    boolean isIdle();
    boolean isOpen();
    boolean isStopped();
    boolean isEmpty();
    boolean isFinished();
    boolean isActive();
    boolean isValid();
    boolean isStarted();
    boolean isLocked();
    boolean isConnected();
    boolean isInitialized();
    boolean isAttached();
    boolean isVisible();
    boolean isEnabled();
    boolean isSupported();
    boolean isPaired();
    boolean isAvailable();
    boolean hasConnection();
    /** The camera has this characteristic in this GATT service. */
    boolean hasCharacteristic(String serviceUuid, String characteristicUuid);
    /** A remote-control (shooting) request is set (setMirrored). */
    boolean isShootingRequested();
    /** A play request is set (setMuted). */
    boolean isPlayRequested();
    void clearPlayRequest();
    /** The camera's live-stream state ("on" while streaming, see isRecording). */
    app.stream.StreamSettings getStreamSettings();
}
