package app.base;

import android.content.Intent;
import android.os.Bundle;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.Logger2;

import com.zennolor.jp.service.DeviceService;

/**
 * The connection session of one screen (BaseConnectActivity.startCameraSession). It keeps the
 * screen, its view model and the dialogs the screen shows for the camera's transfer notices
 * (upload finished, upload error, update in progress), answers the confirmations of those dialogs,
 * and reads the flags that a finished screen hands back in its result intent (the view model's
 * bundle, see BaseConnectActivity.saveAndCleanup).
 */
public class CameraSession {
    private static final String TAG = "CameraSession";

    private BaseConnectActivity activity;
    private BaseViewModel viewModel;
    private boolean deviceConnected;
    private boolean stopped;

    private CameraAppEvent uploadedEvent;
    private CameraAppEvent uploadErrorEvent;
    private CameraAppEvent updateEvent;

    public void setup(BaseConnectActivity activity, BaseViewModel viewModel, boolean isDeviceConnected) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.deviceConnected = isDeviceConnected;
        this.stopped = false;
    }

    /** The dialogs for "files uploaded" and "upload failed". */
    public void setConnectEvents(CameraAppEvent uploadedEvent, CameraAppEvent uploadErrorEvent) {
        this.uploadedEvent = uploadedEvent;
        this.uploadErrorEvent = uploadErrorEvent;
    }

    /** The progress dialog shown while the camera updates. */
    public void setEncryptionFailEvent(CameraAppEvent updateEvent) {
        this.updateEvent = updateEvent;
    }

    private DeviceService getService() {
        return viewModel != null ? viewModel.service : null;
    }

    /** Stops the session; the update progress dialog is taken down. */
    public void stop() {
        stopped = true;
        if (activity != null && updateEvent != null && DialogManager.isDialogShowing(activity, updateEvent)) {
            DialogManager.dismissDialogOnUiThread(activity, updateEvent);
        }
    }

    public void resume() {
        stopped = false;
    }

    /**
     * Brings the connection state up to date: a session started with a connected device that finds
     * the service no longer connected records the disconnect in the view model's bundle.
     */
    public void refresh() {
        if (stopped || viewModel == null) {
            return;
        }
        DeviceService service = getService();
        boolean connected = service != null && service.isConnected();
        if (deviceConnected && !connected) {
            Logger2.d(TAG, "device disconnected");
            viewModel.onDeviceDisconnected(0);
        }
        deviceConnected = connected;
    }

    public void restart() {
        stop();
        resume();
        refresh();
    }

    /**
     * The session lets go of the device: it reports no disconnect from here on. The camera's link
     * stays: a playback screen releases its session whenever one of its views closes (a one-item
     * screen, a group) and goes on using the link, as live view and Home do after it.
     */
    public void disconnect() {
        deviceConnected = false;
    }

    /** From here on the session shows no dialogs. */
    public void clearListeners() {
        uploadedEvent = null;
        uploadErrorEvent = null;
        updateEvent = null;
    }

    public void release() {
        stop();
        clearListeners();
        activity = null;
        viewModel = null;
    }

    /**
     * Stops the current connection when asked to and has the service look for the camera again.
     * With showBusy the camera is reported busy (it is working on its own) while that happens.
     */
    public void reconnect(boolean closeFirst, boolean showBusy) {
        if (closeFirst) {
            disconnect();
            if (getService() != null) {
                getService().disconnect();
            }
        }
        if (showBusy && activity != null) {
            DialogManager.showDialog(activity, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL, null);
        }
        DeviceService service = getService();
        if (service != null && !service.isFinished()) {
            service.seekTo(5000L);
        }
    }

    /** "Cancel" on the files-uploaded notice. */
    public void onFileUploadedNotify() {
        dismiss(uploadedEvent);
    }

    /** "OK" on the files-uploaded notice: the new files are copied to the phone. */
    public void onFileUploadedNotifyConfirmed() {
        dismiss(uploadedEvent);
        DeviceService service = getService();
        if (service != null) {
            service.startSend();
        }
    }

    public void onFileUploadingErrorConfirmed() {
        dismiss(uploadErrorEvent);
    }

    /** A camera warning (fan, battery) was acknowledged. */
    public void onWarningConfirmed() {
        if (activity != null) {
            DialogManager.dismissDialogOnUiThread(activity, CameraAppEvent.ON_FAN_ALERT);
            DialogManager.dismissDialogOnUiThread(activity, CameraAppEvent.ON_WARN_DISP_BATTERY_DEGRADATION);
        }
    }

    private void dismiss(CameraAppEvent event) {
        if (activity != null && event != null && DialogManager.isDialogShowing(activity, event)) {
            DialogManager.dismissDialogOnUiThread(activity, event);
        }
    }

    private static Bundle extrasOf(Intent data) {
        return data != null ? data.getExtras() : null;
    }

    /** The screen that returned asks for the camera to be connected again (finishWithReconnect). */
    public boolean handleResult(Intent data) {
        Bundle extras = extrasOf(data);
        return extras != null && extras.getBoolean("ReconnectDevice", false);
    }

    /** The device was disconnected while the returning screen was open. */
    public boolean isDisconnected(Intent data) {
        Bundle extras = extrasOf(data);
        return extras != null && extras.getBoolean("DeviceDisconnectedKey", false);
    }

    /** The returning screen asks for another screen ("MoveToOtherKey"). */
    public boolean isNavigateRequested(Intent data) {
        return getNavigateTarget(data) != null;
    }

    public String getNavigateTarget(Intent data) {
        Bundle extras = extrasOf(data);
        return extras != null ? extras.getString("MoveToOtherKey") : null;
    }

    public boolean isLiveViewRequested(Intent data) {
        String target = getNavigateTarget(data);
        return target != null && target.equalsIgnoreCase("LiveView");
    }
}
