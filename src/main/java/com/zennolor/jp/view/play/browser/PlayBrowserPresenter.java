/*
 * Drives a camera media browser. It owns a MediaSlotPresenter for picking media slots, a shared
 * BrowserViewModel that performs the loads, and an optional PopupController for playback controls.
 * initSession must run before bindUi, because bindUi attaches the player that initSession creates.
 * When the player reports a change, BrowserPlayerListener resets state and calls loadContent,
 * which picks a path and hands it to the view model. connectSession switches the camera to play
 * mode on a worker thread, and release tears everything down.
 */
package com.zennolor.jp.view.play.browser;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.base.ActivityResultHelper;
import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.renrotro.ModelExtra;
import app.camera.CameraRemote;
import app.log.AppUtils;
import app.log.SyncLock;
import media.MediaOption;
import app.model.ConnectionManager;
import viewmodel.BrowserViewModel;
import app.drarora.MediaSlotPresenter;
import app.drarora.PopupController;
import app.drarora.SlotView;
import app.store.AppContainer;
import ui.ViewCallback;
import app.wifi.ConnectListener;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.LiveViewControl;

public class PlayBrowserPresenter extends BaseViewModel {
    /**
     * The value "0" makes loadContent take the path from the selected slot's group option; any
     * other value is loaded exactly as given.
     */
    protected String currentPath = "0";
    protected MediaSlotPresenter player;
    protected BrowserViewModel browserViewModel;
    protected PopupController playController;
    protected BrowserPlayerListener playerListener;
    protected BrowserViewCallback viewCallback;
    protected SlotView browserStorage;
    protected Thread connectThread;
    protected ConnectListener dataCallback;
    protected String sdStatus;
    public ObservableValue<Boolean> loadingFlag;
    public ObservableValue<String> statusText;
    public ObservableValue<Boolean> sdErrorShown;
    public ObservableValue<Boolean> canSwitch;
    /**
     * Set by initSession; when it is 2, loadContent disables the view model's controls before
     * loading.
     */
    protected int browseMode;
    /**
     * Set true when connectSession starts its worker and reset only by initSession, so later
     * connectSession calls wait on the existing worker instead of starting another.
     */
    protected boolean connecting;
    protected boolean sdAvailable;
    protected boolean updatePending;
    protected boolean autoPlayPending;
    /**
     * initSession resets this and savedIndex to -1; onChanged also resets pendingIndex, and
     * resetSavedIndex resets savedIndex.
     */
    protected int pendingIndex;
    protected int savedIndex;
    protected boolean ready;

    /**
     * Answers the player's change callback: marks the view model idle and not starting, signals a
     * load start, then reloads through loadContent(false).
     */
    protected class BrowserPlayerListener implements MediaSlotPresenter.Callback {
        @Override
        public void onChanged() {
            // A change that arrives before a view model exists is ignored entirely, including the
            // reload.
            if (PlayBrowserPresenter.this.browserViewModel != null) {
                PlayBrowserPresenter.this.browserViewModel.setIdle(true);
                PlayBrowserPresenter.this.pendingIndex = -1;
                PlayBrowserPresenter.this.browserViewModel.setStarting(false);
                if (PlayBrowserPresenter.this.viewCallback != null) {
                    PlayBrowserPresenter.this.viewCallback.onLoadStarted();
                }
                PlayBrowserPresenter.this.autoPlayPending = true;
                PlayBrowserPresenter.this.loadContent(false);
            }
        }
    }

    /**
     * onLoadStarted and onLoadFinished are also called from connectSession's worker thread, so
     * implementations can run off the main thread.
     */
    interface BrowserViewCallback extends ViewCallback {
        default void onRestoreState(Bundle bundle) {
        }

        default void onSaveState(Bundle bundle) {
        }

        void onLoadFinished();

        void onLoadStarted();
    }

    /**
     * Does not create the player or view model; initSession does. loadingFlag and canSwitch start
     * true and share one Boolean, sdErrorShown starts false and sdStatus starts as "none".
     */
    public PlayBrowserPresenter(Context context, Handler handler) {
        super(context, handler);
        this.currentPath = "0";
        this.ready = false;
        this.browseMode = 0;
        this.sdStatus = "none";
        this.autoPlayPending = false;
        Boolean valueOf = Boolean.valueOf(true);
        this.loadingFlag = new ObservableValue<>(valueOf);
        this.statusText = new ObservableValue<>("");
        this.sdErrorShown = new ObservableValue<>(Boolean.valueOf(false));
        this.canSwitch = new ObservableValue<>(valueOf);
    }

