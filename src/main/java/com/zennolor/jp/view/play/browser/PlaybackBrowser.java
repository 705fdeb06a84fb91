/*
 * Presenter for a media content browser that keeps transfer-assist, rating-filter, selection and
 * index state, and forwards playback and sort commands to the browser view model. After most such
 * commands it refreshes the popup controller, when one is set. Item clicks either open a group,
 * change the selection, or open a single-content preview; each path hands a Bundle to the view
 * callback. onMessage reacts to camera status: a "high" alert posts a page change, a change in
 * playback mode or SD availability clears contents and restarts playback, and a slot switch
 * refreshes storage or starts playback. sendRelativeDateQuery builds its query from the state set
 * by startTransferAssist and setRatingFilter.
 */
package com.zennolor.jp.view.play.browser;

import app.base.ObservableValue;
import app.log.AppUtils;
import app.camera.CameraInfo;
import viewmodel.BrowserViewModel;
import app.drarora.ContentItemViewModel;
import app.drarora.PopupController;
import app.store.AppContainer;
import app.wifi.ConnectListener;
import com.zennolor.jp.service.DeviceService;
import app.content.VideoContentItem;
import app.renrotro.CameraStatus;
import media.MediaOption;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class PlaybackBrowser extends PlayBrowserPresenter {
    /**
     * Set by updateSelectionState when not every item is selected, so that resumeOrStart resumes
     * the paused playback instead of starting it again.
     */
    private boolean pendingRestart = false;
    private boolean transferAssistActive = false;

    /**
     * -1 until setTransferMode is called. Values 1 to 3 pick the assist and display modes, and 4
     * changes the rating filter prefix.
     */
    private int transferMode = -1;

    private int transferParam = 0;
    private boolean multiSelectEnabled = false;
    private boolean ratingFilterEnabled = false;
    private boolean ratingChanged = false;
    /**
     * Empty means no rating clause. Otherwise it holds text such as ";type=rating,value=1/3",
     * built by setRatingFilter.
     */
    private String ratingFilter = "";
    private boolean selectionLocked = false;
    /**
     * Derived in startTransferAssist (1→2, 2→6, 3→29, any other→0) and sent as value2 of the
     * relative date query.
     */
    private int transferAssistDisplayMode = 0;
    /** Last reported playback mode flag, used to detect changes. */
    private Boolean lastPlaying = null;
    private boolean popupShown = false;
    /** True while the list has items after an action changed them. */
    public ObservableValue<Boolean> refreshing = new ObservableValue<>(Boolean.valueOf(false));

    /**
     * The int is passed as the second initSession argument, and the first argument is always true.
     */
    public PlaybackBrowser(Context context, Handler handler, DeviceService.EventListener eventListener, ConnectListener connectListener, int i) {
        super(context, handler, connectListener, eventListener, null);
        this.bleListener = eventListener;
        this.dataCallback = connectListener;
        initSession(true, i);
    }

    /**
     * true ^ z equals !z, so passing true here starts the session with false and the value 1.
     */
    public PlaybackBrowser(Context context, Handler handler, DeviceService.EventListener eventListener, ConnectListener connectListener, boolean z) {
        super(context, handler, connectListener, eventListener, null);
        this.bleListener = eventListener;
        this.dataCallback = connectListener;
        initSession(true ^ z, 1);
    }

    public boolean isRatingChanged() { return ratingChanged; }
    public boolean isTransferAssistActive() { return transferAssistActive; }
    public boolean isRatingFilterEnabled() { return ratingFilterEnabled; }
    public boolean isMultiSelectEnabled() { return multiSelectEnabled; }
    /**
     * Ignores all instance state and is true for any nonzero argument.
     */
    public boolean isFlagSet(int flag) { return flag != 0; }
    public boolean isSelectionLocked() { return selectionLocked; }
    public boolean isPopupShown() { return popupShown; }
    public void setPopupShown(boolean shown) { this.popupShown = shown; }

    /** Drops the rating filter, so the next query lists every rating. */
    public void resetFilter() {
        this.ratingFilter = "";
        this.ratingFilterEnabled = false;
        if (this.browserViewModel != null) {
            // The fields are reset even when no view model exists yet; only the view model's own
            // filter clearing is skipped.
            this.browserViewModel.clearFilter(true);
        }
    }

    /** Forgets the flags a nested screen handed back through the bundle. */
    public void resetResultState() {
        getBundle().clear();
    }

    /** Pauses the current playback. */
    public void pausePlayback() {
        BrowserViewModel browserViewModel = this.browserViewModel;
        if (browserViewModel != null) {
            browserViewModel.pause();
            // The controller is told about the pause only after the view model has paused. With no
            // view model, nothing happens at all.
            PopupController popupController = this.playController;
            if (popupController != null) {
                popupController.onPaused(this.browserViewModel);
            }
        }
    }

    /** Resumes playback. */
    public void resumePlayback() {
        BrowserViewModel browserViewModel = this.browserViewModel;
        if (browserViewModel != null) {
            browserViewModel.resume();
            PopupController popupController = this.playController;
            if (popupController != null) {
                // isPlaying() is read after resume() has run, so the controller sees the state
                // after resuming.
                popupController.update(this.isPlaying(), this.browserViewModel);
            }
        }
    }

    /** Sets the rating state. */
    public void applyPlaybackState(boolean z, int i) {
        // The flag is recorded before the view model is told; setMultiSelectEnabled(true) later
        // clears it.
        this.ratingChanged = z;
        this.browserViewModel.changeRatingState(z, i);
    }

    /** Builds the rating filter from the selected ratings. */
    public void setRatingFilter(boolean rating0, boolean rating1, boolean rating2, boolean rating3, boolean rating4, boolean rating5) {
        // Reset first, so the filter ends empty when ratings are disabled on the camera or no
        // rating is chosen.
        ratingFilter = "";
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        // With no current camera, ratings count as enabled.
        if (cameraInfo == null || cameraInfo.config.isRatingEnable()) {
            if (rating0 | rating1 | rating2 | rating3 | rating4 | rating5) {
                // In transfer mode 4 the filter replaces the whole query in sendRelativeDateQuery,
                // so it has no leading ';'. In other modes it is appended after the date clause.
                String str = getTransferMode() == 4 ? "type=rating,value=" : ";type=rating,value=";
                // Tracks whether a '/' must come before the next digit. For example, ratings 1 and
                // 3 outside mode 4 give ";type=rating,value=1/3".
                boolean appended = false;

                if (rating0) {
                    str = str + "0";
                    appended = true;
                }
                if (rating1) {
                    if (appended) {
                        str = str + "/";
                    }
                    str = str + "1";
                    appended = true;
                }
                if (rating2) {
                    if (appended) {
                        str = str + "/";
                    }
                    str = str + "2";
                    appended = true;
                }
                if (rating3) {
                    if (appended) {
                        str = str + "/";
                    }
                    str = str + "3";
                    appended = true;
                }
                if (rating4) {
                    if (appended) {
                        str = str + "/";
                    }
                    str = str + "4";
                    appended = true;
                }
                if (rating5) {
                    if (appended) {
                        str = str + "/";
                    }
                    // Rating 5 is the last one checked, so appended need not be updated here.
                    str = str + "5";
                }
                ratingFilter = str;
            }
        }
    }

    public void setTransferAssistActive(boolean active) { transferAssistActive = active; }
    public void setRatingFilterEnabled(boolean enabled) { this.ratingFilterEnabled = enabled; }
    public void setMultiSelectEnabled(boolean enabled) { this.multiSelectEnabled = enabled; if (enabled) {this.ratingChanged = false;} }
    public void setTransferParam(int param) { this.transferParam = param; }
    public void setTransferMode(int mode) { this.transferMode = mode; }

    /** Sets up the transfer assist mode and derives the display mode from the transfer mode. */
    public void startTransferAssist(int mode, int param) {
        // The mode is stored before the display mode is derived, because the derivation reads the
        // field rather than the argument.
        this.setTransferAssistActive(true);
        this.setTransferMode(mode);
        this.setTransferParam(param);

        // Example: mode 2 gives 6, mode 3 gives 29, and mode 4 or -1 falls through to 0.
        int displayMode = 0;
        if (this.transferMode != 1) {
            if (this.transferMode == 2) {
                displayMode = 6;
            } else if (this.transferMode == 3) {
                displayMode = 29;
            }
        } else {
            displayMode = 2;
        }
        this.setTransferAssistDisplayMode(displayMode);
    }

    public void setTransferAssistDisplayMode(int mode) { this.transferAssistDisplayMode = mode; }

    /** Sets the play index. */
    public void setPlayIndex(int index) {
        // pendingIndex is set even without a view model, so getCurrentIndex still returns the new
        // index.
        this.setCurrentIndex(index);
        BrowserViewModel browserViewModel = this.browserViewModel;
        if (browserViewModel != null) {
            browserViewModel.setPlayIndex(index);
        }
    }

    public void setCurrentIndex(int index) {
        // -1 means no local index, and getCurrentIndex then asks the view model for its play
        // index.
        this.pendingIndex = index;
    }

    public void reloadContent() {
        // Contents are changed first and the SD mode is updated afterwards, the same order
        // refreshGroup uses.
        this.getBrowserViewModel().changeContentFromPreview();
        this.updateSdMode();
    }

    /** Changes sort order. */
    public void changeSortOrder(int sortOption) {
        BrowserViewModel browserViewModel = this.browserViewModel;
        if (browserViewModel != null) {
            browserViewModel.changeSortKey(sortOption);
            // The popup is refreshed after a sort only while the multi-select check is on.
            if (this.browserViewModel.multiSelectCheck.getValue().booleanValue()) {
                PopupController popupController = this.playController;
                if (popupController != null) {
                    popupController.update(this.isPlaying(), this.browserViewModel);
                }
            }
        }
    }

    public void resumeIfRemote() {
        // The contents are cleared and reloaded only when a selected option exists and its type is
        // 2.
        if (this.player.getSelectedItem() == null) {
            return;
        }
        if (this.player.getSelectedItem().getType() != 2) {
            return;
        }

        BrowserViewModel browserViewModel = this.browserViewModel;
        if (browserViewModel != null) {
            browserViewModel.clearContents(true);
        }

        this.loadContent(true);
    }

    /** Resets playback state. */
    public void resetPlaybackState() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        // Only a current camera of type 0 is dropped; a camera of any other type stays current.
        if (cameraInfo != null && cameraInfo.type == 0) {
            AppContainer.getCameraState().setCurrent(null);
        }

        this.player.refresh();
        // Both indices return to -1, so getCurrentIndex falls back to the view model and
        // onItemClick no longer ignores the last opened position.
        this.pendingIndex = -1;
        this.savedIndex = -1;

        this.stopPlayback2();
    }

    /** Handles an item click in the content browser. */
    public void onItemClick(int position) {
        BrowserViewModel browserViewModel = this.browserViewModel;
        if (browserViewModel == null) {
            return;
        }

        // position must be a valid index into the items. A disabled item is ignored before any
        // selection changes.
        ContentItemViewModel itemViewModel = (ContentItemViewModel)browserViewModel.getItems().get(position);
        if (itemViewModel.getContentItem().isDisabled()) {
            return;
        }

        boolean selected = this.browserViewModel.selectItem(position);
        // The group check runs whatever selectItem returned. A group always opens; other items
        // open a preview only when selectItem returned false.
        if (this.browserViewModel.isGroupItem(position)) {
            this.pendingIndex = position;
            this.openGroup(position);
        } else if (!selected) {
            // A click on the position that is already open is ignored until savedIndex changes.
            if (this.savedIndex == position) {
                return;
            }

            this.pendingIndex = position;
            this.savedIndex = position;

            Bundle extras = new Bundle();
            extras.putInt("OneContentPreviewPosition_Key", position);
            extras.putString("OneContentPreviewFolder_Key", this.player.currentFolder.getValue());
            extras.putBoolean("OneContentPreviewCameraFunction_Key", this.loadingFlag.getValue().booleanValue());

            // The transfer mode is only added to the extras while transfer assist is active.
            if (this.transferAssistActive) {
                extras.putInt("TransferAssistMode", this.transferMode);
            }

            // The cast requires the presenter's context to be an Activity; any other context makes
            // this line throw.
            extras.putInt("StatusBarHeight", (int)AppUtils.getStatusBarHeight((Activity)this.context));
            this.viewCallback.onOpenContent(extras);
        } else if (selected) {
            PopupController popupController = this.playController;
            if (popupController != null) {
             popupController.update(this.isPlaying(), this.browserViewModel);
            }
        }
    }

    /** Opens group content browser. */
    public void openGroup(int position) {
        this.pendingIndex = position;
        this.savedIndex = position;

        // The cast requires a group item's content to be a VideoContentItem.
        VideoContentItem contentItem = (VideoContentItem)((ContentItemViewModel)this.browserViewModel.getItems().get(position)).getContentItem();

        Bundle bundle = new Bundle();
        bundle.putString("OneContentPreviewFolder_Key", contentItem.folder);
        bundle.putString("GroupBrowserFolderTitle_Key", contentItem.title);
        // The current multi-select check is passed on, so the group browser can start in the same
        // selection mode.
        bundle.putBoolean("MultiSelectCheck", this.browserViewModel.multiSelectCheck.getValue().booleanValue());
        bundle.putBoolean("PlayListGroupBrowse", true);

        this.viewCallback.onOpenGroup(bundle);
    }

    /** Refresh group item list. */
    public void refreshGroup() {
        this.getBrowserViewModel().refreshGroupItemList();
        this.updateSdMode();
    }

    @Override
    public void onMessage(final CameraStatus cameraStatus) {
        // The match ignores case, so "HIGH" also counts. The callback runs later on the handler
        // and checks viewCallback again at that point.
        if (cameraStatus.getAlertLevel().equalsIgnoreCase("high")) {
            final Handler handler = this.handler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PlaybackBrowser.this.viewCallback != null) {
                            PlaybackBrowser.this.viewCallback.onPageChanged("high");
                        }
                    }
                });
            }
        }

        boolean playing = cameraStatus.isPlaybackMode();
        boolean playBackChanged = false;
        if (this.lastPlaying != null && playing != this.lastPlaying)playBackChanged =true;
        this.lastPlaying = playing;
        // True when SD availability differs from the value stored by the previous message.
        boolean cameraon = this.sdAvailable != cameraStatus.isSdAvailable();
        this.sdAvailable = cameraStatus.isSdAvailable();

        if (!cameraon && !playBackChanged) {
            // Only process sdStatus when neither state has changed
            if (this.sdAvailable && !this.sdStatus.equals(cameraStatus.getCurrentSlot())) {
                // && binds tighter than ||. Example: slot "sd1" has gone away while sd2 is
                // present, so the list is cleared and storage is refreshed.
                if (this.sdStatus.equals("sd1") && !cameraStatus.isSd1Available() && cameraStatus.isSd2Available() || this.sdStatus.equals("sd2") && !cameraStatus.isSd2Available() && cameraStatus.isSd1Available()) {
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            BrowserViewModel browserViewModel = PlaybackBrowser.this.browserViewModel;
                            if (browserViewModel != null) {
                                browserViewModel.clearContents(true);
                            }

                            PlaybackBrowser.this.browserStorage.refresh();
                        }
                    });
                } else if (cameraStatus.isSd1Available() && cameraStatus.isSd2Available()) {
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            // autoPlayPending skips exactly one automatic start and is cleared in
                            // either case.
                            if (!PlaybackBrowser.this.autoPlayPending) {
                                PlaybackBrowser.this.startPlayback();
                            }

                            PlaybackBrowser.this.autoPlayPending = false;
                        }
                    });
                }

                // The new slot is stored in every branch, so the same slot does not trigger these
                // actions again.
                this.sdStatus = cameraStatus.getCurrentSlot();
            }
        } else {
            // Any change in mode or SD availability clears the list and drops pendingIndex, so the
            // view model's play index is used when playback restarts.
            this.post(new Runnable() {
                @Override
                public void run() {
                    BrowserViewModel browserViewModel = PlaybackBrowser.this.browserViewModel;
                    if (browserViewModel != null) {
                        browserViewModel.clearContents(true);
                    }

                    PlaybackBrowser.this.pendingIndex = -1;
                    PlaybackBrowser.this.startPlayback();
                }
            });
        }

        // The superclass is always called, before any of the posted runnables have run.
        super.onMessage(cameraStatus);
    }

    public void sendRelativeDateQuery(boolean refresh) {
        MediaOption mediaOption = this.player.getSelectedItem();
        // The SD error flag is cleared even when there is no selected option and nothing is sent.
        this.sdErrorShown.setValue(Boolean.valueOf(false));
        if (mediaOption == null) {
            return;
        }

        // Outside transfer assist, this method sends no request.
        if (this.isTransferAssistActive()) {
            // Build base query: type=date,value=relative,value2=<mode>
            // Then append rating filter (with proper separator for transfer mode)
            String query = "type=date,value=relative,value2=" +
                           String.valueOf(this.getTransferAssistDisplayMode());
            // Example: display mode 6 with filter ";type=rating,value=2" gives
            // "type=date,value=relative,value2=6;type=rating,value=2". In mode 4 with a filter,
            // the date clause is dropped; in mode 4 with an empty filter, the date clause is sent
            // alone.
            if (this.getTransferMode() == 4 && !this.ratingFilter.equals("")) {
                // Transfer mode: ratingFilter starts with "type=rating," (no separator)
                query = this.ratingFilter;
            } else {
                // Normal mode: ratingFilter starts with ";type=rating," (with separator)
                query += this.ratingFilter;
            }
            this.browserViewModel.requestContents(
                mediaOption.getType(), "0", "", query, refresh, true);
        }
    }

    public void updateSelectionState() {
        // When every item is selected, no restart is pending. Otherwise playback is paused and
        // resumeOrStart will resume it.
        if (this.browserViewModel.getSelectedCount() == this.browserViewModel.getItemCount()) {
            this.pendingRestart = false;
        } else {
            this.pendingRestart = true;
            this.pausePlayback();
        }
    }

    public void resumeOrStart() {
        if (this.pendingRestart) {
            this.resumePlayback();
        } else {
            this.startPlayback2();
        }
    }

    /** Starts playback. */
    public void startPlayback2() {
        BrowserViewModel browserViewModel = this.browserViewModel;
        if (browserViewModel != null) {
            browserViewModel.start();
            PopupController popupController = this.playController;
            if (popupController != null) {
                popupController.update(this.isPlaying(), this.browserViewModel);
            }
        }
    }

    /** Stops playback. */
    public void stopPlayback2() {
        BrowserViewModel browserViewModel = this.browserViewModel;
        if (browserViewModel != null) {
            browserViewModel.stop();
        }
    }

    public int getTransferParam() {
        return transferParam;
    }
    public int getTransferMode() {
        return transferMode;
    }
    public int getTransferAssistMode() {
        // Maps modes 1, 2 and 3 to 3, 7 and 30, and any other mode to 1. Each result is one more
        // than the display mode startTransferAssist derives from the same mode.
        int mode = 1;
        if (transferMode != 1) {
            if (transferMode == 2) {
                mode = 7;
            } else if (transferMode == 3) {
                mode = 30;
            }
        } else {
            mode = 3;
        }
        return mode;
    }
    public int getTransferAssistDisplayMode() {
        return transferAssistDisplayMode;
    }
    public int getCurrentIndex() {
        // A pending local index wins; only -1 defers to the view model.
        if (pendingIndex == -1) {
            return browserViewModel.getPlayIndex();
        }
        return pendingIndex;
    }
}
