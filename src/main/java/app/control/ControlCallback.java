package app.control;

import app.dialog.CameraAppEvent;

/**
 * What the live-view presenter tells its screen: settings and status changes, command progress,
 * errors, stream start and stop, interval results and dialog requests.
 */
public interface ControlCallback {
    void onSettingsChanged();

    void onIntsReceived(int[] values);

    void onBackRequested();

    void onFocusError();

    void onLiveViewReady(boolean success, boolean flag);

    void onFlagsChanged(Boolean focusFlag, Boolean flagA, Boolean flagB);

    void onShowTimedMessage();

    void onRemainZeroError(int finishCode);

    void openQuickMenu(String QMenuDispType);

    void clearCaptureValue(int param);

    void onProgressEvent();

    void onCloseDialogs();

    void onDisconnectFinished();

    void onShootModeChanged();

    void onStreamStopped();

    void onStartStreamSuccess();

    void onIntervalSetResult(String result, byte command_code);

    void onPhotoMarkingMaxError();

    void onDialogEvent(CameraAppEvent event);

    void onErrorCode(int errCode);

    void updateStatusText(int arg1, int totalRecorded);

    /** The shutter button went down / up on the presenter's side; the screen may follow it. */
    default void onShutterPressed() {
    }

    default void onShutterReleased() {
    }
}