    /**
     * Sets the same defaults as the two-argument constructor and also passes the listeners and the
     * result helper to the base class.
     */
    public PlayBrowserPresenter(Context context, Handler handler, ConnectListener connectListener, DeviceService.EventListener eventListener, ActivityResultHelper activityResultHelper) {
        super(context, handler, connectListener, eventListener, activityResultHelper);
        this.currentPath = "0";
        this.ready = false;
        this.browseMode = 0;
        this.sdStatus = "none";
        this.autoPlayPending = false;
        Boolean valueOf = Boolean.valueOf(true);
        this.loadingFlag = new ObservableValue<>(valueOf);
        this.statusText = new ObservableValue<>("");
        this.sdErrorShown = new ObservableValue<>(Boolean.valueOf(false));
        this.canSwitch = new ObservableValue<>(valueOf);
    }

    public BrowserViewModel getBrowserViewModel() {
        return this.browserViewModel;
    }

    public void setPlayController(PopupController playController2) {
        this.playController = playController2;
    }

    public PopupController getPlayController() {
        return this.playController;
    }

    /**
     * Rebinds to a new context and handler. It dereferences player, so initSession must have run
     * first. A service is created only when none exists, so repeated binds reuse it.
     */
    protected void bindUi(Context context, Handler handler, SlotView slotView, BrowserViewCallback browserViewCallback, DeviceService.EventListener eventListener, ConnectListener connectListener) {
        super.updateContext(context, handler);
        this.viewCallback = browserViewCallback;
        this.bleListener = eventListener;
        this.dataCallback = connectListener;
        // Runs before the service check below, so the listener registration inside setStorage
        // depends on whether a service already existed.
        setStorage(slotView);
        this.player.attach(this.context, this.handler, this.playerListener);
        if (this.service == null) {
            this.service = createService();
        }
    }

    /**
     * When z is true, an existing registry view model named "BrowserViewModel" is reused;
     * otherwise a new one is built and registered, so later sessions with z true share it. i goes
     * to the player and becomes browseMode.
     */
    protected void initSession(boolean z, int i) {
        this.playerListener = new BrowserPlayerListener();
        this.player = new MediaSlotPresenter(this.context, this.handler, this.playerListener, i);
        if (z) {
            this.browserViewModel = (BrowserViewModel) ViewModelRegistry.get("BrowserViewModel");
        }
        if (this.browserViewModel == null) {
            // browserStorage may still be null at this point; setStorage binds the storage to the
            // view model later.
            BrowserViewModel browserViewModel2 = new BrowserViewModel(this.context, this.handler, this.browserStorage);
            this.browserViewModel = browserViewModel2;
            ViewModelRegistry.put("BrowserViewModel", browserViewModel2);
        }
        this.pendingIndex = -1;
        this.savedIndex = -1;
        this.connecting = false;
        this.connectThread = null;
        this.browseMode = i;
        this.updatePending = false;
        // If there is no service or no camera info, sdAvailable and sdStatus keep their previous
        // values.
        CameraService service2 = ConnectionManager.getService(this.context, true);
        if (service2 != null) {
            CameraInfo cameraInfo = service2.getCameraInfo();
            if (cameraInfo != null) {
                this.sdAvailable = cameraInfo.hasSd();
                this.sdStatus = cameraInfo.getSdStatus();
            }
        }
    }

    protected void setReady(boolean z) {
        this.ready = z;
    }

    protected boolean isReady() {
        return this.ready;
    }

    /**
     * Each step is skipped when its target does not exist yet: the view model is bound only if
     * present, and the listener is registered only if a service is present.
     */
    protected void setStorage(SlotView slotView) {
        this.browserStorage = slotView;
        BrowserViewModel browserViewModel2 = this.browserViewModel;
        if (browserViewModel2 != null) {
            browserViewModel2.bindStorage(this.context, this.handler, slotView);
        }
        DeviceService deviceService = this.service;
        if (deviceService != null) {
            deviceService.registerCallback(this.bleListener);
        }
    }

    /**
     * Does nothing without a play controller; otherwise browserViewModel must be non-null. It
     * pushes sdReady with z, then whether a type 1 or 9 item is selected, then refreshes.
     */
    public void updatePlayback(boolean z) {
        PopupController popupController = this.playController;
        if (popupController != null) {
            popupController.updatePopup(this.browserViewModel.sdReady.get().booleanValue(), z, this.browserViewModel);
            this.playController.bindViewModel(isPlaying(), this.browserViewModel);
            this.playController.refreshView();
        }
    }

