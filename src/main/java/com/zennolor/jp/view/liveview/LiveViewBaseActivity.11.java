package com.zennolor.jp.view.liveview;

import app.ble.BleCommand;
import app.control.ControlCallback;
import app.log.AppUtils;
import app.log.Logger2;
import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.renrotro.CameraState;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.lv_parts.FocusController;
import com.zennolor.jp.view.liveview.lv_parts.LongClickRepeater;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewExtension;
import com.zennolor.jp.view.play.browser.PlayActivity;
import com.zennolor.jp.view.setting.ExposureMenu;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public abstract class LiveViewBaseActivity extends BaseConnectActivity {

    public enum PanelSlot {
        None,
        First,
        Second
    }


    protected LiveViewBaseViewModel presenter;

    protected LiveViewExtension liveViewParts;

    protected DeviceService bleService;

    protected TextView valueText;
    protected TextView labelText;
    protected ImageButton increaseButton;
    protected ImageButton decreaseButton;

    protected FocusController focusController;
    protected LongClickRepeater limitControl;
    protected LiveViewControl menuItemSelector;

    protected MenuItem cameraSettings;


    // ===== State flags
    protected boolean secChanged = false;
    protected boolean angleChangedA = false;
    protected boolean angleChangedB = false;
    protected boolean afLocked = false;

    protected boolean commandRetrying = false;
    private boolean returnHomePending = false;

    protected int commandRetryCount = 0;



    protected boolean vlogSupported = false;
    protected int currentIndex = 0;
    protected int currentIndex2 = 0;


    // ===== UI state / timers
    private Timer busyTimer = null;
    protected boolean isResumed = false;

    // =========================================================
    // Listener
    // =========================================================


    public class ControlListener implements ControlCallback {

        @Override
        public void onIntsReceived(int[] values) {

        }

        @Override
        public void onBackRequested() {
            // The branch order matters. The QMenu screen always just finishes, even in movie mode.
            if (context instanceof QMenuActivity) {
                finish();
            } else if (presenter.isMovieMode2()) {
                // Without a handler, the movie-mode state is left unchanged.
                if (handler == null) return;
                handler.post(() -> {
                    presenter.setRecordingMode(false);
                    presenter.setInputEnabled(false);
                    presenter.setRecordingVisible(false);
                });
            } else if (context instanceof SetupWithLiveViewActivity) {
                // Without a presenter, the flag is not stored and the activity stays open.
                BaseViewModel _model = presenter;
                if (_model != null) {
                    Bundle b = _model.getBundle();
                    b.putBoolean("IntervalRec", true);
                    finish();
                }
            } else {
                // Touch mode is reset only while recording has not stopped.
                if (!presenter.getRecordingStopped()){
                    handler.post(() -> presenter.resetTouchMode(true));
                }

            }
        }

        @Override
        public void onFocusError() {
            if (handler == null) return;
            handler.post(() ->
                    DialogManager.showDialog(LiveViewBaseActivity.this,
                            CameraAppEvent.ON_ERROR_FOCUS, null));
        }

        @Override
        public void onLiveViewReady(boolean success, boolean flag) {
            // Live-view parts are set up only on success and only when both the presenter and the
            // parts exist.
            if (presenter != null && liveViewParts != null) {
                if (success) {
                    liveViewParts.initialize(
                            LiveViewBaseActivity.this,
                            settingView,
                            presenter
                    );
                }
            }
        }

        @Override
        public void onFlagsChanged(Boolean focusFlag, Boolean flagA, Boolean flagB) {
            // Only focusFlag is forwarded; flagA and flagB are not passed on.
            LiveViewExtension play = liveViewParts;
            if (play != null) {
                play.update(
                        LiveViewBaseActivity.this,
                        focusFlag,
                        settingView
                );
            }
        }

        @Override
        public void onShowTimedMessage() {
            // Cancelling the earlier timer keeps a single pending clear, so a new message always
            // gets its full 3000 ms before the text is reset.
            if (busyTimer != null) {
                busyTimer.cancel();
                busyTimer = null;
            }
            handler.post(() -> presenter.setDisplayText(getText(R.string.DSC81).toString()));
            // The daemon timer does not keep the process alive. Its run() is on the timer thread,
            // so the text is cleared through the handler.
            busyTimer = new Timer(true);
            busyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    busyTimer.cancel();
                    busyTimer = null;
                    handler.post(() -> presenter.setDisplayText(null));
                }
            }, 3000);
        }

        @Override
        public void onRemainZeroError(int finishCode) {
            // Only finish code 1 shows the dialog; other codes are ignored.
            if (1 == finishCode) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_REMAIN_ZERO, null);
            }
        }
    }


    protected class SettingUpdateListener implements DrumPickerListener {
        @Override
        public void onSettingStart() {
        }

        @Override
        public void onDrumValuesChanged(String k, String v) {
            Logger2.debug("LiveViewLumixBaseActivity", "OnUpdateDrumPicker value1:" + k);
            Logger2.debug("LiveViewLumixBaseActivity", "OnUpdateDrumPicker value2:" + v);
            // Any drum update ends a retry sequence, even when nothing is posted below.
            commandRetrying = false;
            commandRetryCount = 0;

            // Nothing is posted without a handler and a selector, so the text and button state
            // stay as they were.
            if (null == handler || null == menuItemSelector) {
                return;
            }

            handler.post(() -> {
                if (!k.equalsIgnoreCase("")) {
                    // Long.valueOf throws on any non-numeric text. Only the empty string is
                    // skipped above.
                    long shutterValue = Long.valueOf(k);
                    NumberFormat f = new DecimalFormat("###.#");
                    CameraState currentDialCode = menuItemSelector.getLiveViewState();
                    if (null != currentDialCode) {
                        // Shutter-speed dial modes carry tenths. For example, "2505" becomes
                        // 250.5. The "###.#" pattern drops a trailing ".0", so "2500" shows as
                        // "250".
                        if (("menu_item_id_ss_sync".equalsIgnoreCase(currentDialCode.id)) ||
                                ("menu_item_id_f_and_ss_sync".equalsIgnoreCase(currentDialCode.id))) {
                            float tmpData = shutterValue / 10.0f;
                            String str2 = String.format("%s", f.format(tmpData));
                            valueText.setText(str2);
                        } else if (("menu_item_id_ss_angle_sync".equalsIgnoreCase(currentDialCode.id)) ||
                                ("menu_item_id_f_and_ss_angle_sync".equalsIgnoreCase(currentDialCode.id))) {
                            float tmpData = shutterValue / 100.0f;
                            String str2 = f.format(tmpData);
                            if (AppUtils.useTextDegreeUnit())
                                str2 = String.format("%sd", str2);
                            else
                                str2 = String.format("%s\u00b0", str2);
                            valueText.setText(str2);
                        }
                    }
                }
                if (!v.equalsIgnoreCase("")) {
                    // At either limit, one button is disabled, the long-press repeater is stopped,
                    // the pending flag is cleared and focus is released, so a held button stops
                    // sending steps. Any value other than the three handled here changes nothing.
                    if (v.equalsIgnoreCase("lw_lim")) {
                        increaseButton.setEnabled(false);
                        decreaseButton.setEnabled(true);
                        limitControl.stop();
                        if (presenter != null) {
                            presenter.setPendingFlag(false);
                        }
                        if (focusController != null) {
                            focusController.release();
                        }

                    } else if (v.equalsIgnoreCase("up_lim")) {
                        increaseButton.setEnabled(true);
                        decreaseButton.setEnabled(false);
                        limitControl.stop();
                        if (presenter != null) {
                            presenter.setPendingFlag(false);
                        }
                        if (focusController != null) {
                            focusController.release();
                        }

                    } else if (v.equalsIgnoreCase("norm")) {
                        increaseButton.setEnabled(true);
                        decreaseButton.setEnabled(true);

                    }
                }
            });
        }

        // ===== progress dialog =====
        public void notifyProgress(boolean uiVisist) {
            if (uiVisist) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_PROGRESS, null);
            }
        }

        @Override
        public void onSettingSucceeded() {
            // dismissAllOnUiThread closes every dialog, not only the progress one, but only when a
            // progress dialog is showing.
            if (DialogManager.isDialogShowing(LiveViewBaseActivity.this, CameraAppEvent.ON_PROGRESS)) {
                DialogManager.dismissAllOnUiThread(LiveViewBaseActivity.this);
            }
            if (presenter != null) {
                presenter.resetTouchMode(false);
            }
            refreshItemSpinner();
        }

        @Override
        public void onSettingCommandError(String packet) {
            Logger2.debug("LiveViewLumixBaseActivity", "OnSettingCommandError _commandRetryCount:" + commandRetryCount);
            if (presenter == null) return;
            // Retries apply only while one of the change flags is set. Otherwise the error is
            // dropped and the counters keep their values.
            if (!secChanged && !angleChangedA && !angleChangedB && !afLocked) return;
            // Give up after more than three retries.
            if (commandRetryCount > 3) {
                commandRetrying = false;
                commandRetryCount = 0;
                return;
            }
            // The first error only counts and does not resend. With count 0, 1, 2 and 3, the
            // errors resend on counts 1 to 3, and a fifth error resets to 0. So there are at most
            // three resends.
            if (commandRetryCount > 0) {
                // "angle" is sent when angleChangedA or afLocked is set. angleChangedB alone falls
                // through to "sec".
                if (!angleChangedA && !afLocked)
                    cameraSettings.sendSetting("sec", "0");
                else
                    cameraSettings.sendSetting("angle", "0");
            }
            commandRetrying = true;
            commandRetryCount++;
        }

        @Override
        public void onSettingCancelled() {
            // With false, notifyProgress shows nothing and dismisses nothing.
            notifyProgress(false);
        }
    }


    /**
     * Most callbacks here only log. The ones with a body react to errors, status, characteristic
     * writes and service changes.
     */
    private class BleListener implements DeviceService.EventListener {

        @Override
        public void onConnecting() {
            Logger2.log("LiveViewLumixBaseActivity", "onAutoSendAcctrlDone");
        }

        @Override
        public void onReady() {
            Logger2.log("LiveViewLumixBaseActivity", "onBleScanResultError");
        }

        @Override
        public void onStarted() {
            Logger2.log("LiveViewLumixBaseActivity", "onSendStart");
        }

        @Override
        public void onStopped() {
            Logger2.log("LiveViewLumixBaseActivity", "onBleConnected");
        }

        @Override
        public void onPaused() {
            Logger2.log("LiveViewLumixBaseActivity", "onSendCancel");
        }

        @Override
        public void onIdle() {
            Logger2.log("LiveViewLumixBaseActivity", "onBleConnectStart");
        }

        @Override
        public void onError(int error) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleDisconnected");
            // The service is asked to seek 5000 ms after an error.
            if (cameraService != null) {
                cameraService.seekTo(5000L);
            }
        }

        @Override
        public void onResumed() {
            Logger2.log("LiveViewLumixBaseActivity", "onSendDisconnected");
        }

        @Override
        public void onFinished() {
            Logger2.log("LiveViewLumixBaseActivity", "onBleConnectError");
        }

        @Override
        public void onClosed() {
            Logger2.log("LiveViewLumixBaseActivity","onBleScanStart");
        }

        @Override
        public void onOpened() {
            Logger2.log("LiveViewLumixBaseActivity","onBleServicePrepared");
        }

        @Override
        public void onCharacteristic(UUID uuid, int number) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleWriteEnd");
            // Only this one characteristic UUID triggers the flow below; writes to any other
            // characteristic are only logged.
            if (!uuid.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) {
                return;
            }
            // The service field is filled lazily from the presenter. If neither has one, nothing
            // happens.
            if (cameraService == null) {
                if (presenter != null) {
                    cameraService = presenter.getService();
                }
            }
            if (cameraService == null) {
                return;
            }
            // Each check below must pass before flushing. The service must not be stopped, must be
            // idle if attached, must be active, and must be either idle or busy.
            if (cameraService.isStopped()) {
                return;
            }
            if (cameraService.isAttached()) {
                if (!cameraService.isIdle()) {
                    return;
                }
            }
            if (!cameraService.isActive()) {
                return;
            }
            if (!cameraService.isIdle() && !cameraService.isBusy()) {
                return;
            }
            cameraService.flush();
            if (handler != null) {
                // The flag is set inside the same posted task, just before returnToHome runs, so
                // it is already true by the time returnToHome is called.
                handler.post(() -> {
                    openAppSettings();
                    returnHomePending = true;
                    returnToHome();
                });
            }
        }

        @Override
        public void onStatus(int status) {
            // Only statuses 4 and 6 are handled. Status 4 acts only when media storage is denied:
            // it marks the address disconnected only if disconnecting within 5000 ms succeeds,
            // then always sets the priority and shows the dialog.
            if (status == 4) {
                if (AppUtils.isMediaStorageDenied(context)) {
                    if (AppUtils.disconnectService(cameraService, handler, 5000L)) {
                        connectedAddress = "Disconnected";
                    }
                    cameraService.setPriority(BleCommand.commands[0]);
                    DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                }
            } else if (status == 6) {
                // The busy flag goes into the bundle before returning home, so the bundle carries
                // it when returnToHome runs.
                if (presenter.burstActive.getValue()) {
                    Bundle _b = presenter.getBundle();
                    _b.putBoolean("IsShowSubscribeBusyDialog", true);
                }
                returnToHome();
            }
        }

        @Override
        public void onDeviceBonded(BluetoothDevice device, String name, String address, String manufacturer) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleScanResult");
        }

        @Override
        public void onMutedChanged(boolean isMuted) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleConnectTimeOut");
            if (cameraService != null) {
                // The service is stopped before seeking, unlike in onError.
                cameraService.stop();
                cameraService.seekTo(5000L);
            }
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleNotificationEnable");
            // A dialog appears only when notifications are turned off.
            if (!enabled) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_BT_GPS_DISABLE_CONFIRM, null);
            }
        }

        @Override
        public void onPacket(int packet, byte[] data) {
        }

        @Override
        public void onServiceFound(UUID uuid, int instanceId, Bundle b) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleReadEndStreaming");
        }

        @Override
        public void onNameChanged(String data) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleCopyStatus");
        }

        @Override
        public void onDataBundle(Bundle b, final String name) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleNotification");
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onServiceChanged(UUID uuid, int number, Bundle b) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleReadEnd");
            // Only this UUID is handled. A first byte of 3 is ignored, 1 opens the local folder
            // browser, and any other value opens single-content browsing.
            if (uuid.equals(UUID.fromString("c37c7e8d-f484-49c8-acd3-edd2607e5094"))) {
                final byte[] value = b.getByteArray("VALUE");
                if (value[0] == 3)
                    return;

                handler.post(() -> {
                    Intent lvPlay = new Intent(getApplication(), PlayActivity.class);
                    lvPlay.putExtra("FromLiveView", true);
                    if (value[0] == 1) {

                        // Without storage permission, the logo filter is cleared and a dialog
                        // chosen by whether the device runs Android 10 is shown. The activity
                        // stays open and no browser starts.
                        if (!AppUtils.hasPermission(AppUtils.PermissionType.STORAGE, context)) {
                            ImageView logoQview = (ImageView) ((Activity) context).findViewById(R.id.logoQView);
                            if (null != logoQview) {
                                logoQview.setColorFilter(null);
                            }

                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);

                            } else {
                                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_FULL, null);

                            }
                            return;
                        }

                        lvPlay.putExtra("LocalFolderBrowse", true);
                    } else {
                        lvPlay.putExtra("OneContentBrowse", true);
                    }
                    startActivity(lvPlay);
                    // Finishing after startActivity keeps live view off the back stack behind the
                    // browser.
                    finish();
                });
            }
        }

        @Override
        public void onMessage(String packet, int mode, String data) {
            Logger2.log("LiveViewLumixBaseActivity", "onSendProgress");
        }

    }


    // =========================================================
    // DrumPickerListener
    // =========================================================

    public interface DrumPickerListener extends ExposureMenu.SettingChangeListener {

    }

}
