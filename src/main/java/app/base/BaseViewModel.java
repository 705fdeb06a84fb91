/*
 * Keeps the per-screen state for talking to the current camera: the Android context and handler, a
 * CameraRemote session built from AppContainer's current camera, and the listeners the screen
 * supplies. A DeviceService is created lazily through ConnectionManager and given two inner
 * forwarders, ServiceEventForwarder and BleCallback. They relay events to whichever listeners the
 * fields hold when each event arrives. BleCallback also repositions the service by screen type and
 * drives the copy-progress and auto-send dialogs, while LiveViewCallback posts setting results
 * onto the handler. Rebinding swaps these fields without re-registering with the service, and
 * after release the nulled listeners mean events are dropped.
 */
package app.base;

import app.log.AppUtils;
import app.log.Logger2;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.ble.GattBridge;
import app.ble.request.CameraWifiOperation;
import app.camera.CameraRemote;
import app.control.ControlCallback;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.camera.CameraInfo;
import app.renrotro.CameraStatus;
import app.model.ConnectionManager;
import app.model.WifiAccessPoint;
import app.store.AppContainer;
import app.common.CommonDialog;
import app.wifi.ConnectListener;

import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.NetworkManager;
import com.zennolor.jp.view.bluetooth.BluetoothSettingActivity;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.liveview.LiveViewBaseActivity;
import com.zennolor.jp.view.liveview.LiveViewControl;
import com.zennolor.jp.view.setting.ExposureMenu;

import java.util.List;
import java.util.UUID;

public class BaseViewModel {
    /**
     * Log tag passed to every Logger2 call in this class and its inner classes.
     */
    private final String tag = "BaseViewModel";

    /**
     * Created on demand through createService by getService or initialize; null until then, and
     * while ConnectionManager returns no service.
     */
    protected DeviceService service;
    /**
     * Created at most once in createService and reused, so the same forwarder object is applied to
     * every service this model hands out.
     */
    protected ServiceEventForwarder serviceListener;
    /**
     * Like serviceListener, created at most once and registered with each service that
     * createService returns or that initialize reuses.
     */
    protected BleCallback bleCallback;

    /**
     * Null when AppContainer had no current camera at construction, and set to null again by
     * onDisconnected.
     */
    public CameraRemote session;

    public Context context;
    /**
     * Per-instance scratch bundle; in this class only onDeviceDisconnected writes to it, and
     * getBundle exposes it.
     */
    private Bundle bundle;
    public Handler handler;
    /**
     * Notified of a disconnect only when viewListener is null; see onDisconnected.
     */
    public ControlCallback pictureListener;
    /**
     * Receives the error type from onDisconnected and takes priority over pictureListener there.
     */
    protected ActivityResultHelper viewListener;
    /**
     * Target of ServiceEventForwarder; it is read at event time, so replacing it redirects service
     * events without touching the service.
     */
    protected ConnectListener serviceEventListener;
    /**
     * Target of BleCallback; each BleCallback event is passed on only while this is non-null.
     */
    protected DeviceService.EventListener bleListener;
    /**
     * Created only by the two constructors that take view listeners; the other two leave it null.
     */
    protected LiveViewCallback liveViewCallback;
    protected LiveViewBaseActivity.DrumPickerListener liveViewListener;
    /**
     * Receives the callbacks that LiveViewCallback posts to the handler.
     */
    protected ExposureMenu.SettingChangeListener settingListener;

    /**
     * Changed only through setConnected and read only by isConnected in this class.
     */
    protected boolean connected = false;
    protected boolean busy = false;

    /**
     * Target of forwardingListener, set through setEventListener.
     */
    GattBridge.ConnectionListener eventListener;

    /**
     * Defaults to true; see setAutoSendEnabled.
     */
    protected boolean autoSendEnabled = true;

    /**
     * Each constructor stores the context and handler, makes a fresh bundle and calls
     * createSession last, so session reflects the camera that is current at creation time. This
     * form keeps the picture and BLE listeners.
     */
    public BaseViewModel(Context context, Handler handler, ControlCallback pictureListener, DeviceService.EventListener bleListener) {
        this.context = context;
        this.handler = handler;
        this.bundle = new Bundle();
        this.pictureListener = pictureListener;
        this.bleListener = bleListener;
        createSession();
    }

