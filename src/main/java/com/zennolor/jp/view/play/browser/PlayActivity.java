/*
 * Hosts one browser fragment, either a PlayListFragment or a OneContentFragment chosen in onCreate
 * from the intent extras, and routes camera-service callbacks, dialog button events and request
 * codes to it. Every handler looks the fragment up again in the container that onCreate fills and
 * casts it by type before acting. The camera service is taken from the fragment's presenter
 * (getSessionArgs) in onStart or just before a session starts, so it stays null until a fragment
 * is in the container. Fragments keep a shared selection list and a pending-item list through the
 * add, remove and update methods. saveAndCleanup cancels copy and rating work and releases the
 * fragment's view model.
 */
package com.zennolor.jp.view.play.browser;

import app.base.BaseConnectActivity;
import app.base.CameraSession;
import app.base.ViewModelRegistry;
import app.bt.BtCommand;
import app.model.ConnectionManager;
import app.model.WifiAccessPoint;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.log.Logger2;
import app.camera.CameraInfo;
import app.content.VideoContentItem;
import app.drarora.ContentItemViewModel;
import app.drarora.PopupController;
import app.store.AppContainer;
import app.store.AppPreferences;
import app.common.CommonDialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.LiveViewControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the handler, context, cameraService and connectDlgMode fields from BaseConnectActivity; its
 * own three fields are declared at the end of the class.
 */
public class PlayActivity extends BaseConnectActivity implements PlayBrowserFragment.BrowserListener {

    @Override
    public void startCameraSession(boolean enabled, CameraAppEvent first, CameraAppEvent second, CameraAppEvent third) {
        // Resolving the service first means the base class does not start the session with a null
        // service when onStart has not yet set it.
        prepareCameraSession();
        super.startCameraSession(enabled, first, second, third);
    }

    @Override
    public void startHome(Intent intent){
        // Finishing before the launch removes this browser from the back stack, so Back on the new
        // screen does not return here.
        finish();
        startActivity(intent);
    }

    protected PopupController getBrowseController() {
        // Returns null when no fragment is attached yet; the cast assumes every fragment placed in
        // this container is a PlayBrowserFragment.
        Fragment f = getSupportFragmentManager().findFragmentById(2131297005);
        if (f == null) return null;
        return ((PlayBrowserFragment) f).popup;
    }

    public CameraSession getConnectionHelper() {
        return cameraSession;
    }

    public Handler getHandler() {
        return handler;
    }

    public DeviceService getCameraService() {
        return cameraService;
    }

    public ArrayList<VideoContentItem> getPendingItems() {
        return pendingItems;
    }

