/*
 * Shows a single content item full screen inside the play activity, either from a camera browse
 * session (position 1) or from a local folder (position 2), driven by a BrowseScreen view model.
 * The view model lives in ViewModelRegistry under a key chosen from the arguments, so a recreated
 * fragment picks up the same one, and onDestroy drops it. onCreate picks the mode and prepares the
 * model, onViewCreated binds the OneContentPreviewBinder and wires the toolbar buttons to a
 * PopupController, and onStart opens the session or local folder. Callbacks for listing,
 * Bluetooth, transfer results and storage changes refresh the views or show dialogs, mostly
 * through handler posts. popFragment and showOnePreview move back to the list screen, or start
 * another activity when no screen is left beneath.
 */
package com.zennolor.jp.view.play.browser;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.play.browser.br_parts.OneContentPreviewBinder;
import com.zennolor.jp.view.setting.PlaybackSettingActivity;

import app.model.ConnectionManager;
import app.camera.CameraInfo;
import app.content.VideoContentItem;
import app.drarora.ContentItemViewModel;
import app.drarora.PopupController;
import app.drarora.SlotListener;
import contentlist.SlotSpec;
import app.drarora.SlotView;
import androidx.activity.result.contract.ActivityResultContracts;
import device.BrowserDevice;
import device.CameraBrowserDevice;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.common.CommonDialog;
import media.MediaOption;
import app.store.AppContainer;
import app.log.AppUtils;
import app.log.Logger2;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fragment that shows the one content preview.
 */
public class OneContentFragment extends PlayBrowserFragment {

    /**
     * Groups the handling of returned activity results and the content refresh that several
     * callbacks share.
     */
    private ResultHandler resultHandler = new ResultHandler();
    /**
     * Created in onViewCreated, so it is still null in onCreate and in any callback that runs
     * before the view exists; most callers below check it first.
     */
    protected OneContentPreviewBinder browseParts;
    /**
     * Shared through ViewModelRegistry under pageUrl, so it can outlive this fragment instance.
     * onPlayReady releases it and sets it to null, which is why posted runnables and callbacks
     * test it for null before use.
     */
    protected BrowseScreen viewModel;
    /**
     * Read once from the arguments in onCreate; startTransfer passes it on to the popup controller
     * with every transfer.
     */
    private int statusBarHeight = 0;

    /**
     * Set in onCreate only for a local folder browse that was not opened from the play list.
     * canChange then checks the pending count once on a background thread; when it is zero the
     * flag is cleared and the preview jumps to the last item, otherwise the flag stays set and the
     * next canChange tries again.
     */
    boolean needsRescan = false;