    /**
     * On the main thread removeHidden runs at once; otherwise it is posted through the base class,
     * and player is read again when the runnable runs because it may have changed.
     */
    public void stopPlayback() {
        if (AppUtils.isMainThread(this.context)) {
            MediaSlotPresenter mediaSlotPresenter = this.player;
            if (mediaSlotPresenter != null) {
                mediaSlotPresenter.removeHidden();
                return;
            }
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (PlayBrowserPresenter.this.player != null) {
                    PlayBrowserPresenter.this.player.removeHidden();
                }
            }
        });
    }

    /**
     * Same threading pattern as stopPlayback, with reloadItems run after removeHidden in both
     * branches.
     */
    public void resetPlayer() {
        if (AppUtils.isMainThread(this.context)) {
            MediaSlotPresenter mediaSlotPresenter = this.player;
            if (mediaSlotPresenter != null) {
                mediaSlotPresenter.removeHidden();
                this.player.reloadItems();
                return;
            }
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (PlayBrowserPresenter.this.player != null) {
                    PlayBrowserPresenter.this.player.removeHidden();
                    PlayBrowserPresenter.this.player.reloadItems();
                }
            }
        });
    }

    public MediaSlotPresenter getPlayer() {
        return this.player;
    }

    /**
     * Reports the view model's mode, not the browseMode field, and returns -1 before a view model
     * exists.
     */
    public int getBrowseMode() {
        BrowserViewModel browserViewModel2 = this.browserViewModel;
        return browserViewModel2 != null ? browserViewModel2.getMode() : -1;
    }

    public boolean isSdAvailable() {
        return this.sdAvailable;
    }

    /**
     * True only when the selected item's type is 1 or 9; returns false when there is no player or
     * no selection.
     */
    public boolean isPlaying() {
        MediaSlotPresenter mediaSlotPresenter = this.player;
        if (mediaSlotPresenter == null) {
            return false;
        }
        MediaOption selectedItem = mediaSlotPresenter.getSelectedItem();
        if (selectedItem == null) {
            return false;
        }
        if (selectedItem.getType() == 1 || selectedItem.getType() == 9) {
            return true;
        }
        return false;
    }

    /**
     * Puts the camera into play mode on a background thread.
     * Returns true when no camera is connected or the switch has already been started and is now finished.
     */
    protected boolean connectSession() {
        // With no camera connected there is nothing to switch, so the switch counts as done.
        if (AppContainer.getCameraState().getCurrentCamera() == null) {
            return true;
        }
        // A repeat call blocks the caller until the worker ends, then drops the reference. Once
        // the reference has been dropped, later calls return true at once. On interrupt the stack
        // trace is printed and the reference is still cleared.
        if (this.connecting) {
            Thread thread = this.connectThread;
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.connectThread = null;
            }
            return true;
        }
        // Marked before the worker is created so that the next call takes the join path.
        this.connecting = true;
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                // The camera is looked up again inside the worker; if it is gone by then, the
                // worker does nothing and onLoadFinished is not called.
                CameraInfo currentCamera = AppContainer.getCameraState().getCurrentCamera();
                if (currentCamera != null) {
                    if (PlayBrowserPresenter.this.viewCallback != null) {
                        PlayBrowserPresenter.this.viewCallback.onLoadStarted();
                    }
                    // The playmode command and the live view listener setup run under the shared
                    // SyncLock, so they do not interleave with other holders of that lock. The
                    // listener's callbacks are empty.
                    synchronized (SyncLock.getLock()) {
                        new CameraRemote(currentCamera.address, currentCamera.getUuid()).camCmd(null, "playmode", null);
                        ConnectionManager.getLiveViewHandler(PlayBrowserPresenter.this.context, currentCamera).setListener(new LiveViewControl.LiveViewCallback() {
                            @Override
                            public void onErrorMessage(String str) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                    if (PlayBrowserPresenter.this.viewCallback != null) {
                        PlayBrowserPresenter.this.viewCallback.onLoadFinished();
                    }
                }
            }
        });
        this.connectThread = thread2;
        thread2.start();
        // False means the switch has only just started; a later call will wait for it and return
        // true.
        return false;
    }

    public void clearUpdatePending() {
        this.updatePending = false;
    }

    public void setPlaybackPosition(int i) {
        MediaSlotPresenter mediaSlotPresenter = this.player;
        if (mediaSlotPresenter != null) {
            mediaSlotPresenter.selectItemAndNotify(i);
        }
    }

    protected void setCurrentPath(String str) {
        this.currentPath = str;
    }

    /**
     * Needs a non-null player. For a selected item of type 2 or 3, sdErrorShown is cleared through
     * a posted runnable while updateStatus runs at once, so the status update can run before the
     * flag clears.
     */
    public void handleModeChange() {
        if (this.player.getSelectedItem() != null) {
            int type = this.player.getSelectedItem().getType();
            if (type == 2 || type == 3) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        PlayBrowserPresenter.this.sdErrorShown.setValue(false);
                    }
                });
                this.browserViewModel.updateStatus();
            }
        }
    }

    protected void startPlayback() {
        loadContent(true);
    }

    /**
     * Needs a non-null player and does nothing without a selection. On the "0" path, a group's
     * option supplies the path: with group values [a, b] and option index 1, "b" is loaded.
     * Without a group the path stays "0". Otherwise currentPath is used after prepareLoad.
     */
    protected void loadContent(boolean z) {
        MediaOption selectedItem = this.player.getSelectedItem();
        if (selectedItem != null) {
            PopupController popupController = this.playController;
            if (popupController != null) {
                // The popup is shown with both flags false while the load is in progress.
                popupController.updatePopup(false, false, this.browserViewModel);
            }
            String str = "0";
            if (this.currentPath.contentEquals(str)) {
                ModelExtra.SettingGroup group = selectedItem.getGroup();
                if (group != null) {
                    str = group.values.get(this.player.getOptionIndex()).value;
                    this.loadingFlag.setValue(true);
                    // An "sd" group, matched case-insensitively, on a camera whose info reports no
                    // SD card fails the load and returns. loadingFlag, already set true above, is
                    // left true on this path.
                    if (group.name.equalsIgnoreCase("sd")) {
                        CameraInfo cameraInfo = ConnectionManager.getService(this.context, true).getCameraInfo();
                        if (cameraInfo != null && !cameraInfo.hasSd()) {
                            ViewCallback viewCallback2 = this.viewCallback;
                            if (viewCallback2 != null) {
                                viewCallback2.onLoadFailed();
                                return;
                            }
                            return;
                        }
                    }
                }
                // Refreshes the popup's SD state only on the "0" path.
                updateSdMode();
            } else {
                str = this.currentPath;
                this.browserViewModel.prepareLoad();
            }
            if (AppContainer.getCameraState().getCurrentCamera() != null) {
                this.sdErrorShown.setValue(false);
            }
            if (this.browseMode == 2) {
                this.browserViewModel.setControlsEnabled(false);
            }
            // The last argument is true from startPlayback and false from the player's change
            // listener.
            this.browserViewModel.load(selectedItem.getType(), str, false, z);
        }
    }

    /**
     * Disables controls and requests content of type 3 with path "0" and the given message;
     * nothing happens without a view model.
     */
    protected void onPlayFailed(String str) {
        BrowserViewModel browserViewModel2 = this.browserViewModel;
        if (browserViewModel2 != null) {
            browserViewModel2.setControlsEnabled(false);
            this.browserViewModel.requestContent(3, "0", str);
        }
    }

    public void resetSavedIndex() {
        this.savedIndex = -1;
    }

    /**
     * The four observables are released only if present, but browserViewModel and player are
     * dereferenced unguarded, so this must run only after initSession.
     */
    public void releaseResources() {
        ObservableValue<Boolean> observableValue = this.loadingFlag;
        if (observableValue != null) {
            observableValue.release();
        }
        ObservableValue<String> observableValue2 = this.statusText;
        if (observableValue2 != null) {
            observableValue2.release();
        }
        ObservableValue<Boolean> observableValue3 = this.sdErrorShown;
        if (observableValue3 != null) {
            observableValue3.release();
        }
        ObservableValue<Boolean> observableValue4 = this.canSwitch;
        if (observableValue4 != null) {
            observableValue4.release();
        }
        this.browserViewModel.clear();
        this.player.releaseObservables();
        PopupController popupController = this.playController;
        if (popupController != null) {
            popupController.detach();
        }
    }

    /**
     * Runs only when the view model, player and controller all exist; it sets the popup's SD state
     * like updatePlayback does, with the flag false and without rebinding or refreshing.
     */
    protected void updateSdMode() {
        if (this.browserViewModel != null && this.player != null && this.playController != null) {
            this.playController.updatePopup(this.browserViewModel.sdReady.get().booleanValue(), false, this.browserViewModel);
        }
    }

    /**
     * releaseResources runs first, then the player and popup are released. Nulling playController
     * turns later updatePlayback and updateSdMode calls into no-ops. The base release runs last.
     */
    @Override
    public void release() {
        releaseResources();
        MediaSlotPresenter mediaSlotPresenter = this.player;
        if (mediaSlotPresenter != null) {
            mediaSlotPresenter.release();
        }
        PopupController popupController = this.playController;
        if (popupController != null) {
            popupController.release();
        }
        this.playController = null;
        super.release();
    }
}