    /**
     * The result is a separate list, so adding or removing entries in it leaves selectedItems
     * unchanged; each entry is built by the ContentItemViewModel copy constructor.
     */
    public ArrayList<ContentItemViewModel> copySelectedItems() {
        ArrayList<ContentItemViewModel> buf = new ArrayList<>();
        for (int idx = 0; idx < selectedItems.size(); idx++) {
            buf.add(new ContentItemViewModel(selectedItems.get(idx)));
        }
        return buf;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public void connectCamera(CameraInfo cameraInfoArgs) {
        super.connectCamera(cameraInfoArgs);
    }

    @Override
    public void onModeChanged(int i, boolean resetFlag) {
        // Nothing happens while the handler or service is missing, or when resetFlag is true,
        // whatever the mode.
        if (handler != null && cameraService != null) {
            if (resetFlag) return;
            // Both saved values default to "" when nothing is stored; only case 2 uses them,
            // passing them to startPairing.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String ca = sp.getString("CurrentConnectedSSID", "");
            String cp = sp.getString("CurrentConnectedPass", "");

            // Mode 3 asks to confirm the auto-sent Wi-Fi connection, but only while the service is
            // idle or busy; mode 2 restarts pairing with the saved values; every other mode is
            // ignored.
            switch (i) {
                case 3:
                    if (cameraService.isIdle() || cameraService.isBusy()){
                        DialogManager.showDialog(PlayActivity.this, CameraAppEvent.ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM, null);
                    }
                    break;
                case 2:
                    cameraService.startPairing(ca, cp, false);
                    break;
                default:
            }
        }
    }

    @Override
    public void onItemSelected(WifiAccessPoint ap, int spIndex, boolean release, boolean actWifi) {
        Logger2.debug("PlayActivity", "onConnected()");

        if (cameraService != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String ca = sp.getString("CurrentConnectedSSID", "");
            // The only effect of this callback is passing -1 to the service's timeout.
            cameraService.setTimeout(-1);
        }
    }

    @Override
    public void onListLoaded(List<CameraInfo> cameras, boolean release, boolean actWifi, int refreshMS) {
        Logger2.debug("PlayActivity", "OnFinishSearchCamera()");
        // Acts only when the service is neither idle nor busy and exactly one camera was found;
        // with an empty list or two cameras no connecting dialog is shown.
        if (!cameraService.isIdle() && !cameraService.isBusy()) {
            if (cameras.size() == 1) {
                if (cameraService != null) {
                    this.showWifiConnecting(cameras.get(0));
                }
            }
        }
    }

    @Override
    public void onStateChanged(boolean available, int i, boolean actOnly) {
        Logger2.debug("PlayActivity", "onSetWifiEnableResult()");
        if (cameraService != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String ca = sp.getString("CurrentConnectedSSID", "");
            String cp = sp.getString("CurrentConnectedPass", "");
            // Pairing restarts with the saved SSID and password whatever the available flag says.
            cameraService.startPairing(ca, cp, false);
        }
    }

    @Override
    public void onContentChanged(boolean wasConnected, CameraInfo ci, boolean actOnly, int variant) {
        Logger2.debug("PlayActivity", "onFinishConnectCamera()");
        if (cameraService == null) return;
        // Posted to the handler created in onCreate, so the dismissal runs on the main thread; the
        // Wi-Fi disconnect-finish dialog is left showing so the user still sees it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!DialogManager.isDialogShowing(PlayActivity.this, CameraAppEvent.ON_DISCONNECT_FINISH_WIFI)) {
                    DialogManager.dismissAllOnUiThread(PlayActivity.this);
                }
            }
        });
        if (ci != null) {
            // Busy and not idle means the list fragment is refreshed and playback restarted;
            // otherwise, when the service reports no support, only the camera name is stored.
            if (!cameraService.isIdle() && cameraService.isBusy()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(2131297005);
                        // Only a PlayListFragment reacts; with a OneContentFragment in the
                        // container the posted task does nothing.
                        if (fragment != null && fragment instanceof PlayListFragment) {
                            PlayListFragment frag = (PlayListFragment) fragment;
                            frag.setControlsVisible(true);
                            frag.viewModel.getBrowserViewModel().setNeedsRefresh(true);
                            frag.viewModel.startPlayback();
                        }
                    }
                });
            } else if (!cameraService.isSupported()) {
                cameraService.setName(ci.name);
            }
        }
    }

    @Override
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent data) {
        super.onCameraActivityResult(requestCode, resultCode, data);
        // Only codes whose upper 16 bits are zero, 0 to 65535, reach the fragment: 29 >> 16 is 0
        // and is forwarded, while 65536 >> 16 is 1 and negative codes give a nonzero result and
        // are not.
        if ((requestCode >> 16) == 0) {
            Fragment f = getSupportFragmentManager().findFragmentById(2131297005);
            if (f != null) {
                ((PlayBrowserFragment) f).handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // While the fragment has a view, every lookup searches only that view and never falls back
        // to the activity's own hierarchy; the activity is searched only before the fragment view
        // exists.
        Fragment current = getSupportFragmentManager().findFragmentById(2131297005);
        if (current == null || current.getView() == null)
            return super.findViewById(id);
        return (T) current.getView().findViewById(id);
    }

    @Override
    protected boolean canHandleRequest(int requestCode) {

        // Every code handled in this switch returns false, including 3 to 7; only other codes take
        // their result from super.
        Fragment current = getSupportFragmentManager().findFragmentById(2131297005);

        switch (requestCode) {
            // Code 11 needs a live-view handler for the current camera; without one the fragment's
            // refreshing flag, set by code 10, is cleared at once.
            case 11:
                CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
                LiveViewControl ptr = ConnectionManager.getLiveViewHandler(context, info);
                if (ptr == null) {
                    if (current != null) ((PlayBrowserFragment) current).refreshing = false;
                    return false;
                }
                if (current != null && current instanceof PlayListFragment) {
                    PlayListFragment frag = (PlayListFragment) current;
                    // The flag is cleared after starting the load, so a later code 11 reloads only
                    // if something sets needsReload again.
                    if (frag.needsReload) {
                        frag.loadContentAsync();
                        frag.needsReload = false;
                    }
                }
                // Refreshing is cleared on error or completion; success alone leaves it set until
                // onComplete arrives.
                ptr.setListener(new LiveViewControl.LiveViewCallback() {
                    @Override
                    public void onErrorMessage(String errorMessage) {
                        if (current != null)
                            ((PlayBrowserFragment) current).refreshing = false;
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onComplete() {
                        if (current != null)
                            ((PlayBrowserFragment) current).refreshing = false;
                    }
                });

                return false;
            case 1:
                // The setUp callback fills in the dialog's text after it is created on the UI
                // thread.
                DialogManager.showDialogOnUiThread(PlayActivity.this, CameraAppEvent.ON_DMS_RECEIVING, null, new CommonDialog.DialogSetup() {
                    @Override
                    public void setUp() {
                        DialogManager.callSetTextResource(PlayActivity.this, CameraAppEvent.ON_DMS_RECEIVING, 2131297398, 2131689647);
                    }
                });
                return false;
            case 2:
                DialogManager.dismissAllOnUiThread(PlayActivity.this);
                return false;
            case 7:
                // Code 7 dismisses all dialogs only while the receiving dialog is up, so other
                // dialogs survive it.
                if (DialogManager.isDialogShowing(PlayActivity.this, CameraAppEvent.ON_DMS_RECEIVING)) {
                    DialogManager.dismissAllOnUiThread(PlayActivity.this);
                }
                break;
            case 10:
                if (current != null) ((PlayBrowserFragment) current).refreshing = true;
                return false;
            case 12:
                // Both fragment types open live view with the same (true, false) arguments,
                // through differently named methods.
                if (current != null && current instanceof PlayListFragment) {
                    PlayListFragment frag = (PlayListFragment) current;
                    frag.openLiveView(true, false);
                } else if (current != null && current instanceof OneContentFragment) {
                    OneContentFragment frag = (OneContentFragment) current;
                    frag.startLiveView(true, false);
                }
                return false;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                return super.canHandleRequest(requestCode);
        }
        return false;
    }

    @Override
    public void onNegative(CameraAppEvent e) {

        Fragment current = getSupportFragmentManager().findFragmentById(2131297005);

        // cases are the event's ordinal values
        switch (e.ordinal()) {
            // Branches follow the declaration order of CameraAppEvent, so reordering or inserting
            // enum constants changes which event each case catches.
            case 8:
                getBrowseController().refresh(null);
                break;
            case 28:
            case 29:
                getBrowseController().dismiss();
                break;
            case 30:
            case 31:
                getBrowseController().dismiss();
                break;
            case 170:
                if (cameraService != null) {
                    cameraService.disconnect();
                }
                break;
            case 11:
            // Ordinals 11 and 12 are consumed here and never reach super.onNegative.
            case 12:
                break;
            case 10:
                // The wait dialog appears only while a copy is running; otherwise ordinal 10 does
                // nothing.
                if (getBrowseController().isCopyRunning()) {
                    DialogManager.showDialog(PlayActivity.this, CameraAppEvent.ON_WAIT_PROCESSING, null);
                }
                break;
            default:
                super.onNegative(e);
        }
    }

    @Override
    public void onBackPressed() {
        // While not finishing, the fragment handles Back entirely and super is not called, so the
        // activity closes on Back only through the fragment.
        if (isFinishing()) {
            super.onBackPressed();
        } else {
            Fragment current = getSupportFragmentManager().findFragmentById(2131297005);
            if (current != null) {
                ((PlayBrowserFragment) current).handleBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, context and handler are set before the fragment is created, so callbacks
        // that run after this can post to the handler.
        setContentView(2131492915);
        AppPreferences.setLastActivityToBrowser(this);
        context = this;
        handler = new Handler();

        // Both lists start empty on every create; nothing is restored from savedInstanceState.
        selectedItems = new ArrayList<ContentItemViewModel>();
        pendingItems = new ArrayList<VideoContentItem>();

        Bundle args = getIntent().getExtras();
        Fragment frag;
        // Example: extras {OneContentBrowse: true} give a OneContentFragment; extras with neither
        // flag give a PlayListFragment and gain PlayListBrowse = true; no extras at all give a
        // PlayListFragment with null arguments.
        if (args != null) {
            if (args.getBoolean("LocalFolderBrowse")) {
                args.putBoolean("LocalFolderBrowse", true);
                frag = new OneContentFragment();
            } else if (args.getBoolean("OneContentBrowse")) {
                args.putBoolean("OneContentBrowse", true);
                frag = new OneContentFragment();
            } else {
                args.putBoolean("PlayListBrowse", true);
                frag = new PlayListFragment();
            }
        } else {
            frag = new PlayListFragment();
        }

        frag.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace keeps a single fragment in the container; commit runs later, so until then every
        // lookup in this class returns null, which the null checks in the handlers cover.
        ft.replace(2131297005, frag);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service is resolved only once; when it is idle and stopped and a current camera is
        // recorded, that camera is registered with the session.
        if (cameraService == null) {
            if (getSessionArgs() != null) {
                cameraService = getSessionArgs().getService();
            }
            if (cameraService.isIdle() && cameraService.isStopped()) {
                CameraInfo ci = AppContainer.getCameraState().getCurrentCamera();
                if (ci != null) {
                    registerCamera(ci);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Fragment current = getSupportFragmentManager().findFragmentById(2131297005);
        if (current != null) {
            ((PlayBrowserFragment) current).setBusy(hasFocus);
        }
    }

    @Override
    public void onAction(CameraAppEvent e) {
        Fragment current = getSupportFragmentManager().findFragmentById(2131297005);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        switch (e) {
            case ON_BROWSE_ACTION_PROCESS_COPY:
                // Cancelling is shown with a wait dialog only when a copy is actually running; the
                // copy dialog is dismissed in either case.
                if (getBrowseController().isCopyRunning()) {
                    DialogManager.showDialog(PlayActivity.this, CameraAppEvent.ON_WAIT_PROCESSING, null);
                    getBrowseController().cancelCopy();
                }
                DialogManager.dismissDialogOnUiThread(PlayActivity.this, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY);
                // commit writes synchronously, so the flag is stored before this case returns.
                prefs.edit().putBoolean("DisconnectedMessageNoDispKey", false).commit();
                break;
            case ON_BROWSE_ACTION_PROCESS_RATING:
                if (getBrowseController().isRatingRunning()) {
                    DialogManager.showDialog(PlayActivity.this, CameraAppEvent.ON_WAIT_PROCESSING, null);
                    // The rating case has the same shape as the copy case but passes true to
                    // cancelRating and leaves the preference alone.
                    getBrowseController().cancelRating(true);
                }
                DialogManager.dismissDialogOnUiThread(PlayActivity.this, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_RATING);
                break;
            // Turns the rating filter on and shows the cancel prompt. ON_BROWSE_ACTION_CANCEL in
            // onPositive turns it off again and retries the filter selection.
            case ON_BROWSE_ACTION_PROCESS_FILTERSELECT:
                if (current != null && current instanceof PlayListFragment) {
                    PlayListFragment _current = (PlayListFragment) current;
                    _current.viewModel.setRatingFilterEnabled(true);
                }
                DialogManager.dismissDialogOnUiThread(PlayActivity.this, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT);
                DialogManager.showDialog(PlayActivity.this, CameraAppEvent.ON_BROWSE_ACTION_CANCEL, null);
                break;
            case ON_CONNECTING_CAMERA:
                cameraService.cancel();
                DialogManager.dismissDialogOnUiThread(PlayActivity.this, e);
                // Example: a mode of CONNECT_DLG_WIFI_SEACH becomes CONNECT_DLG_WIFICANCEL; any
                // mode outside the three Wi-Fi and camera-connect modes becomes
                // CONNECT_DLG_BTCANCEL.
                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP || connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH || connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT) {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFICANCEL;
                } else {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_BTCANCEL;
                }
                if (cameraService != null) {
                    // seekTo(3000L) is called only when the service is neither connecting nor
                    // finished after the cancel.
                    if (!cameraService.isConnecting() && !(cameraService.isFinished())) {
                        cameraService.seekTo(3000L);
                    }
                }
                break;
            default:
                super.onAction(e);
        }
    }

    @Override
    protected PlayBrowserPresenter getSessionArgs() {
        Fragment f = getSupportFragmentManager().findFragmentById(2131297005);
        if (f != null && f instanceof PlayListFragment) {
            PlayListFragment frag = (PlayListFragment) f;
            return frag.viewModel;
        } else if (f != null && f instanceof OneContentFragment) {
            OneContentFragment frag = (OneContentFragment) f;
            return frag.viewModel;
        }
        return null;
    }

    public void removeItemByName(String name) {
        // Matching ignores case and stops at the first hit, so removing "A.MP4" drops a stored
        // "a.mp4"; the cast assumes every selected item wraps a VideoContentItem.
        for (int i = 0; i < selectedItems.size(); i++) {
            VideoContentItem item = (VideoContentItem) selectedItems.get(i).getContentItem();
            if (item.name.equalsIgnoreCase(name)) {
                selectedItems.remove(i);
                break;
            }
        }
    }

    public void removeItem(ContentItemViewModel clip) {
        // Matches by name, not by object, so a different model with the same name removes the
        // stored entry.
        String name = ((VideoContentItem) clip.getContentItem()).name;
        for (int i = 0; i < selectedItems.size(); i++) {
            VideoContentItem item = (VideoContentItem) selectedItems.get(i).getContentItem();
            if (item.name.equalsIgnoreCase(name)) {
                selectedItems.remove(i);
                break;
            }
        }
    }

    public void addPendingItem(int type, String name) {
        // Unlike addSelectedItem, no duplicate check is made; the same name can be pending twice.
        VideoContentItem item = new VideoContentItem();
        item.type = type;
        item.name = name;
        pendingItems.add(item);
    }

    public void addSelectedItem(ContentItemViewModel clip) {
        // Entries added here are unique by name ignoring case; a clip whose name is already
        // selected is dropped, and the first one added is kept.
        String name = ((VideoContentItem) clip.getContentItem()).name;
        for (int i = 0; i < selectedItems.size(); i++) {
            VideoContentItem item = (VideoContentItem) selectedItems.get(i).getContentItem();
            if (item.name.equalsIgnoreCase(name)) {
                return;
            }
        }
        selectedItems.add(clip);
    }

    /**
     * Runs before the session starts: takes the service from the fragment's presenter when none is
     * set yet.
     */
    private void prepareCameraSession() {
        if (cameraService == null && getSessionArgs() != null) {
            cameraService = getSessionArgs().getService();
        }
    }

    /**
     * The list was loaded again: selected entries that are no longer listed are dropped.
     */
    public void updateItems(ArrayList<ContentItemViewModel> items) {
        // Walking backwards keeps remove(i) from shifting entries not yet visited; a forward loop
        // would skip the entry after each removal.
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            ContentItemViewModel selected = selectedItems.get(i);
            boolean listed = false;
            for (ContentItemViewModel item : items) {
                // Entries are matched by fileName, not by the name used elsewhere in this class; a
                // selected entry with a null content item never matches and is always dropped.
                if (item.getContentItem() != null && selected.getContentItem() != null
                        && item.getContentItem().fileName.equalsIgnoreCase(selected.getContentItem().fileName)) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                selectedItems.remove(i);
            }
        }
    }

    public void clearSelectedItems() {
        selectedItems.clear();
    }

    @Override
    public void onPositive(CameraAppEvent e) {
        // With no service, every event is ignored, including those that would reach
        // super.onPositive.
        if (cameraService == null) return;

        Fragment current = getSupportFragmentManager().findFragmentById(2131297005);

        switch (e) {
            case ON_FILTER_SELECT_NO_ITEM:
                // Request code 29 comes back through the activity-result path.
                dispatchActivityResultLaunch(new Intent(this, FilterSelectActivity.class), 29);
                return;
            case ON_WARNING_DIFFERENT_FOLDER_SELECTED:
                if (current != null && current instanceof PlayListFragment) {
                    CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
                    boolean triggerReload = true;
                    if (info != null && info.config != null) {
                        // Example: dual slots with pendingSelection 1 call selectSdSlot(1) and
                        // skip the folder reload; pendingSelection 2, or a single slot, calls
                        // applyFolderSelection with that value.
                        if (info.config.isDoubleSlotEnable()) {
                            PlayListFragment plistFrag = (PlayListFragment) current;
                            int pending = -1;
                            if (plistFrag.pendingSelection == 0 || plistFrag.pendingSelection == 1) {
                                pending = plistFrag.pendingSelection;
                            }
                            if (pending != -1) {
                                triggerReload = false;
                                plistFrag.selectSdSlot(pending);
                            }
                        }
                    }
                    if (triggerReload) {
                        PlayListFragment plistFrag = (PlayListFragment) current;
                        plistFrag.applyFolderSelection(plistFrag.pendingSelection);
                    }
                }
                return;
            case ON_WARN_LENS_OUT:
                if (current != null && current instanceof PlayListFragment) {
                    ((PlayListFragment) current).openLiveView(false, false);
                }
                return;
            case ON_SELECTED_ITEM_CANCEL:
                if (current != null && current instanceof PlayListFragment) {
                    PlayListFragment plist_current = (PlayListFragment) current;
                    PlaybackBrowser plback = plist_current.viewModel;
                    if (plback != null) {
                        // Group browsing refreshes the group; otherwise the group at the current
                        // index is reopened.
                        if (plist_current.groupBrowse)
                            plist_current.viewModel.refreshGroup();
                        else
                            plback.openGroup(plback.getCurrentIndex());
                    }
                }
                return;
            // The copy warnings form a chain: INC_VDO shows COPY, COPY and EX_CNT show the RAW
            // warning when raw items are selected, and RAW finally starts the copy.
            case ON_BROWSE_ACTION_WARNING_COPY_EX_CNT:
                if (getBrowseController().hasRawItems()) {
                    DialogManager.showDialog(PlayActivity.this, CameraAppEvent.ON_BROWSE_ACTION_WARNING_COPY_RAW, null);
                } else {
                    getBrowseController().startCopy();
                }
                return;
            case ON_BROWSE_ACTION_WARNING_COPY_EX_CNT_INC_VDO:
                DialogManager.showDialog(PlayActivity.this, CameraAppEvent.ON_BROWSE_ACTION_WARNING_COPY, null);
                return;
            case ON_BROWSE_ACTION_WARNING_COPY_RAW:
                getBrowseController().startCopy();
                // Stored only after the user confirms the RAW warning; COPY stores its own key
                // whichever way it continues.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("CopyRAWPlayMessage", true).apply();
                return;
            case ON_BROWSE_ACTION_WARNING_COPY:
                if (getBrowseController().hasRawItems()) {
                    DialogManager.showDialog(PlayActivity.this, CameraAppEvent.ON_BROWSE_ACTION_WARNING_COPY_RAW, null);
                } else {
                    getBrowseController().startCopy();
                }
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PictureJumpPlayMessage", true).apply();
                return;
            case ON_RATING_SET_MULTI_PROTECT_UNSUPPORT:
                if (current != null && current instanceof PlayListFragment) {
                    ((PlayListFragment) current).browserHelper.reset();
                }
                return;
            case ON_BROWSE_ACTION_CANCEL:
                if (current != null && current instanceof PlayListFragment) {
                    PlayListFragment _current = (PlayListFragment) current;

                    if (_current.viewModel.isRatingFilterEnabled()) {
                        _current.retryFilterSelect();
                        _current.viewModel.setRatingFilterEnabled(false);
                    }
                }
                return;

            case ON_SD_CARD_NEED_REPAIR:
                // Because && short-circuits, the power-off dialog runs only for a list fragment,
                // and playback restarts only when it reports an OK result.
                if (current != null && current instanceof PlayListFragment && PairingDialogs.powerOffAndWait(this).result.isOk()) {
                    PlayListFragment frag = (PlayListFragment) current;
                    if (frag.viewModel != null) {
                        frag.viewModel.resetPlaybackState();
                        frag.viewModel.startPlayback();
                    }
                }
                return;
            case ON_DISCONNECT_FINISH:
            case ON_DISCONNECT_NO_FINISH:
            case ON_DISCONNECT_FINISH_WIFI:
                if (current != null && current instanceof PlayListFragment) {
                    ((PlayListFragment) current).onDeviceDisconnected();
                } else if (current != null && current instanceof OneContentFragment) {
                    // The presenter's bundle is marked before the fragment is told, so the flag is
                    // set by the time onDeviceDisconnected runs.
                    getSessionArgs().getBundle().putBoolean("DeviceDisconnectedKey", true);
                    ((OneContentFragment) current).onDeviceDisconnected();
                }
                return;
            // This and ON_BROWSE_ACTION_ERROR_COPY return without action, so super never sees
            // them.
            case ON_BROWSE_ACTION_COMFIRM_DELETE:
                return;
            case ON_BT_GPS_DISABLE_CONFIRM:
                // Opens the system location settings screen under request code 10.
                dispatchActivityResultLaunch(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 10);
                return;
            case ON_BROWSE_ACTION_ERROR_COPY:
                return;
            case ON_ASSIST_COPY_NO_ITEM:
                finish();
                return;
            case ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM:
                cameraService.resetState();
                return;
            case ON_BROWSE_ACTION_WARNING_RATING_AVCHD:
                getBrowseController().startRating();
                return;
            case ON_BT_AUTOSEND_COMMAND_ERROR:
                cameraService.disconnect();
                return;
            case ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM:
                String wl = "";

                // The packet text depends on the service state and stays empty when the service is
                // neither idle nor busy; here it is written to the debug log.
                if (cameraService.isIdle()) {
                    wl = cameraService.formatPacket(4, BtCommand.CAM_ACTSETTING_PLAYMODE);
                } else if (cameraService.isBusy()) {
                    wl = cameraService.formatPacket(4, BtCommand.CAM_ACTSETTING_BTCONNECT);
                }
                Logger2.debug("PlayActivity", "ACTION_MODE writeData:" + wl);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.showDialog(PlayActivity.this, CameraAppEvent.ON_WAIT_PROCESSING, null);
                    }
                });
                return;
            // Every handled case returns early, so only unlisted events reach super.onPositive.
            default:
                break;
        }

        super.onPositive(e);
    }

    @Override
    protected void saveAndCleanup() {
        // Runs super first, then resets the transfer-mode flag and cancels any running copy or
        // rating. After that it cancels the browser view model's work and releases the fragment's
        // view model (ViewModelRegistry) before calling onPlayReady.
        super.saveAndCleanup();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putBoolean("transModeON", false).apply();
        // Guards the case where no fragment is attached, since getBrowseController returns null
        // then.
        if (getBrowseController() != null) {
            if (getBrowseController().isCopyRunning()) getBrowseController().cancelCopy();
            if (getBrowseController().isRatingRunning()) getBrowseController().cancelRating(true);
        }
        if (getSessionArgs() != null) {
            if (getSessionArgs().getBrowserViewModel() != null) {
                getSessionArgs().getBrowserViewModel().cancel();
            }
        }

        Fragment current = getSupportFragmentManager().findFragmentById(2131297005);
        if (current != null) {
            // The cast assumes the container holds a PlayBrowserFragment, as in the other lookups.
            PlayBrowserFragment frag = (PlayBrowserFragment) current;
            ViewModelRegistry.remove(frag.pageUrl);
            frag.onPlayReady();
        }
    }

    /**
     * Kept only for callers through the getter and setter; no range check is applied.
     */
    private int currentPosition = 0;
    /**
     * Created in onCreate; it keeps insertion order, and addSelectedItem keeps names unique
     * ignoring case.
     */
    private ArrayList<ContentItemViewModel> selectedItems;
    /**
     * getPendingItems returns this list itself, so callers change the same list; duplicate names
     * are allowed.
     */
    private ArrayList<VideoContentItem> pendingItems;
}