    /**
     * Wraps StartActivityForResult so that the returned result reaches onActivityResult tagged
     * with a fixed request code. AndroidX requires the registration before the fragment is
     * started, which is why onCreate makes this call.
     */
    private ActivityResultLauncher<Intent> createResultLauncher(int requestCode) {
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleActivityResult(requestCode, result)
        );
    }

    /**
     * Returns the landscape preview frame when the current configuration is landscape and the
     * portrait frame otherwise, or null when no play activity is attached. Callers that show or
     * hide the preview rely on this to touch the frame that is actually visible.
     */
    final View findPreviewView() {
        if (getPlayActivity() == null) {
            return null;
        }
        View view = getPlayActivity().findViewById(R.id.preview_frame);

        Configuration config = getResources().getConfiguration();
        if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = getPlayActivity().findViewById(R.id.preview_frame_lscp);
        }
        return view;
    }

    /**
     * Turns an ActivityResult back into the three-argument form, so that launcher results and the
     * framework path share one handler; a null result is dropped.
     */
    private void handleActivityResult(int requestCode, ActivityResult result) {
        if (result == null) return;

        int resultCode = result.getResultCode();
        Intent intent = result.getData();

        onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Runs from the pre-draw listener after a configuration change. Only when the popup still has
     * a pending selection is it reset and the transfer started again, using the current selection
     * and status bar height.
     */
    private void releaseAndRefresh() {
        PopupController pu = popup;
        if (pu == null) {
            return;
        }
        if (pu != null && pu.hasPendingSelection()) {
            popup.reset();
            startTransfer();
        }
    }

    /**
     * Both preview frames are present in the layout; exactly one is made visible, according to the
     * given orientation. INVISIBLE rather than GONE keeps the hidden frame's space in the layout.
     * Nothing changes when the configuration, the activity or either frame is missing.
     */
    private void applyOrientationVisibility(Configuration newConfig) {
        if (newConfig == null || getPlayActivity() == null) {
            return;
        }
        View portrait = getPlayActivity().findViewById(R.id.preview_frame);
        View landscape = getPlayActivity().findViewById(R.id.preview_frame_lscp);
        if (portrait == null || landscape == null) {
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait.setVisibility(View.INVISIBLE);
            landscape.setVisibility(View.VISIBLE);
        } else {
            portrait.setVisibility(View.VISIBLE);
            landscape.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Prepares the view model; grouped, play-list and live-view previews keep separate view models.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Request code 4 marks results from the playback settings screen. onActivityResult has no
        // branch of its own for 4, so such results only pass through its common checks for the
        // player screen and a lost connection.
        super.onCreate(savedInstanceState);
        settingLauncher = createResultLauncher(4);

        // Applied here for the starting orientation, as onConfigurationChanged only covers later
        // changes.
        applyFullscreenFlags(getResources().getConfiguration());

        // keep flag to survive if we are ROTATING or not
        if (savedInstanceState != null) {
            // After a recreation, loading is true only when onSaveInstanceState wrote the flag;
            // setBusy reads it to decide whether to restart a transfer. The key is then set to
            // false in the restored bundle, so a later read of that same bundle sees false.
            loading = savedInstanceState.getBoolean("ROTATE", false);
            savedInstanceState.putBoolean("ROTATE", false);
        }

        boolean fromGroup = false;
        boolean fromNormal = false;
        // The arguments pick the mode: position 1 for a one-content browse, 2 for a local folder
        // browse, and it stays 0 when neither flag is set. loadMode defaults to -1, which onStart
        // and the view model constructor treat as not asynchronous.
        if (getArguments() != null) {
            fromGroup = getArguments().getBoolean("StartOneContentPreview_Key", false);
            fromNormal = getArguments().getBoolean("PreviewFromPlayList", false);
            loadMode = getArguments().getInt("TransferAssistMode", -1);
            statusBarHeight = getArguments().getInt("StatusBarHeight");
            if (getArguments().getBoolean("OneContentBrowse", false)) {
                position = 1;
            } else if (getArguments().getBoolean("LocalFolderBrowse", false)) {
                position = 2;
                // A local folder opened from the play list keeps its given index; any other local
                // folder browse asks canChange to jump to the last item once pending work is done.
                needsRescan = !fromNormal ? true:false;
            }
        }

        // The registry key follows the entry point, and the group flag wins when both flags are
        // set. For example, a group flag of true with PreviewFromPlayList also true still gives
        // the Group key, which showOnePreview later uses to pop instead of opening a list.
        if (fromGroup) {
            pageUrl = "OneContentPreviewViewModel_Group";
        } else if (fromNormal) {
            pageUrl = "OneContentPreviewViewModel_Normal";
        } else {
            pageUrl = "OneContentPreviewViewModel_TopPreviewFromLiveView";
        }

        // A model left in the registry, for example after a rotation, is reused. setup is still
        // called so that it reports to this instance's context, handler and preview callback
        // rather than to the old fragment's.
        viewModel = (BrowseScreen) ViewModelRegistry.get(pageUrl);
        PreviewCallback previewCallback = new PreviewCallback();

        if (viewModel == null) {
            // The model works asynchronously only when a load mode other than -1 came in the
            // arguments.
            boolean async = loadMode != -1 && loadMode != -1 ? true : false;
            viewModel = new BrowseScreen(context, handler, async, fromGroup);
            viewModel.setup(context, handler, previewCallback);
            ViewModelRegistry.put(pageUrl, viewModel);
        } else {
            viewModel.setup(context, handler, previewCallback);
        }

        int currentPosition = 0;
        int type = 0;
        String fileType = "";

        // A missing folder argument falls back to "0". FromLiveView sets the ready flag that later
        // decides between showing the list and popping, and between starting live view and going
        // home.
        if (getArguments() != null) {
            currentPosition = getArguments().getInt("OneContentPreviewPosition_Key", 0);
            type = getArguments().getInt("SelectMediaType_Key");
            fileType = getArguments().getString("SelectFormatType_Key");
            viewModel.setReady(getArguments().getBoolean("FromLiveView", false));
            // a group's member is shown among its group's members ("0": the card's top level)
            viewModel.setCurrentPath(getArguments().getString("OneContentPreviewFolder_Key", "0"));
        }

        // Applied even without arguments, in which case index 0, media type 0 and an empty format
        // type are set.
        viewModel.setPosition(currentPosition);
        viewModel.setMediaType(type);
        viewModel.setFormatType(fileType);

        // Only the two browse modes open a session; with position 0 no slot view, storage or
        // Bluetooth listener is set, and onStart starts nothing.
        if (position != 0) {
            // The BrowserCallback becomes the model's storage; onActivityResult sets it again for
            // request code 7.
            slotView = new BrowserCallback();
            viewModel.initSession(true, position);
            // The title is read from the items initSession brings.
            viewModel.setPosition(currentPosition);
            viewModel.setStorage(slotView);
            viewModel.getService();
            // Bluetooth events for this screen go to BleCallback, which is created fresh for each
            // fragment instance.
            BleCallback bleListener = new BleCallback();
            viewModel.setBleListener(bleListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_one_preview, container, false);
    }

    @Override
    public void onDestroy() {
        // The binder is released, then the registry entry is removed so that the next preview
        // builds a new model, then onPlayReady releases the model itself. The popup controller is
        // released last and cleared so that later callbacks see null.
        super.onDestroy();
        browseParts.release();
        ViewModelRegistry.remove(pageUrl);
        onPlayReady();
        if (popup != null) {
            popup.release();
            popup = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, the orientation may have changed while it was hidden,
        // so the visible frame is chosen again.
        super.onHiddenChanged(hidden);

        if (!hidden) {
            applyOrientationVisibility(getResources().getConfiguration());
        }
    }

    /**
     * The close button ends here; popping with refresh also restarts the list beneath so it can
     * reload.
     */
    @Override
    protected void onPlayPrepared() {
        popFragment(true);
    }

    @Override
    public void onResume() {
        // The connected flag is cleared each time the screen resumes, and the controls overlay is
        // shown again.
        super.onResume();
        BaseViewModel model = viewModel;
        if (model == null) {
            return;
        }

        if (model != null && model.isConnected()) {
            viewModel.setConnected(false);
        }
        OneContentPreviewBinder browseParts = this.browseParts;
        if (browseParts != null) {
            browseParts.showOverlay(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the saved state so that onCreate can tell a recreation, such as a rotation, apart
        // from a fresh start.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("ROTATE", true);
        }
    }


    /**
     * Releases the view model and clears the field; called from onDestroy, after the registry
     * entry has been removed.
     */
    @Override
    protected void onPlayReady() {
        if (viewModel != null) {
            viewModel.release();
            viewModel = null;
        }
    }

    /**
     * Slot view the view model uses as its storage. Adding, removing, reading and clearing items
     * go to the play activity's selected list; setRange, reset, clearItems, refresh, notifyChanged
     * and selectPosition do nothing, and getSpec returns null.
     */
    class BrowserCallback implements SlotView {

        @Override
        public SlotSpec getSpec() {
            return null;
        }

        @Override
        public void setRange(int start, int size) {
        }

        @Override
        public void addItem(ContentItemViewModel cm) {
            if (getPlayActivity() != null) {
                getPlayActivity().addSelectedItem(cm);
            }
        }

        @Override
        public void removeItem(ContentItemViewModel cm) {
            if (getPlayActivity() != null) {
                getPlayActivity().removeItem(cm);
            }
        }

        @Override
        public void reset() {

        }

        @Override
        public void clearItems() {
        }

        @Override
        public void refresh() {
        }

        @Override
        public void notifyChanged() {
        }

        @Override
        public void selectPosition(int position) {
        }

        /** The items were listed: the shown item, its title and the toolbars follow them, the wait dialog goes. */
        @Override
        public boolean onCompleteSearch(boolean isErrorSwitchDevice, boolean isErrorFirstConnectSwitchDevice) {
            // Called when the item listing finishes. The binder refresh is posted to the main
            // thread, and the return value is that of canChange without waiting or position sync.
            if (getPlayActivity() == null || handler == null || viewModel == null) {
                return false;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (browseParts != null && viewModel != null) {
                        browseParts.refreshAndHasContent();
                    }
                }
            });
            return canChange(false, false);
        }

        /**
         * Takes the index from the active session only when it is a camera browse device, then
         * refreshes the binder either way. It dereferences browseParts and viewModel without
         * checks, so callers reach it only on the main thread after the view exists.
         */
        final void syncCurrentPosition() {
            BrowserDevice sd = ConnectionManager.getActiveSession();
            if (sd != null && sd instanceof CameraBrowserDevice) {
                viewModel.setPosition(sd.getPosition());
            }
            browseParts.refreshAndHasContent();
        }

        @Override
        public boolean canChange(final boolean waitCount, final boolean syncPosition) {
            if (getPlayActivity() == null || handler == null || viewModel == null) {
                return false;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ConnectionManager.getActiveSession() == null) {
                        return;
                    }
                    // the list's answer may come after the screen was left or hidden (onCompleteSearch):
                    // the views looked up below are then another screen's
                    if (viewModel == null || !isAdded() || isRemoving() || isHidden()) {
                        return;
                    }
                    // The browse position is set to the session's item count, for example 12 when
                    // the session lists 12 items.
                    viewModel.getBrowserViewModel().setBrowsePosition(ConnectionManager.getActiveSession().getCount());
                    if (needsRescan) {
                        // getPendingCount is checked once on a separate thread; the view changes
                        // it leads to are posted back to the main thread through the handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewModel.getPendingCount() == 0) {
                                    needsRescan = false;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BrowserDevice ds = ConnectionManager.getActiveSession();
                                            if (ds != null) {
                                                // With no items left the no-content message is shown
                                                // and the wait dialogs are closed; the index is not
                                                // moved.
                                                if (ds.getCount() ==  0) {
                                                    if (syncPosition) {
                                                        syncCurrentPosition();
                                                    }
                                                    showNoContentMessage();
                                                    DialogManager.dismissAllOnUiThread(getPlayActivity());
                                                    return;
                                                }
                                                // Otherwise the preview jumps to the last item: a
                                                // session count of 5 sets index 4.
                                                viewModel.setPosition(ds.getCount() - 1);
                                                browseParts.refreshAndHasContent();
                                            }
                                            DialogManager.dismissAllOnUiThread(getPlayActivity());
                                        }
                                    });
                                } else {
                                    if (syncPosition) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                syncCurrentPosition();
                                            }
                                        });
                                    }
                                }
                            }
                        }).start();
                    } else {
                        // Without a pending rescan, the position is synced on request and the wait
                        // dialogs close at once.
                        if (syncPosition) {
                            syncCurrentPosition();
                        }
                        DialogManager.dismissAllOnUiThread(getPlayActivity());
                    }

                    // The overlay is shown whether or not a rescan is still running.
                    if (browseParts != null) {
                        browseParts.showOverlay(true);
                    }
                    // A local folder browse stops here, so its toolbars keep the state
                    // onViewCreated gave them.
                    if (position == 2) {
                        return;
                    }
                    View bottomtoolbar = getPlayActivity().findViewById(R.id.bottom_toolbar);
                    View statusbar = getPlayActivity().findViewById(R.id.status_view);
                    View topbar = getPlayActivity().findViewById(R.id.top_toolbar);
                    ImageButton topleftimage = (ImageButton) getPlayActivity().findViewById(R.id.back_button);

                    // Three outcomes: storage not available shows the storage status message, an
                    // empty list shows the no-content message, and otherwise the error flag is
                    // cleared and the header, preview frame, toolbars and status view are shown
                    // again, which undoes hideControls for all of them except the back button.
                    if (!viewModel.isSdAvailable()) {
                        showStatusMessage();
                    } else if (viewModel.getBrowserViewModel().getItems().size() == 0) {
                        showNoContentMessage();
                    } else {
                        viewModel.sdErrorShown.setValue(Boolean.FALSE);
                        View headerview = getPlayActivity().findViewById(R.id.top_header);
                        View view = findPreviewView();

                        headerview.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                        bottomtoolbar.setVisibility(View.VISIBLE);
                        statusbar.setVisibility(View.VISIBLE);
                        topbar.setVisibility(View.VISIBLE);
                    }
                }
            });
            return true;
        }

        @Override
        public ArrayList<ContentItemViewModel> getItems() {
            if (getPlayActivity() != null) {
                return getPlayActivity().copySelectedItems();
            }
            return null;
        }

        @Override
        public void dismiss() {
            if (getPlayActivity() != null) {
                getPlayActivity().clearSelectedItems();
            }
        }
    }

    /**
     * Handles the Bluetooth service events.
     */
    public class BleCallback implements DeviceService.EventListener {

        @Override
        public void onDataBundle(Bundle data, String stream) {
        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onReady() {

        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onMessage(String streamName, int type, String str) {

        }

        @Override
        public void onError(int errorId) {

        }

        @Override
        public void onNameChanged(String s) {
            Logger2.info("OneContentFragment", "onBleCopyStatus");
            Logger2.info("OneContentFragment", "state:" + s);

            // State names are matched case-insensitively. On completion, the dialogs close unless
            // the not-found dialog is up, so that message stays visible to the user.
            if (s.equalsIgnoreCase("CompleteAutoTransfer")) {

                if (!DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND)) {
                    DialogManager.dismissAllOnUiThread(getPlayActivity());
                }

                if (viewModel != null) {
                    // The mode change is only triggered when the player's selected option has type
                    // 2 or 3; a missing player or selection skips it.
                    if (viewModel.getPlayer() == null) {
                    } else if (viewModel.getPlayer().getSelectedItem() == null) {
                    } else if ((viewModel.getPlayer().getSelectedItem().getType() == 2)
                            || (viewModel.getPlayer().getSelectedItem().getType() == 3)) {
                        viewModel.handleModeChange();
                    }
                }


            } else if (s.equalsIgnoreCase("Copying")) {
                // While the not-found dialog is showing, the receiving dialog is not shown over
                // it.
                if(DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND)){
                    return;
                }
                DialogManager.showDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_DMS_RECEIVING, null, new CommonDialog.DialogSetup() {
                    @Override
                    public void setUp() {
                        DialogManager.callSetTextResource(getPlayActivity(), CameraAppEvent.ON_DMS_RECEIVING, R.id.message_textview, R.string.BluetoothMsg_014);
                    }
                });
            } else if (s.equalsIgnoreCase("NotFound")) {
                // A second not-found event does nothing while the dialog is already up; otherwise
                // the other dialogs close first so only this one remains.
                if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND)) {
                    return;
                }

                DialogManager.dismissAllOnUiThread(getPlayActivity());
                DialogManager.showDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, null, new CommonDialog.DialogSetup() {
                    @Override
                    public void setUp() {
                        DialogManager.callSetText(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, R.id.message_textview, context.getString(R.string.BluetoothMsg_005));
                    }
                });

            } else if (s.equalsIgnoreCase("NotRemain")) {
                // Any open dialog is closed before the no-remaining-space dialog is shown.
                DialogManager.dismissAllOnUiThread(getPlayActivity());
                DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_ERROR_NO_REMAIN_MULTI_PHOTO, null);

            } else if (s.equalsIgnoreCase("Error")) {

                // An error shows the same not-found dialog without the showing check, so it
                // replaces any current dialog; the same mode change as on completion follows.
                DialogManager.dismissAllOnUiThread(getPlayActivity());
                DialogManager.showDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, null, new CommonDialog.DialogSetup() {
                    @Override
                    public void setUp() {
                        DialogManager.callSetText(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, R.id.message_textview, context.getString(R.string.BluetoothMsg_005));
                    }
                });

                if (viewModel != null) {
                    if (viewModel.getPlayer() == null) {
                    } else if (viewModel.getPlayer().getSelectedItem() == null) {
                    } else if ((viewModel.getPlayer().getSelectedItem().getType() == 2)
                            || (viewModel.getPlayer().getSelectedItem().getType() == 3)) {
                        viewModel.handleModeChange();
                    }
                }

            }
        }

        @Override
        public void onServiceChanged(UUID uuid, int status, Bundle result) {
            Logger2.info("OneContentFragment", "onBleRead");
            // Events without a value, or with an empty one, are ignored.
            byte[] val = result.getByteArray("VALUE");
            if (val == null || val.length <= 0) {
                return;
            }

            // Only this fixed characteristic starts sending, and only when the activity has a
            // camera service; the dialogs are then closed on the main thread.
            if (uuid.equals(UUID.fromString("e1392720-3215-11e6-a035-0002a5d5c51b"))) {
                if (getPlayActivity().getCameraService() == null) {
                    return;
                }

                getPlayActivity().getCameraService().startSend();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.dismissAllOnUiThread(getPlayActivity());
                    }
                });


            }
        }

        @Override
        public void onServiceFound(UUID id, int index, Bundle bundle) {

        }

        @Override
        public void onDeviceBonded(BluetoothDevice d, String deviceAddress, String deviceName, String s) {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onEnabledChanged(boolean enabled) {

        }

        @Override
        public void onMutedChanged(boolean muted) {

        }

        @Override
        public void onStatus(int status) {
            // Status codes go to handleCommand unchanged.
            handleCommand(status);
        }

        @Override
        public void onCharacteristic(UUID uuid, int status) {
            // This fixed characteristic returns to the home activity, but only while the camera
            // service reports idle.
            if ((uuid.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) && (getPlayActivity().getCameraService().isIdle())) {
                Intent home = new Intent(context, HomeActivity.class);
                listener.startHome(home);
            }
        }

        @Override
        public void onPacket(int op, byte[] data) {

        }
    }

    @Override
    public void onStart() {
        // Every start goes through here, including returns from other activities, so the
        // browsing-state checks below keep a running browse from being started twice.
        super.onStart();
        // Hidden under the list it opened (showOnePreview), it browses nothing: the list's items
        // are the list's, as a hidden list starts nothing either (PlayListFragment.onStart).
        if (isHidden()) {
            return;
        }

        // For a camera browse, a session that connects at once only needs the wait dialog closed
        // after 2000 ms, if it is still up; otherwise the wait dialog is shown until the listing
        // ends.
        if (position == 1) {
            if (viewModel.connectSession()) {
                if (getPlayActivity() != null && handler != null) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING)) {
                                DialogManager.dismissAllOnUiThread(getPlayActivity());
                            }
                        }
                    }, 2000);
                }
            } else {
                DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
            }

            if (viewModel != null && viewModel.getBrowserViewModel() != null) {
                Logger2.debug("OneContentFragment", "_viewModel.BrowserVM().getBrowsingState():" + viewModel.getBrowserViewModel().getBrowsingState());
                // A browsing state above 0 means a browse is already under way, so nothing more is
                // started.
                if (viewModel.getBrowserViewModel().getBrowsingState() > 0) {
                    return;
                }
            }
            Logger2.debug("OneContentFragment", "onStart StartBrowing");

            // With an asynchronous load mode, the current state is applied through canChange
            // instead of starting playback.
            if (loadMode != -1) {
                slotView.canChange(false, false);
            } else {
                viewModel.startPlayback();
            }
        } else if (position == 2) {
            // For a local folder, the session is connected and the same check for a running browse
            // applies before the folder is loaded.
            viewModel.connectSession();
            if (viewModel != null && viewModel.getBrowserViewModel() != null) {
                Logger2.debug("OneContentFragment", "_viewModel.BrowserVM().getBrowsingState():" + viewModel.getBrowserViewModel().getBrowsingState());
                if (viewModel.getBrowserViewModel().getBrowsingState() > 0) {
                    return;
                }
            }
            // The folder path is the external storage root followed by the path provider's base
            // and sub directories, with no separator added between them.
            String rootDir = Environment.getExternalStorageDirectory().getPath() + AppContainer.getPathProvider().getBaseDir();
            String unixPath = rootDir + AppContainer.getPathProvider().getSubDir();
            viewModel.onPlayFailed(unixPath);
        }
    }

    @Override
    protected BaseViewModel getController() {
        return viewModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // A new binder is created for each view, tied to the current activity and view model.
        browseParts = new OneContentPreviewBinder();
        browseParts.bind(getPlayActivity(), viewModel);
        applyOrientationVisibility(getResources().getConfiguration());

        // A local folder browse has no bottom toolbar, settings button or popup controller.
        if (position == 2) {
            View bottomtoolbar = getPlayActivity().findViewById(R.id.bottom_toolbar);
            bottomtoolbar.setVisibility(View.INVISIBLE);
            ImageButton leftImage = (ImageButton) getPlayActivity().findViewById(R.id.setting_top_left);
            leftImage.setVisibility(View.INVISIBLE);
        } else {
            BrowseActionCallback listener = new BrowseActionCallback();
            // The popup controller is kept on the view model, so after a recreation the same one
            // is reattached to the new activity, listener and handler instead of being built
            // again.
            popup = viewModel.getPlayController();
            if (popup == null) {
                popup = new PopupController(getPlayActivity(), listener, handler);
            } else {
                popup.attach(getPlayActivity(), listener, handler);
            }

            browseParts.bindToolbar(popup);
            viewModel.setPlayController(popup);
        }

        // If the player screen is already showing, this preview is removed at once, without
        // refreshing the list beneath.
        if (ContentPlayerActivity.isPlayerShowing(getPlayActivity())) {
            popFragment(false);
        }

        ImageButton closeButton = (ImageButton) getPlayActivity().findViewById(R.id.close_button);
        // Closing goes through onPlayPrepared, which pops with a list refresh.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayPrepared();
            }
        });

        if (position == 2) {
            ImageButton backButton = (ImageButton) getPlayActivity().findViewById(R.id.back_button);
            // The browser view model is put in the registry before the list is shown, so that the
            // list screen can take it from there.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewModelRegistry.put("BrowserViewModel", viewModel.getBrowserViewModel());
                    showOnePreview();
                }
            });
            // The back button is shown only when getParentFragmentManager().getFragments() holds exactly one entry.
            if (getParentFragmentManager().getFragments().size() == 1) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageButton settingButton = (ImageButton) getPlayActivity().findViewById(R.id.setting_top_left);
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The settings screen opens with its filter menu off and marked as coming from
                    // this preview. The result returns through settingLauncher, and the zero
                    // transition values turn off the switch animation.
                    Intent setting = new Intent(getPlayActivity(), PlaybackSettingActivity.class);
                    setting.putExtra("FilterMenu", false);
                    setting.putExtra("FromOnePreview", true);
                    settingLauncher.launch(setting);
                    getPlayActivity().overridePendingTransition(0, 0);
                }
            });


            ImageButton shareButton = (ImageButton) getPlayActivity().findViewById(R.id.share_middle);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.event(3194881, "");
                    // With storage permission denied, a dialog is shown instead of starting the
                    // transfer.
                    if (AppUtils.isStoragePermissionDenied(context)) {
                        DialogManager.showDialog(getPlayActivity(),
                                CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                    } else {
                        startTransferSelected();
                    }
                }
            });

            ImageButton allButton = (ImageButton) getPlayActivity().findViewById(R.id.icon_share);
            allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTransfer();
                }
            });
            // After onConfigurationChanged sets paused, the next draw of this button's view tree
            // restarts a pending transfer once and clears the flag. Returning true lets every draw
            // go ahead.
            ViewTreeObserver vto = allButton.getViewTreeObserver();
            if (vto != null) {
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (paused) {
                            releaseAndRefresh();
                            paused = false;
                        }
                        return true;
                    }
                });
            }

            CheckBox check = (CheckBox) getPlayActivity().findViewById(R.id.check_box);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox acts on the item at the current index: checking adds it to the
                    // activity's selection and unchecking removes it. setChecked with the same
                    // value does not call the listener again, because CompoundButton only notifies
                    // on a real change.
                    ContentItemViewModel cm = viewModel.getContentItems().get(viewModel.getCurrentIndex());
                    if (isChecked) {
                        getPlayActivity().addSelectedItem(cm);
                    } else {
                        getPlayActivity().removeItem(cm);
                    }
                    check.setChecked(isChecked);
                    viewModel.setSelected(viewModel.getCurrentIndex(), isChecked);
                }
            });

            ImageButton backButton = (ImageButton) getPlayActivity().findViewById(R.id.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In a browse mode the browser view model is handed over through the registry
                    // before leaving.
                    if (position != 0) {
                        ViewModelRegistry.put("BrowserViewModel", viewModel.getBrowserViewModel());
                    }
                    // A preview opened from live view returns to the play list; any other preview
                    // pops with a refresh.
                    if (viewModel.isReady()) {
                        showOnePreview();
                    } else {

                        popFragment(true);
                    }
                }
            });
            // The back button is shown only when getParentFragmentManager().getFragments() holds exactly one entry.
            if (getParentFragmentManager().getFragments().size() == 1) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }
        }

        // Restores the check marks from the activity's selection by matching file names
        // case-insensitively, stopping at the first match for each selected item. For example, a
        // selected "A.JPG" marks the content item "a.jpg". Both sides are cast to
        // VideoContentItem.
        ArrayList<ContentItemViewModel> selectedList = getPlayActivity().copySelectedItems();
        for (int i = 0; i < selectedList.size(); i++) {
            for (int j = 0; j < viewModel.getContentItems().size(); j++) {
                ContentItemViewModel cm = viewModel.getContentItems().get(j);
                if (((VideoContentItem) cm.getContentItem()).fileName.equalsIgnoreCase(((VideoContentItem) selectedList.get(i).getContentItem()).fileName)) {

                    viewModel.setSelected(j, true);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The checks run in order: a showing player screen pops at once, and a lost connection
        // marks the shared bundle and pops. Both checks come before the data null check, so
        // isDisconnected also sees results that have no data.
        if (ContentPlayerActivity.isPlayerShowing(getPlayActivity())) {
            popFragment(false);
            return;
        }

        PlayActivity activity = getPlayActivity();

        if (activity.getConnectionHelper() != null) {
            if (activity.getConnectionHelper().isDisconnected(data)) {
                viewModel.getBundle().putBoolean("DeviceDisconnectedKey", true);
                popFragment(false);
                return;
            }
        }

        if (data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }

        // Request code 3 with RESULT_OK handles the live view result, 5 with RESULT_OK applies a
        // contents update and then shows the list, and 7 is handled whatever the result code.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            resultHandler.handleLiveviewResult(extras);
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            resultHandler.handleContentsUpdate(extras);
            showOnePreview();
        } else if (requestCode == 7) {
            // Request code 7 puts back the storage, moves to the returned index (0 when absent),
            // refreshes the binder and restores the check marks the same way onViewCreated does.
            viewModel.setStorage(slotView);

            int position = extras.getInt("OneContentPreviewPosition_Key", 0);
            viewModel.setPosition(position);

            browseParts.refreshAndHasContent();

            ArrayList<ContentItemViewModel> selectedList = getPlayActivity().copySelectedItems();
            for (int i = 0; i < selectedList.size(); i++) {
                for (int j = 0; j < viewModel.getContentItems().size(); j++) {
                    ContentItemViewModel cm = viewModel.getContentItems().get(j);
                    if (((VideoContentItem) cm.getContentItem()).fileName.equalsIgnoreCase(((VideoContentItem) selectedList.get(i).getContentItem()).fileName)) {
                        viewModel.setSelected(j, true);
                        break;
                    }
                }
            }
        }

    }

    @Override
    protected void setBusy(boolean dismiss) {
        if (viewModel != null && viewModel.isBusy() && dismiss) {
            if (loading) {
                popup.reset();
                startTransfer();
                viewModel.setBusy(false);
            }
        }
    }

    /**
     * Receives the results of the popup controller's actions.
     */
    private class BrowseActionCallback implements SlotListener {

        @Override
        public void onRecordingChanged(boolean recording) {
        }

        @Override
        public void onPictureReady(int result, int action, int position, String unixPath) {
            // Result 1 shows the copy dialog as item 1 of the popup's item count, or of 1 when the
            // popup has no items.
            switch (result) {
                case 1: {
                    new Bundle();
                    int totalItems = popup != null && popup.getItems() != null ? popup.getItems().size() : 1;
                    PairingDialogs.showCopyDialog(getPlayActivity(), "1", String.valueOf(totalItems), "0");
                    break;
                }

                case 9:
                    // Result 9 sets the counter of the content item whose file name matches the
                    // path to 0, then drops that name from the activity's selection. An item
                    // without content stops the whole method before the selection is touched.
                    if (unixPath != null) {
                        ArrayList<ContentItemViewModel> list = viewModel.getContentItems();
                        for (int i = 0; i < list.size(); i++) {
                            VideoContentItem item = (VideoContentItem) list.get(i).getContentItem();
                            if (item == null) {
                                Logger2.debug("OneContentFragment",
                                        "can not get content. _viewModel.GetContentList().get(" + i + ")");
                                return;
                            }
                            if (item.fileName.equalsIgnoreCase(unixPath)) {
                                list.get(i).counter.setValue(0);
                                break;
                            }
                        }
                        getPlayActivity().removeItemByName(unixPath);
                    }
                    break;

                case 4:
                    DialogManager.dismissAllOnUiThread(getPlayActivity());
                    // The view refresh is posted, while the list changes below run at once.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewModel.refreshView();
                        }
                    });
                    // Unlike case 5, the activity's selection is also cleared. Both drop the
                    // check of the item at the current index and force a flipper refresh rather than popping.
                    if (viewModel != null) {
                        getPlayActivity().clearSelectedItems();
                        viewModel.getBrowserViewModel().reset();
                        viewModel.removeContentAt(viewModel.getCurrentIndex());
                        resultHandler.refreshContents(true);
                    }
                    break;

                case 5:
                    DialogManager.dismissAllOnUiThread(getPlayActivity());
                    DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_CANCEL, null);
                    if (viewModel != null) {
                        viewModel.getBrowserViewModel().reset();
                        viewModel.removeContentAt(viewModel.getCurrentIndex());
                        resultHandler.refreshContents(true);
                    }
                    break;

                case 6:
                    DialogManager.dismissAllOnUiThread(getPlayActivity());

                    // Result 6 picks a dialog by action 0 to 3. Action 1 also passes the camera's
                    // SSD recording state to the dialog and returns before the reset. Any other
                    // action, including one outside 0 to 3, resets the browser view model and
                    // forces a flipper refresh.
                    if (action == 0) {
                        DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_ERROR_COPY, null);
                    } else if (action == 1) {
                        Bundle nobundle = new Bundle();
                        nobundle.putBoolean("IS_SSD", ConnectionManager.getService(context, true).getCameraStatus().isSsdRecording());
                        DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_ERROR_NOSD, nobundle);
                        return;
                    } else if (action == 2) {
                        DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_ERROR_COPY_NO_REMAIN, null);
                    } else if (action == 3) {
                        DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_ERROR_COPY_NOT_FOUND, null);
                    }

                    if (viewModel != null) {
                        viewModel.getBrowserViewModel().reset();
                        resultHandler.refreshContents(true);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPictureSaved(int result, int progress, int pos, String unixPath) {

            switch (result) {
                case 1:
                    // Result 1 shows the rating dialog with the progress value.
                    PairingDialogs.showRatingDialog(getPlayActivity(), "1", String.valueOf(progress));
                    break;

                case 2:
                    // Result 2 drops the path from the activity's selection and, for a group
                    // preview, records it as pending with the progress value. The current item,
                    // when it has that name, gets its counter set to 0 and takes the progress
                    // value.
                    if (unixPath != null) {
                        getPlayActivity().removeItemByName(unixPath);

                        if (pageUrl.equalsIgnoreCase("OneContentPreviewViewModel_Group")) {
                            getPlayActivity().addPendingItem(progress, unixPath);
                        }

                        ArrayList<ContentItemViewModel> list = viewModel.getContentItems();
                        int current = viewModel.getCurrentIndex();
                        VideoContentItem currentItem = (VideoContentItem) list.get(current).getContentItem();
                        if (currentItem.fileName.equalsIgnoreCase(unixPath)) {
                            list.get(current).counter.setValue(0);
                            currentItem.progressValue = progress;
                        }

                        // Each popup item is then matched against the content list; a content item
                        // is updated only when it holds the very same name String as the popup
                        // item and that name equals the path, ignoring case.
                        ArrayList<ContentItemViewModel> glist = popup.getItems();
                        if (glist != null) {
                            for (int i = 0; i < glist.size(); i++) {
                                VideoContentItem cItem = (VideoContentItem) glist.get(i).getContentItem();
                                for (int k = 0; k < list.size(); k++) {
                                    VideoContentItem pItem = (VideoContentItem) list.get(k).getContentItem();
                                    String cName = cItem.fileName;
                                    if (cName == pItem.fileName && cName.equalsIgnoreCase(unixPath)) {
                                        list.get(k).counter.setValue(0);
                                        pItem.progressValue = progress;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 4:
                    // Result 4 closes the rating and wait dialogs only if they are showing, clears
                    // the selection, resets, forces a flipper refresh and clears the popup's
                    // copying flag.
                    if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_RATING)) {
                        DialogManager.dismissDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_RATING);
                    }
                    if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING)) {
                        DialogManager.dismissDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING);
                    }
                    getPlayActivity().clearSelectedItems();
                    viewModel.getBrowserViewModel().reset();
                    resultHandler.refreshContents(true);
                    popup.setCopying(false);
                    break;

                case 6:
                    // Results 6 and 13 show their own dialog and reset the browser view model
                    // without refreshing the contents; results 10 and 11 only show a dialog.
                    DialogManager.dismissAllOnUiThread(getPlayActivity());
                    DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_START_SYNC_FAILED, null);

                    if(viewModel != null) {
                        viewModel.getBrowserViewModel().reset();
                    }
                    break;

                case 13:
                    if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING)) {
                        DialogManager.dismissDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING);
                    }
                    DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_CANCEL, null);
                    if(viewModel != null) {
                        viewModel.getBrowserViewModel().reset();
                    }
                    break;

                case 10:
                    DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_WARNING_RATING_AVCHD, null);
                    break;

                case 11:
                    DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_RATING_PROTECT, null);
                    break;

                default:
                    break;

            }
        }

        @Override
        public void onDismiss() {
            // Closing the popup shows the controls overlay again.
            if(browseParts != null) browseParts.showOverlay(true);
        }
    }

    /**
     * Hands the selected items, or the current one, to the popup controller.
     */
    protected void startTransferSelected() {
        // Nothing is handed over without both a popup controller and a view model.
        if (popup != null && this.viewModel != null) {
            ArrayList<ContentItemViewModel> items = viewModel.getSelectedItems();

            // With a selection, the current item is appended unless it is checked (check state
            // 1). For example, two selected items plus an unchecked current item give three.
            // Without a selection, only the current item is handed over.
            if (items.size() > 0) {
                if (viewModel.getContentItems().get(viewModel.getCurrentIndex()).getCheckState() != 1) {
                    items.add(viewModel.getContentItems().get(viewModel.getCurrentIndex()));
                }
                // The list, including an appended current item, goes to the popup as one transfer;
                // the single case passes no extra argument beyond the item.
                popup.transferList(items);
            } else {
                popup.transferSingle(null, viewModel.getContentItems().get(viewModel.getCurrentIndex()));
            }

        }
    }

    /**
     * Hands the selected items, or the current one, to the popup controller together with the status bar height.
     */
    protected void startTransfer() {
        // Uses the same choice between the selection and the current item as
        // startTransferSelected, but the binder's hide timer is cancelled first and the items are
        // passed as an array together with the status bar height.
        if (popup != null && viewModel != null) {
            browseParts.cancelHideTimer();
            List<ContentItemViewModel> items = viewModel.getSelectedItems();
            if (items.size() > 0) {
                if (viewModel.getContentItems().get(viewModel.getCurrentIndex()).getCheckState() != 1) {
                    items.add(viewModel.getContentItems().get(viewModel.getCurrentIndex()));
                }

                // The items are copied into a VideoContentItem array in list order; two selected
                // items plus an unchecked current item give an array of length 3.
                VideoContentItem[] cis = new VideoContentItem[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    cis[i] = (VideoContentItem) items.get(i).getContentItem();
                }

                popup.transferArray(statusBarHeight, cis);

            } else {
                // A single item is handed over together with its index and the status bar height.
                popup.transferSingleAt(null, viewModel.getContentItems().get(viewModel.getCurrentIndex()), viewModel.getCurrentIndex(), statusBarHeight);
            }
        }
    }

    /**
     * Shows the play list fragment at the current position, or pops back for grouped content.
     */
    protected void showOnePreview() {
        Bundle bundle = new Bundle();
        // The list screen receives the current index and the mode flag, LocalFolderBrowse for
        // position 2 and OneContentBrowse otherwise.
        bundle.putInt("BrowsePositionKey", viewModel.getCurrentIndex());
        if(position==2){
            bundle.putBoolean("LocalFolderBrowse",true);
        }else{
            bundle.putBoolean("OneContentBrowse", true);
        }

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        // Normal and live-view previews open a new list screen on top; a group preview instead
        // pops back to the screen beneath.
        if (pageUrl.equalsIgnoreCase("OneContentPreviewViewModel_Normal")
                || pageUrl.equalsIgnoreCase("OneContentPreviewViewModel_TopPreviewFromLiveView")) {
            Fragment f = new PlayListFragment();
            f.setArguments(bundle);
            transaction.add(R.id.fragment_container, f);
            transaction.commit();
            int size = getParentFragmentManager().getFragments().size();
            transaction.hide(getParentFragmentManager().getFragments().get(size - 1));
            // The active session is stored in browserDevice when the new list screen is opened.
            browserDevice = ConnectionManager.getActiveSession();

            // The bundle is delivered through the list's onActivityResult with request code 2 in a
            // posted runnable, so the list receives it on a later pass of the main thread rather
            // than straight away.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    if (f instanceof PlayListFragment) {
                        ((PlayListFragment) f).onActivityResult(2, Activity.RESULT_OK, intent);
                    }
                }
            });
        } else {
            popFragment(false);
        }
    }


    protected void startLiveView(boolean subscribe, boolean processing) {
        // Opens live view with the selected player option's type as the device mode, when one is
        // selected.
        Intent intent = new Intent(context, LiveViewLumixActivity.class);
        if(viewModel != null) {
            MediaOption option = viewModel.getPlayer().getSelectedItem();
            if (option != null) {
                intent.putExtra("SmartOperationDeviceMode_Key", option.getType());
            }
            String currentFormat = viewModel.getPlayer().getSelectedLabel();
            // The selected format label and a non-zero folder type are written to the default
            // shared preferences. commit writes synchronously, so the values are stored before
            // live view starts.
            if (currentFormat != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("current_play_format", currentFormat);
                editor.commit();
            }
            if(viewModel.getPlayer().getSelectedItem() != null) {
                int folder_type = viewModel.getPlayer().getSelectedItem().getType();
                if (folder_type != 0) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_play_folder", folder_type);
                    editor.commit();
                }
            }
        }
        // The two flags add their extras only when true; the intent is then started through the
        // listener.
        if(processing) {
            intent.putExtra("IsShowSubscribeBusyDialog", true);
        }
        if(subscribe) {
            intent.putExtra("LiveviewReasonLumixSubscribeKey", true);
        }
        listener.startHome(intent);
    }


    protected void popFragment(boolean refresh) {
        // The view model's bundle carries flags such as the disconnect and contents-update marks
        // back to the screen beneath; it is dereferenced here, so this must run while the view
        // model still exists.
        Bundle bundle = viewModel.getBundle();
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // The screens only: a dialog shown over them is not one.
        List<Fragment> screens = new ArrayList<Fragment>();
        for (Fragment shown : getParentFragmentManager().getFragments()) {
            if (!(shown instanceof DialogFragment)) {
                screens.add(shown);
            }
        }
        int size = screens.size();
        // The top screen is removed. For example, screens [list, preview] give size 2: the preview
        // is removed and the list is shown.
        if (size > 0) {
            transaction.remove(screens.get(size - 1)).commit();
        }
        if (size > 1) {
            final Fragment f = screens.get(size - 2);
            transaction.show(f);
            // The shown list receives the bundle through onActivityResult with request code 2 on a
            // later main-thread pass, and with refresh its onStart runs again to reload.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    if (f instanceof PlayListFragment) {
                        ((PlayListFragment) f).onActivityResult(2, Activity.RESULT_OK, intent);
                        if (refresh) {
                            ((PlayListFragment) f).onStart();
                        }
                    }
                }
            });

        } else {
            Intent home;
            // With no screen beneath, a preview that came from live view returns there,
            // registering the last known camera first when the service is both idle and stopped;
            // any other preview goes to the home activity.
            if (viewModel.isReady()) {
                home = new Intent(context, LiveViewLumixActivity.class);
                if (viewModel.getService().isIdle() && viewModel.getService().isStopped()) {
                    CameraInfo cam = AppContainer.getCameraState().getLastCamera();
                    if (cam != null) {
                        getPlayActivity().registerCamera(cam);
                    }
                }
            } else {
                home = new Intent(context, HomeActivity.class);
            }

            listener.startHome(home);
        }

    }

    /**
     * Handles the bundles returned by other activities and refreshes the shown contents.
     */
    private class ResultHandler {

        private boolean hasContentsUpdate(Bundle bundle) {
            // True only for a non-null bundle whose ContentsUpdateKey flag is set.
            return bundle != null && bundle.getBoolean("ContentsUpdateKey", false);
        }

        private void handleContentsUpdate(Bundle bundle) {
            // The contents are refreshed without forcing, so an empty result pops the preview.
            if (hasContentsUpdate(bundle)) {
                refreshContents();
            }
        }

        private void handleLiveviewResult(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            // When live view reports that it finished, the flag is passed back in the shared
            // bundle and the preview is popped; a preview opened from live view then starts live
            // view again with the subscribe flag.
            if(bundle.getBoolean("ControlLiveview_Finish")) {
                viewModel.getBundle().putBoolean("ControlLiveview_Finish", true);
                popFragment(false);
                if (viewModel.isReady()) {

                    Intent intent = new Intent(context, LiveViewLumixActivity.class);
                    intent.putExtra("LiveviewReasonLumixSubscribeKey", true);
                    listener.startHome(intent);

                }
                return;
            }
            // The disconnect and reconnect flags are copied into the shared bundle so that the
            // list beneath sees them after the pop.
            if(bundle.getBoolean("DeviceDisconnectedNoRefleshKey", false)){
                viewModel.getBundle().putBoolean("DeviceDisconnectedNoRefleshKey", true);
            }
            if(bundle.getBoolean("ReconnectDeviceNoReflesh", false)){
                viewModel.getBundle().putBoolean("ReconnectDeviceNoReflesh", true);
            }
        }

        /**
         * Needs the view model, the binder and the attachment; missing any of them skips the
         * refresh. The attachment is deactivated and the contents-update flag is set either way. A
         * force of true rebuilds the flipper, and otherwise a refresh that reports false pops the
         * preview and restarts the list beneath.
         */
        private void refreshContents(boolean... force) {
            if (viewModel == null || browseParts == null || attachment == null) {
                return;
            }

            attachment.setActive(false);
            viewModel.getBundle().putBoolean("ContentsUpdateKey", true);
            if (force.length > 0 && force[0]) {
                browseParts.refreshFlipper();
            } else if (!browseParts.refreshAndHasContent()) {
                popFragment(true);
            }
        }
    }

    /**
     * Receives the view model's requests to open a preview list, and its notices that the contents
     * were cleared or the storage changed.
     */
    private class PreviewCallback implements BrowseScreen.PreviewListener {

        @Override
        public void showPreviewFragment(Bundle show) {
            // The current top fragment is hidden and a new list fragment is added to R.id.content
            // with the given bundle; FromLiveView is only added when there was a fragment to hide
            // and the model is ready.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            int size = getParentFragmentManager().getFragments().size();
            if (size > 0) {
                transaction.hide(getParentFragmentManager().getFragments().get(size - 1));

                if (viewModel.isReady()) {
                    show.putBoolean("FromLiveView", true);
                }
            }
            Fragment f = new PlayListFragment();
            f.setArguments(show);
            transaction.add(R.id.content, f);
            transaction.show(f);
            transaction.commit();
        }

        @Override
        public void onContentsCleared() {
            // A preview opened from live view stays on screen: the activity's pending items,
            // selection and position are reset, the model's items are emptied, and the refresh
            // plus storage status message are posted to the main thread.
            if (viewModel.isReady()) {
                getPlayActivity().getPendingItems().clear();
                getPlayActivity().clearSelectedItems();
                getPlayActivity().setCurrentPosition(0);
                viewModel.getContentItems().clear();

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        browseParts.refreshFlipper();
                        viewModel.getBrowserViewModel().reset();
                        showStatusMessage();
                    }
                });
                return;
            }
            // Any other preview marks the storage change in the shared bundle and pops without
            // refreshing the list.
            viewModel.getBundle().putBoolean("CurrentSDChange", true);
            popFragment(false);
        }

        @Override
        public void onStorageChanged(String name) {
            // On a storage change, recording is stopped and the copying flag cleared; the name
            // argument is not used.
            if (popup != null) {
                if (popup.isRecording()) {
                    popup.stopRecording();
                }
                if (popup.isCopying()) {
                    popup.setCopying(false);
                }
            }
        }
    }

    /**
     * Shows the no-content message and hides the controls.
     */
    protected void showNoContentMessage() {
        if (viewModel != null) {
            // The no-content text and the error flag go to the view model, which the binder
            // presumably observes; the controls are hidden even when no view model exists.
            viewModel.statusText.setValue(getText(R.string.MSG_CF_ERROR_NOTIFICATION_020).toString());
            viewModel.sdErrorShown.setValue(Boolean.TRUE);
        }
        hideControls();
    }

    /**
     * Shows the storage status message and hides the controls.
     */
    protected void showStatusMessage() {
        if (viewModel != null) {
            // The status text depends on whether the camera reports SSD recording; the error flag
            // is then set.
            if (ConnectionManager.getService(context, true).getCameraStatus().isSsdRecording()) {
                viewModel.statusText.setValue(getText(R.string.MSG_CF_ERROR_NOTIFICATION_001).toString());
            } else {
                viewModel.statusText.setValue(getText(R.string.MSG_CF_ERROR_NOTIFICATION_000).toString());
            }
            viewModel.sdErrorShown.setValue(Boolean.TRUE);
        }
        hideControls();
    }

    /**
     * Hide some controls
     */
    protected void hideControls() {
        // Hides the back button, both toolbars, the status view, the header and the current
        // orientation's preview frame. canChange shows all of them again except the back button.
        if (getPlayActivity() == null) {
            return;
        }

        View statusbar = getPlayActivity().findViewById(R.id.status_view);
        View headerview = getPlayActivity().findViewById(R.id.top_header);
        ImageButton topleftimage = (ImageButton) getPlayActivity().findViewById(R.id.back_button);
        View bottomtoolbar = getPlayActivity().findViewById(R.id.bottom_toolbar);
        View topbar = getPlayActivity().findViewById(R.id.top_toolbar);
        View view = findPreviewView();

        topleftimage.setVisibility(View.INVISIBLE);
        bottomtoolbar.setVisibility(View.INVISIBLE);
        statusbar.setVisibility(View.INVISIBLE);
        headerview.setVisibility(View.INVISIBLE);
        topbar.setVisibility(View.INVISIBLE);
        view.setVisibility(View.INVISIBLE);
    }

    protected void applyFullscreenFlags(Configuration newConfig) {
        if (newConfig == null) return;

        // Each branch clears the opposite flag first, so the window never has both FLAG_FULLSCREEN
        // and FLAG_FORCE_NOT_FULLSCREEN: landscape runs full screen and portrait keeps the status
        // bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getPlayActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getPlayActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            getPlayActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getPlayActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            );
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Switches the preview frame and the window flags for the new orientation, then sets
        // paused so that the next pre-draw pass of the share button restarts a pending transfer.
        applyOrientationVisibility(newConfig);
        applyFullscreenFlags(newConfig);
        paused = true;
    }

    /**
     * Assigned in onCreate with request code 4 and launched by the settings button.
     */
    private ActivityResultLauncher<Intent> settingLauncher;

}
