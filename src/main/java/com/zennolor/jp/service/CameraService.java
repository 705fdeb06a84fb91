package com.zennolor.jp.service;

import android.os.Handler;

import java.util.List;

import app.camera.CameraInfo;
import app.renrotro.CameraStatus;
import app.store.AppContainer;

/**
 * The camera's HTTP side as the connecting code uses it (ConnectionManager.getService): finding the
 * camera on the network, pairing through access control, connecting and watching its state.
 * Calls that talk to the camera block; run them off the main thread.
 */
public interface CameraService {

    /** How the pairing identity goes to the camera: plain, or hex-coded with the access grant. */
    enum Mode {
        Normal,
        Encrypt
    }

    void start();

    /** Ends what runs against the camera: HTTP retries, monitoring and the search. */
    void stop();

    void release();

    /** Lets requests reach the camera again after stop. */
    void prepare();

    /**
     * Sends the pairing request. Returns {id, name} as sent (coded in Encrypt mode), or
     * {"encrypt_key_failure"} / {"uuid_or_deviceName_empty"} when there is nothing to send.
     */
    String[] requestPairing(CameraInfo camera, Mode mode);

    /**
     * Asks again with the id and name requestPairing returned. Returns the reply's fields (status,
     * message, mode, ..., address), or null when the camera does not answer.
     */
    String[] pollPairing(CameraInfo camera, String id, String name, Mode mode);

    /** Withdraws a pairing request still pending for the id. */
    void finishPairing(String id);

    /** Tells the service a transfer pairing was settled with the camera at the address. */
    void notifyTransfer(String address);

    /** Opens the session: "ok", "hightemp", "err_already_connected" or another error result. */
    String connect(CameraInfo camera);

    /** Polls the camera's state, posting changes to the listener through the handler. */
    void startMonitoring(CameraInfo camera, Handler handler);

    /** Told the state startMonitoring reads. */
    default void setListener(BluetoothCameraService.ServiceCameraListener listener) {
    }

    /** Sets up a search for the cameras on the Wi-Fi network of that name (the phone's). */
    void prepareSearch(String network);

    /**
     * One search round from a local port in fromPort..toPort, answers awaited for searchTime
     * seconds; the cameras found (never null).
     */
    List<CameraInfo> searchPorts(boolean keepResults, int searchTime, int fromPort, int toPort);

    /** The camera of the open session, or null. */
    CameraInfo getCameraInfo();

    BluetoothCameraService.StatusSource getStatusSource();

    /**
     * The current camera's status from its getstate items: recording slot (sd1, sd2, ssd) and
     * whether it records to an SSD. Never null; the defaults when there is no camera.
     */
    default CameraStatus getCameraStatus() {
        return CameraStatus.of(AppContainer.getCameraState().getCurrentCamera());
    }

    /** Stops watching the camera's state while live view sends its own keep-alives. */
    default void pauseDeviceWatch() {
    }

    /** Watches the camera's state again after pauseDeviceWatch. */
    default void startDeviceWatch() {
    }

    /** The camera's current status, read for the touch AF state. */
    default CameraInfo getTouchStatus() {
        return getCameraInfo();
    }

    /** The focus setting when the service knows it; null (unknown) otherwise. */
    default CameraSettings.FocusSetting getFocusSetting() {
        return null;
    }

    /** The record setting when the service knows it; null (unknown) otherwise. */
    default CameraSettings.RecordSetting getRecordSetting() {
        return null;
    }

    /** No camera is connected through this service any more. */
    default boolean isClosed() {
        return getCameraInfo() == null;
    }

    /** Keeps (true) or stops (false) watching the camera's state. */
    default void setKeepAlive(boolean keepAlive) {
        if (keepAlive) {
            startDeviceWatch();
        } else {
            pauseDeviceWatch();
        }
    }

    /** Turns the service's own camera watching on or off. */
    default void setEnabled(boolean enabled) {
        setKeepAlive(enabled);
    }

    /** Program shift is enabled on the camera; false when the service does not know. */
    default boolean isEnableProgramShift() {
        return false;
    }
}