    /**
     * Minimal form with no listeners, so BleCallback and ServiceEventForwarder events are dropped
     * until listeners arrive through initialize or the setters.
     */
    public BaseViewModel(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.bundle = new Bundle();
        createSession();
    }

    /**
     * Form for connection screens; it also creates a LiveViewCallback, which the first two
     * constructors do not.
     */
    public BaseViewModel(Context context, Handler handler, ConnectListener serviceEventListener, DeviceService.EventListener bleListener, ActivityResultHelper viewListener) {
        this.context = context;
        this.handler = handler;
        this.bundle = new Bundle();
        this.serviceEventListener = serviceEventListener;
        this.bleListener = bleListener;
        this.viewListener = viewListener;
        this.liveViewCallback = new LiveViewCallback();
        createSession();
    }

    /**
     * Form for live view and exposure settings: LiveViewCallback posts setting results to
     * settingListener on the given handler.
     */
    public BaseViewModel(Context context, Handler handler, LiveViewBaseActivity.DrumPickerListener liveViewListener, ExposureMenu.SettingChangeListener settingListener) {
        this.context = context;
        this.handler = handler;
        this.bundle = new Bundle();
        this.liveViewListener = liveViewListener;
        this.settingListener = settingListener;
        this.liveViewCallback = new LiveViewCallback();
        createSession();
    }

    /**
     * Reads the current camera from AppContainer's camera state; with none selected, session is
     * left untouched, which at construction means null.
     */
    private void createSession() {
        CameraInfo curInfo = AppContainer.getCameraState().getCurrentCamera();
        if (curInfo != null) {
            this.session = new CameraRemote(curInfo.address, curInfo.getUuid());
        }
    }

    /**
     * Swaps only the context, the handler and the two live-view listeners; the BLE, service and
     * view listeners and the service registration stay as they were.
     */
    public void rebindViews(Context ctx, Handler handler,
                            LiveViewBaseActivity.DrumPickerListener pickerListener,
                            ExposureMenu.SettingChangeListener changeListener) {
        this.context = ctx;
        this.handler = handler;
        this.liveViewListener = pickerListener;
        this.settingListener = changeListener;
    }

    public CameraRemote getSession() {
        return session;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Lazily creates the service; when createService returns null the field stays null, so the
     * next call tries again.
     */
    public DeviceService getService() {
        if (this.service == null) {
            this.service = createService();
        }
        return service;
    }


    public void setEventListener(GattBridge.ConnectionListener listener) {
        this.eventListener = listener;
    }

    /**
     * Stores the listener that BleCallback forwards to and, if a service already exists, also
     * registers it directly with that service; with no service only the field changes.
     */
    public void setBleListener(DeviceService.EventListener listener) {
        this.bleListener = listener;
        if (this.service != null) {
            this.service.registerCallback(bleListener);
        }
    }

    /**
     * When false, BleCallback.onNameChanged neither dismisses dialogs on "Complete" nor shows the
     * receiving dialog on "Copying".
     */
    public void setAutoSendEnabled(boolean enable){
        this.autoSendEnabled = enable;
    }

    /**
     * Drops the context, handler and screen listeners; service, session, pictureListener and
     * eventListener are kept. Afterwards post returns false and the forwarders drop events whose
     * targets are now null.
     */
    public void release() {
        context = null;
        handler = null;
        serviceEventListener = null;
        bleListener = null;
        viewListener = null;
        liveViewListener = null;
        settingListener = null;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Asks ConnectionManager for the service with the current context and handler, so those must
     * be set first. A null result is returned with nothing registered; otherwise the shared
     * forwarders are created if missing, applied and registered. The service is returned without
     * being stored: getService and initialize store it.
     */
    public DeviceService createService() {
        DeviceService serverService = ConnectionManager.getEventService(context, handler);

        if (serverService == null) {
            return null;
        }

        if (serviceListener == null) {
            serviceListener = new ServiceEventForwarder();
        }

        if (bleCallback == null) {
            bleCallback = new BleCallback();
        }

        serverService.applyOptions(serviceListener);
        serverService.registerCallback(bleCallback);

        return serverService;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Repositions an unfinished service with the same values BleCallback uses: 5000 for
     * HomeActivity, 10000 for BluetoothSettingActivity, 3000 for any other context. Then notifies
     * a listener, clears session and always returns false.
     */
    public boolean onDisconnected(boolean isConnected, int errorType) {
        Logger2.d(tag, "OnDisconnected");

        // The isFinished check means a service that has already finished is left where it is.
        if (service != null) {
            if (!service.isFinished()) {
                if (context instanceof HomeActivity) {
                    Logger2.d(tag, "HomeActivity");
                    service.seekTo(5000L);
                } else if (context instanceof BluetoothSettingActivity) {
                    Logger2.d(tag, "BluetoothSettingActivity");
                    service.seekTo(10000L);
                } else {
                    service.seekTo(3000L);
                }
            }
        }

        // Only one listener is told: viewListener when set, otherwise pictureListener, otherwise
        // neither.
        if (viewListener != null) {
            viewListener.onResult(errorType);
        } else if (pictureListener != null) {
            pictureListener.onDisconnectFinished();
        }
        // Cleared even when no listener was notified; createSession runs only from the
        // constructors, so getSession returns null from here on for this instance.
        session = null;

        return false;
    }

    public void onMessage(CameraStatus message){

    }

    /**
     * Marks the disconnect in bundle under "DeviceDisconnectedKey" and always returns true.
     */
    public boolean onDeviceDisconnected(int errorType) {
        if (bundle != null) {
            bundle.putBoolean("DeviceDisconnectedKey", true);
        }
        return true;
    }

    /**
     * Returns the handler's result, or false without running anything once release or a setter has
     * left handler null.
     */
    protected boolean post(Runnable runnable) {
        if (handler != null) {
            return handler.post(runnable);
        }
        return false;
    }

    /**
     * Has the same effect as setContext: only the context and handler change, and listeners and
     * service registration stay as they are.
     */
    public void updateContext(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Blocks the calling thread for waitTime milliseconds through Thread.sleep; an interrupt ends
     * the wait early, and the exception is only printed, not rethrown.
     */
    protected void pause(long waitTime) {
        try {
            Thread.sleep(waitTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Registered with the service in createService and initialize. Each event is passed to
     * bleListener when one is set. onFinished, onError and onMutedChanged first reposition the
     * service by screen type, and onStarted, onMessage and onNameChanged also update dialogs,
     * which casts context to Activity.
     */
    protected class BleCallback implements DeviceService.EventListener {
        @Override
        public void onStopped() {
            Logger2.log(tag, "onBleConnected");

            if (bleListener != null) {
                bleListener.onStopped();
            }
        }

        @Override
        public void onFinished() {
            Logger2.d(tag, "onBleConnectError");

            // The service is stopped before seekTo here, whereas onError calls seekTo
            // without stopping.
            if (service != null) {
                service.stop();
                if (context instanceof HomeActivity) {
                    Logger2.d(tag, "HomeActivity");
                    service.seekTo(5000L);
                } else if (context instanceof BluetoothSettingActivity) {
                    Logger2.d(tag, "BluetoothSettingActivity");
                    service.seekTo(10000L);
                } else {
                    service.seekTo(3000L);
                }
            }

            if (bleListener != null) {
                bleListener.onFinished();
            }
        }

        @Override
        public void onOpened() {
            Logger2.log(tag, "onBleServicePrepared");

            if (bleListener != null) {
                bleListener.onOpened();
            }
        }

        @Override
        public void onError(int status) {
            Logger2.log(tag, "onBleDisconnected");

            // Unlike onDisconnected, no isFinished check guards this repositioning.
            if (service != null) {
                if (context instanceof HomeActivity) {
                    Logger2.d(tag, "HomeActivity");
                    service.seekTo(5000L);
                } else if (context instanceof BluetoothSettingActivity) {
                    Logger2.d(tag, "BluetoothSettingActivity");
                    service.seekTo(10000L);
                } else {
                    service.seekTo(3000L);
                }
            }

            if (bleListener != null) {
                bleListener.onError(status);
            }
        }

        @Override
        public void onIdle() {
            if (bleListener != null) {
                bleListener.onIdle();
            }
        }

        @Override
        public void onClosed() {
            if (bleListener != null) {
                bleListener.onClosed();
            }
        }

        @Override
        public void onCancelled() {
            if (bleListener != null) {
                bleListener.onCancelled();
            }
        }

        @Override
        public void onDataBundle(Bundle bundle, String value) {
            Logger2.log(tag, "onBleNotification");

            if (bleListener != null) {
                bleListener.onDataBundle(bundle, value);
            }
        }

        @Override
        public void onPacket(int result, byte[] data) {
            Logger2.log(tag, "onBleRemoteControlResult");

            if (bleListener != null) {
                bleListener.onPacket(result, data);
            }
        }

        @Override
        public void onStatus(int result) {
            Logger2.log(tag, "onBleImageTransferResult");

            if (bleListener != null) {
                bleListener.onStatus(result);
            }
        }

        @Override
        public void onServiceChanged(UUID uuid, int status, Bundle bundle) {
            Logger2.log(tag, "onBleReadEnd");

            if (bleListener != null) {
                bleListener.onServiceChanged(uuid, status, bundle);
            }
        }

        @Override
        public void onServiceFound(UUID uuid, int status, Bundle bundle) {
            Logger2.log(tag, "onBleReadEndStreaming");

            if (bleListener != null) {
                bleListener.onServiceFound(uuid, status, bundle);
            }
        }

        @Override
        public void onCharacteristic(UUID uuid, int status) {
            Logger2.log(tag, "onBleWriteEnd");

            if (bleListener != null) {
                bleListener.onCharacteristic(uuid, status);
            }
        }

        @Override
        public void onDeviceBonded(BluetoothDevice remoteDeiver, String bleName, String macAddress, String pairingMacAddress) {
            Logger2.log(tag, "onBleScanResult");

            if (bleListener != null) {
                bleListener.onDeviceBonded(remoteDeiver, bleName, macAddress, pairingMacAddress);
            }
        }

        @Override
        public void onReady() {
            Logger2.log(tag, "onBleScanResultError");

            if (bleListener != null) {
                bleListener.onReady();
            }
        }

        @Override
        public void onEnabledChanged(boolean result) {
            Logger2.log(tag, "onBleNotificationEnable");

            if (bleListener != null) {
                bleListener.onEnabledChanged(result);
            }
        }

        @Override
        public void onStarted() {
            Logger2.log(tag, "onSendStart");
            final Bundle extras = new Bundle();

            // Casts context to Activity, so this event has to arrive while an Activity is bound;
            // the copy dialog opens with empty texts that onMessage fills in later.
            PairingDialogs.showCopyDialog((Activity) context, "", "", "");
            if (bleListener != null) {
                bleListener.onStarted();
            }
        }

        @Override
        public void onMessage(final String fileName, final int progress, final String remainSecond) {
            Logger2.log(tag, "onSendProgress");
            final String str2;
            final String str3;

            // The value is split at "/" into the copy index and the file name.
            int n = fileName.indexOf("/");
            // indexOf finds the first slash: "3/a.jpg" gives "3" and "a.jpg", "1/dir/a.jpg" gives
            // "1" and "dir/a.jpg", and a value with no slash blanks both fields.
            if (n > -1) {
                str2 = fileName.substring(0, n);
                str3 = fileName.substring(n + 1, fileName.length());
            } else {
                str2 = "";
                str3 = "";
            }

            // Dialog updates are posted to the handler and are skipped when there is none, while
            // the forwarding to bleListener below happens at once in either case.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.callSetProgress((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.dialog_browse_copy_progress, progress);
                        DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.dialog_browse_copy_count_text, context.getString(R.string.dialog_browse_action_process_copy_description));
                        DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.dialog_browse_copy_index, str2);
                        DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.dialog_browse_copy_filename, str3);
                        // An empty remainSecond leaves the remaining-time text unchanged; any
                        // other value is parsed as an integer count of seconds.
                        if (!remainSecond.equalsIgnoreCase("")) {
                            final int s = Integer.valueOf(remainSecond);
                            String secondText = "";

                            // There are three bands. s=45 formats 45 into the seconds string.
                            // s=150 formats 150/60=2 into the minutes string, because the division
                            // truncates. At s=3600 or more, the fixed
                            // dialog_browse_action_process_copy_description_under_hour string is
                            // shown with no number.
                            if (s < 60) {
                                secondText = String.format(context.getString(R.string.dialog_browse_action_process_copy_second), s);
                                DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.dialog_browse_copy_remain_seconds, secondText);
                            } else if (s >= 3600) {
                                secondText = context.getString(R.string.dialog_browse_action_process_copy_description_under_hour);
                                DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.dialog_browse_copy_remain_seconds, secondText);
                            } else {
                                secondText = String.format(context.getString(R.string.dialog_browse_action_process_copy_minute), (s / 60));
                                DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.dialog_browse_copy_remain_seconds, secondText);
                            }
                        }
                    }
                });
            }
            if (bleListener != null) {
                bleListener.onMessage(fileName, progress, remainSecond);
            }
        }

        @Override
        public void onPaused() {
            Logger2.log(tag, "onSendCancel");

            if (bleListener != null) {
                bleListener.onPaused();
            }
        }

        @Override
        public void onResumed() {
            Logger2.log(tag, "onSendDisconnected");

            if (bleListener != null) {
                bleListener.onResumed();
            }
        }

        @Override
        public void onMutedChanged(boolean muted) {
            // Same stop-then-reposition sequence as onFinished, run for either muted value before
            // forwarding.
            if (service != null) {
                service.stop();
                if (context instanceof HomeActivity) {
                    Logger2.d(tag, "HomeActivity");
                    service.seekTo(5000L);
                } else if (context instanceof BluetoothSettingActivity) {
                    Logger2.d(tag, "BluetoothSettingActivity");
                    service.seekTo(10000L);
                } else {
                    service.seekTo(3000L);
                }
            }

            if (bleListener != null) {
                bleListener.onMutedChanged(muted);
            }
        }

        @Override
        public void onConnecting() {
            Logger2.log(tag, "onAutoSendAcctrlDone");

            if (bleListener != null) {
                bleListener.onConnecting();
            }
        }

        /**
         * All work here, including forwarding to bleListener, runs inside the posted runnable.
         * With no handler the status is dropped entirely, unlike onMessage, which forwards
         * either way.
         */
        @Override
        public void onNameChanged(final String status) {
            Logger2.log(tag, "onBleCopyStatus");

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Statuses are acted on only while the service reports idle or busy;
                        // otherwise no dialog changes, but the status is still forwarded below.
                        // Matching ignores case, and an unrecognised status is only forwarded.
                        if (service.isIdle() || service.isBusy()) {
                            if (status.equalsIgnoreCase("Complete")) {
                                // Dismisses every dialog on completion unless auto-send is off or
                                // one of the two auto-send error dialogs is showing, so those
                                // errors stay on screen.
                                if (autoSendEnabled && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND) && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_NOT_SEND_IMAGE)) {
                                    DialogManager.dismissAllOnUiThread((Activity) context);
                                }
                            } else if (status.equalsIgnoreCase("Copying")) {
                                // Together with the outer check, the receiving dialog appears only
                                // while the service is idle and not busy, and never over an
                                // auto-send error dialog.
                                if (!service.isBusy()) {
                                    if (!DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND) && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_NOT_SEND_IMAGE)) {
                                        if (autoSendEnabled) {
                                            DialogManager.showDialogOnUiThread((Activity) context, CameraAppEvent.ON_DMS_RECEIVING, null, new CommonDialog.DialogSetup() {
                                                @Override
                                                public void setUp() {
                                                    DialogManager.callSetTextResource((Activity) context, CameraAppEvent.ON_DMS_RECEIVING, R.id.dialog_message_text, R.string.dms_receiving);
                                                }
                                            });
                                        }
                                    }
                                }
                            } else if (status.equalsIgnoreCase("NotFound")) {
                                // Returning here leaves run early, so a repeated "NotFound"
                                // neither reshows the dialog nor reaches bleListener.
                                if (DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND)) {
                                    return;
                                }
                                DialogManager.dismissAllOnUiThread((Activity) context);
                                DialogManager.showDialogOnUiThread((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, null, new CommonDialog.DialogSetup() {
                                    @Override
                                    public void setUp() {
                                        DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, R.id.dialog_message_text, context.getString(R.string.bt_auto_send_not_found_text1)
                                                + "\n" + context.getString(R.string.bt_auto_send_not_found_text2)
                                                + "\n" + context.getString(R.string.bt_auto_send_not_found_text3));
                                    }
                                });
                            } else if (status.equalsIgnoreCase("NotRemain")) {
                                DialogManager.dismissAllOnUiThread((Activity) context);
                                DialogManager.showDialog((Activity) context, CameraAppEvent.ON_ERROR_NO_REMAIN_MULTI_PHOTO, null);
                            } else if (status.equalsIgnoreCase("Error")) {
                                // Shows the same three-line message as "NotFound" but without the
                                // already-showing check, so each "Error" dismisses and reopens it.
                                DialogManager.dismissAllOnUiThread((Activity) context);
                                DialogManager.showDialogOnUiThread((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, null, new CommonDialog.DialogSetup() {
                                    @Override
                                    public void setUp() {
                                        DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, R.id.dialog_message_text, context.getString(R.string.bt_auto_send_not_found_text1)
                                                + "\n" + context.getString(R.string.bt_auto_send_not_found_text2)
                                                + "\n" + context.getString(R.string.bt_auto_send_not_found_text3));
                                    }
                                });
                            } else if (status.equalsIgnoreCase("NotContents")) {
                                DialogManager.dismissAllOnUiThread((Activity) context);
                                DialogManager.showDialog((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_ERROR_COPY_NOT_FOUND, null);
                            }
                        }

                        if (bleListener != null) {
                            bleListener.onNameChanged(status);
                        }
                    }
                });
            }
        }
    }

    /**
     * Each callback posts to the handler only when both settingListener and the handler are set.
     * It then checks settingListener again inside the runnable, because release may null it before
     * the runnable runs.
     */
    public class LiveViewCallback implements LiveViewControl.LiveViewCallback {
        protected LiveViewCallback() {
        }

        /**
         * Reports the start of a setting change to settingListener on the handler's thread.
         */
        @Override
        public void onSuccess() {
            if (settingListener != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (settingListener != null) {
                            settingListener.onSettingStart();
                        }
                    }
                });
            }
        }

        /**
         * Completion and onErrorMessage both end with the same pair of calls in this order:
         * onSettingCancelled, then onSettingSucceeded.
         */
        @Override
        public void onComplete() {
            if (settingListener != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (settingListener != null) {
                            settingListener.onSettingCancelled();
                            settingListener.onSettingSucceeded();
                        }
                    }
                });
            }
        }

        @Override
        public void onErrorMessage(String response) {
            if (settingListener != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (settingListener != null) {
                            settingListener.onSettingCancelled();
                            settingListener.onSettingSucceeded();
                        }
                    }
                });
            }
        }
    }

    /**
     * When BLE is available, service must end up as a non-null NetworkManager, or the calls below
     * throw. An existing service is given the same ServiceEventForwarder that createService
     * applies. Without BLE, bleCallback is not registered
     * again on an existing service.
     */
    public void initialize(Context context, Handler handler, ConnectListener connectListener, DeviceService.EventListener bleListener, ActivityResultHelper viewListener) {
        // The fields are assigned before the service work, so createService and the forwarders see
        // the new screen's context, handler and listeners.
        this.context = context;
        this.handler = handler;
        this.serviceEventListener = connectListener;
        this.bleListener = bleListener;
        this.viewListener = viewListener;
        // AppUtils.isBleAvailable decides whether the NetworkManager-specific setup runs: the
        // foreground flag, true only on BluetoothSettingActivity, and forwardingListener as the
        // camera-settings listener.
        if (AppUtils.isBleAvailable(context)) {
            if (service == null) {
                service = createService();
            } else {
                // An existing service is given bleCallback and serviceListener again so that it
                // reports to this model's forwarders.
                service.registerCallback(bleCallback);
                service.applyOptions(serviceListener);
            }

            ((NetworkManager) service).setForeground(context instanceof BluetoothSettingActivity);
            ((NetworkManager) service).setCameraSettings(forwardingListener);
        } else {
            // Without BLE the service is still created or given serviceListener, but none of the
            // NetworkManager setup happens.
            if(service==null)
            {
                service = createService();
            }
            else {
                service.applyOptions(serviceListener);
            }
        }
    }


    /**
     * Handed to NetworkManager.setCameraSettings in initialize. It reads eventListener per event,
     * so setEventListener redirects camera Wi-Fi events without re-registering, and events that
     * arrive while eventListener is null are dropped.
     */
    GattBridge.ConnectionListener forwardingListener = new GattBridge.ConnectionListener() {
        @Override
        public void onConnectResult(CameraWifiOperation.CameraWifiResult cameraWifiResult) {
            if (eventListener != null) {
                eventListener.onConnectResult(cameraWifiResult);
            }
        }

        @Override
        public void onDisconnect(int i) {
            if (eventListener != null) {
                eventListener.onDisconnect(i);
            }
        }

        @Override
        public void onEvent(GattBridge.TransferEvent connectionState) {
            if (eventListener != null) {
                eventListener.onEvent(connectionState);
            }
        }

        @Override
        public void onRequest(CameraWifiOperation.CameraWifiEvent cameraWifiEvent, CameraWifiOperation.CameraWifiInput cameraWifiInput) {
            if (eventListener != null) {
                eventListener.onRequest(cameraWifiEvent, cameraWifiInput);
            }
        }

        @Override
        public void onStateChanged(int i, int i1) {
            if (eventListener != null) {
                eventListener.onStateChanged(i, i1);
            }
        }
    };


    /**
     * Sets the context and handler along with the picture listener; pictureListener is reached
     * only from onDisconnected, and only when no viewListener is set.
     */
    public void attachPictureListener(Context context, Handler handler, ControlCallback pictureListener) {
        this.context = context;
        this.handler = handler;
        this.pictureListener = pictureListener;
    }

    /**
     * Applied to the service through applyOptions in createService and initialize. Each
     * ConnectListener event goes to serviceEventListener as it stands when the event arrives, and
     * is dropped while that field is null.
     */
    protected class ServiceEventForwarder implements ConnectListener {
        @Override
        public void onWaitStart() {
            if (serviceEventListener != null) {
                serviceEventListener.onWaitStart();
            }
        }

        @Override
        public void onStep(int id, boolean isLast) {
            if (serviceEventListener != null) {
                serviceEventListener.onStep(id, isLast);
            }
        }

        @Override
        public void onPrepare() {
            if (serviceEventListener != null) {
                serviceEventListener.onPrepare();
            }
        }

        @Override
        public void onWifiState(boolean isVisible, int level, boolean stretchConnect) {
            if (serviceEventListener != null) {
                serviceEventListener.onWifiState(isVisible, level, stretchConnect);
            }
        }

        @Override
        public void onResult(WifiAccessPoint ap, int level, boolean isVisible, boolean stretchConnect) {
            if (serviceEventListener != null) {
                serviceEventListener.onResult(ap, level, isVisible, stretchConnect);
            }
        }

        @Override
        public void onScanList(List<CameraInfo> list, boolean hasNearby, boolean canStart, int selection) {
            if (serviceEventListener != null) {
                serviceEventListener.onScanList(list, hasNearby, canStart, selection);
            }
        }

        @Override
        public void onConnectInfo(boolean isVisible, CameraInfo info, boolean isResult, int level) {
            if (serviceEventListener != null) {
                serviceEventListener.onConnectInfo(isVisible, info, isResult, level);
            }
        }

        @Override
        public void onEnabled(boolean isEnabled) {
            if (serviceEventListener != null) {
                serviceEventListener.onEnabled(isEnabled);
            }
        }

        @Override
        public void onVisible(boolean isVisible) {
            if (serviceEventListener != null) {
                serviceEventListener.onVisible(isVisible);
            }
        }

        @Override
        public void onComplete() {
            if (serviceEventListener != null) {
                serviceEventListener.onComplete();
            }
        }

        @Override
        public void onFinish() {
            if (serviceEventListener != null) {
                serviceEventListener.onFinish();
            }
        }

        @Override
        public void onCancel() {
            if (serviceEventListener != null) {
                serviceEventListener.onCancel();
            }
        }

        @Override
        public void onError(int id, String verificationCode, CameraInfo info) {
            if (serviceEventListener != null) {
                serviceEventListener.onError(id, verificationCode, info);
            }
        }
    }
}
