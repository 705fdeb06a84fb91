/*
 * Shows a list of camera or local content inside the play activity and routes the results of the
 * screens it opens back into its PlaybackBrowser view model. onCreate picks a browse position from
 * the arguments and either reuses the model registered under "MainBrowserViewModel" or builds one,
 * binding four callback objects to it. Group browsing builds its own unregistered model instead.
 * onViewCreated attaches BrowserHelper and the popup controller and wires the buttons, and onStart
 * decides whether to start, resume or skip loading. Load results arrive in
 * SelectionCallbacks.onCompleteSearch, which prunes rating-filtered lists and drives the progress
 * dialog. The "transModeON" preference, read and written across these methods, records whether a
 * chosen filter is in effect.
 */
package com.zennolor.jp.view.play.browser;

import app.log.AppUtils;
import app.log.Logger2;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.content.VideoContentItem;
import app.camera.CameraRemote;
import app.dialog.CameraAppEvent;
import app.dialog.DialogFlag;
import app.dialog.DialogKey;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.common.CommonDialog;
import media.BrowserHelper;
import media.MediaOption;
import app.model.ConnectionManager;
import app.model.WifiAccessPoint;
import contentlist.SlotSpec;
import device.BrowserDevice;
import app.drarora.ContentItemViewModel;
import app.drarora.PopupController;
import app.drarora.SlotListener;
import app.drarora.SlotView;
import app.store.AppContainer;
import app.wifi.ConnectListener;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.setting.PlaybackSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PlayListFragment extends PlayBrowserFragment {
	/**
	 * Set in onCreate and released and nulled by onPlayReady, which onDestroy calls, so handler
	 * posts and callbacks that run later check it for null.
	 */
	protected PlaybackBrowser viewModel;
	/**
	 * Created in onViewCreated from groupBrowse and detached in onDestroy; callbacks that can run
	 * before the view exists check it for null.
	 */
	BrowserHelper browserHelper;
	/**
	 * Slot index held back while the different-folder warning is shown; selectFolder and the
	 * device-select result set it only when items are already selected.
	 */
	protected int pendingSelection;
	private ActivityResultLauncher<Intent> menuSettingLauncher;
	private ActivityResultLauncher<Intent> deviceSelectLauncher;
	private ActivityResultLauncher<Intent> filterSelectLauncher;
	protected ResultHandler resultHandler = new ResultHandler();
	/**
	 * Written by loadContentAsync: true when the refresh resumed the current load, false when it
	 * restarted browsing from scratch.
	 */
	protected boolean needsReload = false;
	/**
	 * Set when the settings menu opens the filter screen. If that screen returns without a mode,
	 * handleActivityResult runs retryFilterSelect. The filter button clears it, so a cancel there
	 * does nothing.
	 */
	private boolean filterSelectPending = false;
	/** The filter screen is open: its result, not onStart, reloads the list. */
	private boolean filterShown = false;
	/**
	 * True when the arguments carry "PlayListGroupBrowse". This instance then browses one folder
	 * with its own model and swaps the active session, restoring it on destroy or pop.
	 */
	protected boolean groupBrowse = false;
	/**
	 * Written by the thread in loadSortMode and read when the settings screen is launched; it
	 * starts true and falls back to true when the camera returns no value.
	 */
	private boolean playSortFileNo = true;

	/**
	 * Compared with the stored "transMode" preference and with loadMode in updateSortLabel; the
	 * value 4 of SORT_MODE_RATING_UP equals TRANSFER_ASSIST_OFF below.
	 */
	private final int SORT_MODE_DATE_UP_IN_SD = 0;
	private final int SORT_MODE_DATE_DOWN_IN_SD = 1;
	private final int SORT_MODE_NUM_UP_IN_SD = 2;
	private final int SORT_MODE_NUM_DOWN_IN_SD = 3;
	private final int SORT_MODE_RATING_UP = 4;

	/**
	 * Transfer mode meaning no filter: the default for a missing "transMode" preference, and
	 * compared with viewModel.getTransferMode() to choose plain playback over a date query.
	 */
	private final int TRANSFER_ASSIST_OFF = 4;

	/**
	 * Inflates by raw layout id without attaching; the buttons are found later through
	 * getPlayActivity().findViewById, not through this view.
	 */
	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedState) {
		return aInflater.inflate(2131492920, aContainer, false);
	}

	/**
	 * Queries the camera's "play_sort_mode" on a new thread so onResume does not wait for it. The
	 * answer lands in playSortFileNo and is compared case-insensitively, so "FILE_NO" also counts.
	 * A null camera leaves the previous value in place.
	 */
	private void loadSortMode(CameraInfo aCamera) {
		if (aCamera == null)
			return;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String sortValue = new CameraRemote(aCamera.address, aCamera.getUuid()).getSetting("play_sort_mode");
				if (sortValue == null) {
					playSortFileNo = true;
					return;
				}

				playSortFileNo = sortValue.equalsIgnoreCase("file_no");
			}
		});
		thread.start();
	}

	/**
	 * AndroidX only accepts launcher registration before the fragment is started; B0 creates all
	 * three. Each result is routed to handleActivityResult under the given request code.
	 */
	private ActivityResultLauncher<Intent> createResultLauncher(int requestCode) {
		// The lambda captures requestCode, so each launcher reports under its own code even though
		// all three share one handler.
		PlayListFragment fragment = this;
		return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				result -> fragment.handleLauncherResult(requestCode, result));
	}

	/**
	 * A null result is dropped. Otherwise the launch's request code (4 for settings, 32 for device
	 * select, 29 for filter select) drives handleActivityResult.
	 */
	private void handleLauncherResult(int requestCode, ActivityResult result) {
		if (result == null) {
			return;
		}
		// Unpacks the ActivityResult into the same three-argument path that onActivityResult and
		// popBackStack use.
		handleActivityResult(requestCode, result.getResultCode(), result.getData());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 4, 32 and 29 are the request codes handleActivityResult branches on for the settings,
		// device-select and filter-select screens.
		menuSettingLauncher = createResultLauncher(4);
		deviceSelectLauncher = createResultLauncher(32);
		filterSelectLauncher = createResultLauncher(29);

		// Position 1 means camera content (group, play list or one content), 2 a local folder, 0
		// anything else. Earlier flags win: arguments with both "PlayListBrowse" and
		// "LocalFolderBrowse" give 1. Without arguments the inherited value stays.
		if (getArguments() != null) {
			if (getArguments().getBoolean("PlayListGroupBrowse", false)) {
				groupBrowse = true;
				// The session active before group browsing is kept in browserDevice; onDestroy and
				// popBackStack put it back.
				browserDevice = ConnectionManager.getActiveSession();
				this.position = 1;
			} else if (getArguments().getBoolean("PlayListBrowse", false)) {
				this.position = 1;
			} else if (getArguments().getBoolean("OneContentBrowse", false)) {
				this.position = 1;
			} else if (getArguments().getBoolean("LocalFolderBrowse", false)) {
				this.position = 2;
			} else {
				this.position = 0;
			}
		}

		if (savedInstanceState != null) {
			// "ROTATE" restores the loading flag that setBusy checks before reopening the sort
			// menu after recreation.
			loading = savedInstanceState.getBoolean("ROTATE", false);
			savedInstanceState.putBoolean("ROTATE", false);
		}

		// slotView is a base-class field; besides binding, it is passed to viewModel.setStorage
		// when child screens return.
		BrowserCallbacks uiCallbacks = new BrowserCallbacks();
		slotView = new SelectionCallbacks();
		ViewModelForwarder dataListenerBridge = new ViewModelForwarder();
		BleCallbacks cameraEventListener = new BleCallbacks();

		pageUrl = "MainBrowserViewModel";

		// Non-group instances share the registered model so a recreated fragment keeps its list. A
		// group instance builds a new model every time and never registers it.
		if (!groupBrowse) {
			viewModel = (PlaybackBrowser) ViewModelRegistry.get("MainBrowserViewModel");
		} else {
			viewModel = new PlaybackBrowser(context, handler, cameraEventListener, dataListenerBridge, true);
		}

		// First creation only: build, bind, register, then apply launch extras and stored
		// preferences. A reused model takes only "FromLiveView" from the extras.
		if (viewModel == null) {
			viewModel = new PlaybackBrowser(context, handler, cameraEventListener, dataListenerBridge, position);
			viewModel.bindUi(context, handler, slotView, uiCallbacks, cameraEventListener, dataListenerBridge);
			ViewModelRegistry.put(pageUrl, viewModel);

			Bundle extras = getPlayActivity().getIntent().getExtras();
			if (extras != null) {
				boolean startWithCameraSetting = extras.getBoolean("StartWithCameraSetting", false);
				String startFromLiveView = extras.getString("StartFromLiveView");
				int deviceMode = extras.getInt("SmartOperationDeviceMode_Key", 0);

				// Priority example: with StartWithCameraSetting false, StartFromLiveView "x" and
				// device mode 3, the second test fails on mode 3 and the third selects type 3.
				if (startWithCameraSetting) {
					viewModel.getPlayer().selectItemByType(1);
				} else if ((startFromLiveView != null) && (deviceMode == 0)) {
					viewModel.getPlayer().selectOptionByName(startFromLiveView);
				} else if (deviceMode != 0) {
					viewModel.getPlayer().selectItemByType(deviceMode);
				}
				viewModel.setReady(extras.getBoolean("FromLiveView", false));
			}
			// Restore the last transfer mode and kind
			SharedPreferences appData = PreferenceManager.getDefaultSharedPreferences(context);
			// Stored modes 0 to 3 map to themselves; anything else, including the default 4 for a
			// missing key, gives 4. For example, a stored 7 gives loadMode 4.
			int mode = appData.getInt("transMode", TRANSFER_ASSIST_OFF);
			if (mode == SORT_MODE_DATE_UP_IN_SD) {
				loadMode = 0;
			} else if (mode == SORT_MODE_DATE_DOWN_IN_SD) {
				loadMode = 1;
			} else if (mode == SORT_MODE_NUM_UP_IN_SD) {
				loadMode = 2;
			} else if (mode == SORT_MODE_NUM_DOWN_IN_SD) {
				loadMode = 3;
			} else {
				loadMode = 4;
			}

			// transKind 0 and 1 are kept; any other value, including the default 2, becomes 2.
			int index = appData.getInt("transKind", 2);
			if (index == 0) {
				retryCount = 0;
			} else if (index == 1) {
				retryCount = 1;
			} else {
				retryCount = 2;
			}
		} else {
			// A reused model is bound to this instance's new callbacks and handler.
			viewModel.bindUi(context, handler, slotView, uiCallbacks, cameraEventListener, dataListenerBridge);

			Bundle extras = getPlayActivity().getIntent().getExtras();
			if (extras != null) {
				viewModel.setReady(extras.getBoolean("FromLiveView", false));
			}
		}

		// Group browsing takes its folder and title from getArguments() and hides the select-all, filter and
		// transfer-assist controls.
		if (groupBrowse) {
			// The folder string may be null if the key is missing; it becomes both the browse path
			// and the player's current folder.
			String strDir = getArguments().getString("OneContentPreviewFolder_Key");
			String strTitle = getArguments().getString("GroupBrowserFolderTitle_Key", null);
			if (strTitle != null) {
				viewModel.getBrowserViewModel().groupTitle.setValue(strTitle);
				viewModel.getBrowserViewModel().groupTitleVisible.setValue(true);
			}
			viewModel.setCurrentPath(strDir);
			// the one-item screen opened from here browses the same folder (OneContentPreviewFolder_Key)
			viewModel.getPlayer().currentFolder.setValue(strDir);
			// "MultiSelectCheck" is the flag popBackStack writes into the model bundle, so a child
			// list opens in the parent's selection mode.
			boolean multi = getArguments().getBoolean("MultiSelectCheck", false);
			if (multi) {
				viewModel.getBrowserViewModel().multiSelect.setValue(true);
				viewModel.getBrowserViewModel().selectAllVisible.setValue(true);
			} else {
				viewModel.getBrowserViewModel().setMultiSelectEnabled(false);
				viewModel.getBrowserViewModel().selectAllVisible.setValue(false);
			}
			// These controls belong to the activity, so hiding them here also affects other
			// fragments stacked in the same container.
			View playList = getPlayActivity().findViewById(R.id.select_all_check);
			if (playList != null) {
				playList.setVisibility(View.INVISIBLE);
			}
			View filterSelect = getPlayActivity().findViewById(R.id.btn_filter_select);
			if (filterSelect != null) {
				filterSelect.setVisibility(View.INVISIBLE);
			}
			View transAssist = getPlayActivity().findViewById(R.id.btn_trans_assist);
			if (transAssist != null) {
				transAssist.setVisibility(View.INVISIBLE);
			}
		}
		// For a local folder the creation arguments are applied as a result bundle, so keys such
		// as "BrowsePositionKey" or "LensCheck" act at start-up.
		if (position == 2) {
			resultHandler.applyResultBundle(getArguments());
		}
	}

	/**
	 * Does nothing without a model or when index is already selected, but dialogs are dismissed
	 * first either way. With selected items and isConfirmation true, it shows the warning and
	 * parks index in pendingSelection. Otherwise it switches at once.
	 */
	public void selectFolder(int index, boolean isConfirmation) {
		if (viewModel == null) {
			return;
		}
		final int selected = viewModel.getPlayer().getSelectedIndex();
		DialogManager.dismissAllOnUiThread(getPlayActivity());
		Logger2.info(this.getClass().getSimpleName(), "selected = " + selected + ", next = " + index);
		if (selected != index) {
			if (viewModel.getBrowserViewModel().getSelectedItems().size() > 0 && isConfirmation) {
				DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WARNING_DIFFERENT_FOLDER_SELECTED, null);
				pendingSelection = index;
			} else {
				applyFolderSelection(index);
			}
		}
	}

	/**
	 * Switching slots also turns off select-all and the transfer buttons; hiding those buttons
	 * clears "transModeON", so a slot change drops the active filter.
	 */
	protected void applyFolderSelection(int index) {
		viewModel.setPlaybackPosition(index);
		viewModel.getBrowserViewModel().selectAllVisible.setValue(false);
		setTransferButtonsVisible(false);
	}

	/**
	 * Teardown order matters: the helper is detached and popups closed while the model still
	 * exists. Non-group instances then unregister, the model is released, and a group instance
	 * restores the saved session.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		browserHelper.detach();

		if (!groupBrowse) {
			// 転送アシストモードONフラグを消す
			PreferenceManager
					.getDefaultSharedPreferences(context)
					.edit()
					.putBoolean("transModeON", false)
					.apply();
			if (popup != null) {
				if (popup.isFilterShown()) {
					popup.closeFilter();
				}
				if (popup.isMenuShown()) {
					popup.closeMenu(true);
				}
			}
			ViewModelRegistry.remove(pageUrl);
		}

		// After this the model is null, so any post queued earlier sees null and skips its work.
		onPlayReady();

		if (popup != null) {
			popup.release();
			popup = null;
		}

		if (groupBrowse) {
			ConnectionManager.setActiveSession(browserDevice);
			groupBrowse = false;
		}
	}

	/**
	 * Hiding also clears the filter and marks the SD error shown; the settings button is enabled
	 * only when visible. Navigation is re-enabled in both cases, and onPlayPrepared reads that
	 * flag.
	 */
	public void setControlsVisible(boolean visible) {
		int status = View.VISIBLE;
		if (!visible) {
			viewModel.getBrowserViewModel().clearFilter(true);
			status = View.INVISIBLE;
		}
		getPlayActivity().findViewById(R.id.select_location).setVisibility(status);
		getPlayActivity().findViewById(R.id.play_menu_area).setVisibility(status);
		getPlayActivity().findViewById(R.id.play_selection_check).setVisibility(status);
		getPlayActivity().findViewById(R.id.select_check_area).setVisibility(status);
		getPlayActivity().findViewById(R.id.play_list_menu_area).setVisibility(status);
		getPlayActivity().findViewById(R.id.btn_menu_settings).setEnabled(status == View.VISIBLE);
		setTransferButtonsVisible(status == View.VISIBLE);
		viewModel.statusText.setValue(context.getString(2131689661));
		viewModel.sdErrorShown.setValue(!visible);
		viewModel.getBrowserViewModel().controlsVisible.setValue(visible);
		viewModel.getBrowserViewModel().filterActive.setValue(false);
		viewModel.getBrowserViewModel().refreshEnabled.setValue(visible);
		viewModel.getBrowserViewModel().selectAllVisible.setValue(visible);
		viewModel.getBrowserViewModel().navigationEnabled.setValue(true);
	}

	/**
	 * Hiding clears "transModeON" and turns off transfer-assist state in the model; showing only
	 * changes visibility and leaves the preference as it is. Each of the three views is looked up
	 * with a null check.
	 */
	public void setTransferButtonsVisible(boolean visible) {
		if (!visible) {
			// 転送アシストモードONフラグを消す
			PreferenceManager
					.getDefaultSharedPreferences(context)
					.edit()
					.putBoolean("transModeON", false)
					.apply();

			if (viewModel != null) {
				viewModel.setTransferAssistActive(false);
				viewModel.setMultiSelectEnabled(false);
				viewModel.setTransferAssistDisplayMode(0);
			}
		}

		View view = getPlayActivity().findViewById(R.id.select_all_check);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
		View view2 = getPlayActivity().findViewById(R.id.btn_filter_select);
		if (view2 != null) {
			view2.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
		View view3 = getPlayActivity().findViewById(R.id.btn_trans_assist);
		if (view3 != null) {
			view3.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Applies a filter chosen on the filter screen. Mode 4 with a camera lacking cache mode
	 * restarts plain playback; any other case sets the six rating flags and sends a date query.
	 * Without a camera or config it returns before the loadMode and retryCount fields are updated.
	 */
	public void startTransfer(int loadMode, int retryCount, boolean isRatingOff, boolean isRating1, boolean isRating2, boolean isRating3, boolean isRating4, boolean isRating5) {
		viewModel.getBrowserViewModel().clearFilter(true);
		updateSortLabel(loadMode, retryCount);
		viewModel.startTransferAssist(loadMode, retryCount);
		viewModel.applyPlaybackState(true, loadMode);

		CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
		if (camera == null || camera.config == null) {
			return;
		}
		if (viewModel.getTransferMode() == TRANSFER_ASSIST_OFF && !camera.config.isCacheModeSupported()) {
			viewModel.startPlayback();
		} else {
			viewModel.setRatingFilter(isRatingOff, isRating1, isRating2, isRating3, isRating4, isRating5);
			viewModel.sendRelativeDateQuery(false);
		}

		this.loadMode = loadMode;
		this.retryCount = retryCount;
	}

	/**
	 * Fills one label template with one of fifteen strings chosen by the pair (loadMode,
	 * retryCount). For example, (2, 1) picks the middle string of the third group. Pairs outside
	 * 0..4 by 0..2 leave the label unchanged.
	 */
	private void updateSortLabel(int loadMode, int retryCount) {
		Button btnFilterSelect = (Button) getPlayActivity().findViewById(R.id.btn_filter_select);
		if (loadMode == SORT_MODE_DATE_UP_IN_SD) {
			if (retryCount == 0) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690806)));
			} else if (retryCount == 1) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690801)));
			} else if (retryCount == 2) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690790)));
			}
		} else if (loadMode == SORT_MODE_DATE_DOWN_IN_SD) {
			if (retryCount == 0) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690807)));
			} else if (retryCount == 1) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690802)));
			} else if (retryCount == 2) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690791)));
			}
		} else if (loadMode == SORT_MODE_NUM_UP_IN_SD) {
			if (retryCount == 0) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690808)));
			} else if (retryCount == 1) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690803)));
			} else if (retryCount == 2) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690792)));
			}
		} else if (loadMode == SORT_MODE_NUM_DOWN_IN_SD) {
			if (retryCount == 0) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690809)));
			} else if (retryCount == 1) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690804)));
			} else if (retryCount == 2) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690793)));
			}
		} else if (loadMode == SORT_MODE_RATING_UP) {
			if (retryCount == 0) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690810)));
			} else if (retryCount == 1) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690805)));
			} else if (retryCount == 2) {
				btnFilterSelect.setText(String.format(getString(2131690818), getString(2131690826)));
			}
		}
	}

	/**
	 * Home and back navigation, acting only while navigationEnabled is true. A hidden location
	 * selector, as left by setControlsVisible(false), sends the user home with
	 * "DeviceDisconnectedKey" set. A group list pops back to its parent instead.
	 */
	@Override
	protected void onPlayPrepared() {
		if (viewModel != null && viewModel.getBrowserViewModel() != null && viewModel.getBrowserViewModel().navigationEnabled.getValue()) {
			View view = getPlayActivity().findViewById(R.id.select_location);
			if (view != null && view.getVisibility() == View.INVISIBLE) {
				Intent home = new Intent(context, HomeActivity.class);
				getPlayActivity().getSessionArgs().getBundle().putBoolean("DeviceDisconnectedKey", true);
				listener.startHome(home);
				return;
			}

			if (groupBrowse) {
				popBackStack(true);
				return;
			}

			FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

			// With fragments [list, detail], count is 2: the detail is removed and the list is
			// shown. With a single fragment it is removed, and the activity hands off to live view
			// or home.
			List<Fragment> fragmentList = getParentFragmentManager().getFragments();
			int count = fragmentList.size();
			if (count > 0) {
				transaction.remove(fragmentList.get(count - 1));
				if (count > 1) {
					transaction.show(fragmentList.get(count - 2)).commit();
				} else {
					Intent home;
					// isReady mirrors the "FromLiveView" extra. For a remote, live active session
					// the live-view handler is fetched for the current camera before the intent
					// starts.
					if (viewModel.isReady()) {
						home = new Intent(context, LiveViewLumixActivity.class);
						if (ConnectionManager.getActiveSession() != null && ConnectionManager.getActiveSession().isRemote() && ConnectionManager.getActiveSession().isLive()) {
							CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
							if (camera != null) {
								ConnectionManager.getLiveViewHandler(getPlayActivity(), camera);
							}
						}
					} else {
						home = new Intent(context, HomeActivity.class);
					}
					listener.startHome(home);
				}
			}
		}
	}

	/**
	 * Consumes a pending reload request once, resumes playback and clears the connected flag. With
	 * no camera and an inactive service it calls seekTo(3000L); otherwise it closes the service.
	 * The camera's sort mode is then re-read.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (viewModel != null) {
			if (attachment.isReloadRequested()) {
				attachment.setReloadRequested(false);
				viewModel.reloadContent();
			}
			viewModel.resumePlayback();
			if (viewModel.isConnected()) {
				viewModel.setConnected(false);
			}
		}
		ContentPlayerActivity.setPlaybackActive(getPlayActivity(), false);
		CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
		DeviceService service = getPlayActivity().getCameraService();
		if (service != null) {
			if (camera == null && !service.isActive()) {
				service.seekTo(3000L);
			} else {
				service.close();
			}
		}
		loadSortMode(camera);
	}

	/**
	 * Stores BrowserHelper's sort mode as the model's current index, the same value the select-all
	 * button stores before opening the action menu.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (viewModel != null) {
			viewModel.setCurrentIndex(browserHelper.getSortMode());
		}
	}

	/**
	 * Releases the model; the null guard lets onDestroy call it after it has already run.
	 */
	@Override
	protected void onPlayReady() {
		if (viewModel != null) {
			viewModel.release();
			viewModel = null;
		}
	}

	/**
	 * Skipped while hidden under another fragment. A group list hides the transfer buttons and
	 * restarts. With "transModeON" set the buttons are shown and nothing reloads. Otherwise a
	 * rating change or an open filter screen may stop it early, and the position selects the
	 * camera or local load path.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (getPlayActivity() == null) {
			return;
		}
		// With two or more fragments listed, this stops here unless isVisible() returns true.
		if (getParentFragmentManager().getFragments().size() >= 2 && !isVisible()) {
			return;
		}

		if (groupBrowse) {
			setTransferButtonsVisible(false);
			viewModel.startPlayback();
			return;
		}

		if (viewModel != null) {
			final SharedPreferences appData = PreferenceManager.getDefaultSharedPreferences(context);
			boolean useTransferAll = appData.getBoolean("transModeON", false);
			setTransferButtonsVisible(useTransferAll);

			if (!useTransferAll) {
				CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
				if (camera != null && camera.config != null && !camera.config.isDoubleSlotEnable()) {
					// A camera without double-slot support gets a fixed icon, and the location
					// selector stops taking taps.
					final ImageButton locationSelect = (ImageButton) getPlayActivity().findViewById(R.id.play_location_select);
					locationSelect.setImageResource(2131239784);
					locationSelect.setClickable(false);
				}
				// Reached after a rating change with no lock and no multi-select: the list is
				// reloaded, mode 4 by plain playback and others through a date query.
				if (viewModel.isRatingChanged() && !viewModel.isSelectionLocked() && !viewModel.isMultiSelectEnabled()) {
					DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
					viewModel.applyPlaybackState(true, viewModel.getTransferMode());
					if (viewModel.getTransferMode() == 4) {
						viewModel.startPlayback();
					} else {
						viewModel.sendRelativeDateQuery(false);
					}
				} else {
					// A rating change during a lock or multi-select leaves the list alone; a lock
					// also marks transfer assist active again.
					if (viewModel.isRatingChanged() && (viewModel.isSelectionLocked() || viewModel.isMultiSelectEnabled())) {
						if (viewModel.isSelectionLocked()) {
							viewModel.setTransferAssistActive(true);
						}
						return;
					}
					// Back from the filter screen, its result reloads the list with the filter.
					if (filterShown) {
						return;
					}
					int mode = position;
					if (mode == 1) {
						// Nothing starts while ConnectionManager reports recording.
						if (ConnectionManager.isRecording()) {
							return;
						}
						// When connectSession succeeds, a wait dialog still up after 2000 ms is
						// dismissed; when it fails, the wait dialog is shown instead.
						if (viewModel.connectSession()) {
							if (getPlayActivity() != null && handler != null) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING)) {
											DialogManager.dismissAllOnUiThread(getPlayActivity());
										}
									}
								}, 2000L);
							}
						} else {
							DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
						}

						if (viewModel != null && viewModel.getBrowserViewModel() != null) {
							Logger2.debug("PlayListFragment", "_viewModel.BrowserVM().getCurrentBrowsingState():" + viewModel.getBrowserViewModel().getBrowsingState());
							// A positive browsing state ends onStart here, so startPlayback is not
							// called on top of it.
							if (viewModel.getBrowserViewModel().getBrowsingState() > 0) {
								return;
							}
						}
						Logger2.debug("PlayListFragment", "onStart StartBrowing");
						viewModel.startPlayback();
					} else if (mode == 2) {

						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);

						if (viewModel != null && viewModel.getBrowserViewModel() != null) {
							Logger2.debug("PlayListFragment", "_viewModel.BrowserVM().getCurrentBrowsingState():" + viewModel.getBrowserViewModel().getBrowsingState());
							if (viewModel.getBrowserViewModel().getBrowsingState() > 0) {
								return;
							}
						}

						// The local folder is the external storage root plus the provider's base
						// and sub directories; the model is told about it, then loads on a new
						// thread.
						String dir = Environment.getExternalStorageDirectory().getPath() + AppContainer.getPathProvider().getBaseDir();
						String location = dir + AppContainer.getPathProvider().getSubDir();

						viewModel.onPlayFailed(location);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								viewModel.getBrowserViewModel().load();
							}
						});
						thread.start();
					}
				}
			}
		}
	}

	/**
	 * True only with a service whose status reports the camera connected and flag A identical to
	 * Boolean.TRUE, so a null flag counts as false. loadContentAsync and onCompleteSearch use it
	 * to choose between waiting for content and restarting.
	 */
	private boolean isDeviceReady() {
		CameraService service = ConnectionManager.getService(context, false);
		if (service != null) {
			BluetoothCameraService.StatusSource status = service.getStatusSource();
			if (status.isCameraConnected() && status.getFlagA() == Boolean.TRUE) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null once onPlayReady has released the model.
	 */
	@Override
	protected BaseViewModel getController() {
		return viewModel;
	}

	/**
	 * A local folder hides live view, settings and the menu area and freezes the location
	 * selector. Other positions reuse the popup controller kept in the model, or create one, and
	 * store it back so a fragment that reuses the model finds it.
	 */
	@Override
	public void onViewCreated(View aView, Bundle savedInstanceState) {
		super.onViewCreated(aView, savedInstanceState);

		browserHelper = new BrowserHelper(groupBrowse);
		browserHelper.attach(getPlayActivity(), viewModel);

		if (position == 2) {
			getPlayActivity().findViewById(R.id.btn_goto_liveview).setVisibility(View.INVISIBLE);
			((ImageButton) getPlayActivity().findViewById(R.id.btn_menu_settings)).setVisibility(View.INVISIBLE);
			ImageButton locationSelect = (ImageButton) getPlayActivity().findViewById(R.id.play_location_select);
			locationSelect.setImageResource(2131239904);
			locationSelect.setClickable(false);
			getPlayActivity().findViewById(R.id.play_list_menu_area).setVisibility(View.INVISIBLE);
		} else {
			ActionCallbacks actionCallbacks = new ActionCallbacks();

			PopupController controller = viewModel.getPlayController();
			popup = controller;
			if (controller == null) {
				popup = new PopupController(context, actionCallbacks, handler);
			} else {
				controller.attach(context, actionCallbacks, handler);
			}
			browserHelper.setPopupController(popup);
			viewModel.setPlayController(popup);
		}

		((ImageButton) getPlayActivity().findViewById(R.id.btn_home)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The home button runs the same navigation as back, without cancelling the load
				// first.
				onPlayPrepared();
			}
		});

		// The listeners below exist only for camera browsing; position 2 has none of these
		// controls active.
		if (position != 2) {
			((ImageButton) getPlayActivity().findViewById(R.id.btn_reflesh)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadContentAsync();
				}
			});
			((ImageButton) getPlayActivity().findViewById(R.id.play_location_select)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored in group browsing and while the camera reports SSD
					// recording.
					if (groupBrowse) return;
					if (ConnectionManager.getService(context, true).getCameraStatus().isSsdRecording()) {
						return;
					}
					Intent intent = new Intent(context, DeviceSelectActivity.class);
					// With slot 0 selected, a slot 1 type of 3 or 4 asks for the CFexpress choice;
					// any other type, or an unknown camera, asks for XQD. Any other slot asks for
					// SD. The request-32 result maps XQD or CFexpress back to index 0 and SD to 1.
					if (viewModel.getPlayer() != null && viewModel.getPlayer().getSelectedIndex() == 0) {
						CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
						if (camera == null || camera.config == null || (camera.config.getSlot1Type() != 3 && camera.config.getSlot1Type() != 4)) {
							intent.putExtra("DeviceSelectXQD", true);
						} else {
							intent.putExtra("DeviceSelectCfExpress", true);
						}
					} else {
						intent.putExtra("DeviceSelectSD", true);
					}
					deviceSelectLauncher.launch(intent);
				}
			});

			((ImageButton) getPlayActivity().findViewById(R.id.btn_menu_settings)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The settings screen learns whether to offer the filter menu (not in group
					// browsing) and the sort read by loadSortMode; overridePendingTransition(0, 0)
					// removes the transition animation.
					Intent intent = new Intent(context, PlaybackSettingActivity.class);
					intent.putExtra("FilterMenu", !groupBrowse);
					intent.putExtra("FromGroup", groupBrowse);
					intent.putExtra("PlaySortIsFileNo", playSortFileNo);
					menuSettingLauncher.launch(intent);
					getPlayActivity().overridePendingTransition(0, 0);
				}
			});

			ImageButton selectAll = (ImageButton) getPlayActivity().findViewById(R.id.btn_select_all);
			selectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger2.event(3194881, "");
					if (viewModel != null) {
						// The current index is stored before the permission check, so it is saved
						// even when the action menu is refused.
						viewModel.setCurrentIndex(browserHelper.getSortMode());
					}

					if (AppUtils.isStoragePermissionDenied(context)) {
						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
						return;
					}
					if (popup != null) {
						popup.showActionMenu(v, viewModel.getBrowserViewModel());
					}
				}
			});

			final ImageButton transAssistBtn = (ImageButton) getPlayActivity().findViewById(R.id.btn_trans_assist_menu);
			transAssistBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSortDialog();
				}
			});

			// Reopen the menu after a configuration change once the view is redrawn
			final ViewTreeObserver observer = transAssistBtn.getViewTreeObserver();
			// paused is set by onConfigurationChanged. The listener stays registered and runs
			// before every draw, but acts only once per change; returning true lets the draw go
			// ahead.
			if (observer != null) {
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (paused) {
							resumePreview();
							paused = false;
						}
						return true;
					}
				});
			}

			Button filterSelect = (Button) getPlayActivity().findViewById(R.id.btn_filter_select);
			filterSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getPlayActivity(), FilterSelectActivity.class);

					filterSelectLauncher.launch(intent);
					// filterShown makes onStart, which runs when the filter screen closes, leave
					// the reload to the result. Clearing filterSelectPending means a cancel from
					// this button does not retry.
					filterShown = true;
					filterSelectPending = false;
				}
			});

			ImageButton btnTransAssist = (ImageButton) getPlayActivity().findViewById(R.id.btn_trans_assist);
			btnTransAssist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Turns the filter off: the label goes to the (4, 2) string, the buttons hide
					// (clearing "transModeON"), and playback restarts unfiltered under a wait
					// dialog. retryFilterSelect runs the same steps.
					updateSortLabel(SORT_MODE_RATING_UP, 2);
					DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
					setTransferButtonsVisible(false);
					viewModel.getBrowserViewModel().filterActive.setValue(false);
					viewModel.getBrowserViewModel().refreshEnabled.setValue(false);
					viewModel.getBrowserViewModel().clearFilter(true);
					viewModel.startPlayback();
				}
			});

			// In group browsing, hide refresh and lock multi-selection
			if (groupBrowse) {
				// A multi-select group list hides home and locks selection; the lock makes onStart
				// skip reloads after a rating change.
				getPlayActivity().findViewById(R.id.btn_reflesh).setVisibility(View.GONE);
				if (viewModel.getBrowserViewModel().multiSelect.getValue()) {
					getPlayActivity().findViewById(R.id.btn_home).setVisibility(View.INVISIBLE);
					viewModel.getBrowserViewModel().setSelectionLocked(true);
				}
			}
		}
	}

	/** The one-item screen above hands its result back this way (request 2, OneContentFragment). */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Ordering matters: the base class runs first, then a filter result clears filterShown, then
	 * the connection helper may claim the result before any extras are read. A null intent or null
	 * extras ends here. Request codes 2, 4, 5, 10, 29 and 32 each have a branch below.
	 */
	@Override
	public void handleActivityResult(int aRequest, int aResultCode, Intent aData) {
		super.handleActivityResult(aRequest, aResultCode, aData);
		if (aRequest == 29) {
			filterShown = false;
		}

		// Slot index for request 32: 0 for XQD or CFexpress, 1 for SD.
		int index = 0;
		if ((getPlayActivity() != null) && (getPlayActivity().getConnectionHelper() != null)) {
			if (getPlayActivity().getConnectionHelper().isDisconnected(aData)) {
				returnToHome();
				return;
			}
			if (getPlayActivity().getConnectionHelper().isNavigateRequested(aData)) {
				navigateToScreen(getPlayActivity().getConnectionHelper().getNavigateTarget(aData));
				return;
			}
			if (getPlayActivity().getConnectionHelper().handleResult(aData)) {
				getPlayActivity().getConnectionHelper().reconnect(false, true);
				return;
			}
		}

		if (aData == null) {
			return;
		}
		Bundle extras = aData.getExtras();
		if (extras == null) {
			return;
		}
		if (extras.containsKey("ReconnectWiFiAP")) {
			if ((viewModel != null) && viewModel.getBrowserViewModel().multiSelect.getValue()) {
				viewModel.getBrowserViewModel().toggleMultiSelect();
			}
		}
		// A sort change is ignored while a filter is in effect ("transModeON"), since restarting
		// would drop it.
		if (extras.getBoolean("PlaySortChange") && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("transModeON", false)) {
			resultHandler.handleSortChange(extras);
		}

		// One-content result. In a group list, "LensCheck" pops back with the flag set; otherwise
		// the bundle is applied. Outside groups it is applied unless "ReconnectDeviceNoReflesh" is
		// set, and losing the camera goes home. Every item's checkState is then set to 2 on the
		// handler.
		if (aRequest == 2 && aResultCode == Activity.RESULT_OK) {
			viewModel.setStorage(slotView);
			if (groupBrowse) {
				if (extras.getBoolean("LensCheck", false)) {
					viewModel.getBundle().putBoolean("LensCheck", true);
					popBackStack(false);
					return;
				}
				Logger2.info("PlayListFragment", "onActivityResult() => OnOneContentPreviewResult()");
				resultHandler.applyResultBundle(extras);
			} else {
				if (!extras.getBoolean("ReconnectDeviceNoReflesh", false)) {
					Logger2.info("PlayListFragment", "onActivityResult() => OnOneContentPreviewResult()");
					resultHandler.applyResultBundle(extras);
				}
				if (AppContainer.getCameraState().getCurrentCamera() == null) {
					returnToHome();
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (viewModel != null) {
						for (int i = 0; i < viewModel.getBrowserViewModel().getItems().size(); i++) {
							viewModel.getBrowserViewModel().getItems().get(i).checkState.setValue(2);
						}
					}
				}
			});
			return;
		}
		if (aRequest == 4 && aResultCode == Activity.RESULT_OK) {
			Logger2.info("PlayListFragment", "onActivityResult() => OnMenuSettingResult()");
			resultHandler.handlePlaySettingMenu(extras);
			return;
		}
		// Request 5 is posted by a child group list in popBackStack. Equal selection modes on both
		// sides deselect all (multi-select) or reset checkState to 2. Differing modes switch this
		// list's mode, for example child multi-select on and this one off calls toggleMultiSelect.
		if (aRequest == 5 && aResultCode == Activity.RESULT_OK) {
			Logger2.info("PlayListFragment", "onActivityResult() => OnGroupFolderResult()");
			viewModel.setStorage(slotView);
			browserHelper.prepareRestore();
			resultHandler.handleSdChangeBundle(extras);
			if (viewModel != null && browserHelper != null) {
				final boolean isMultiSelectDetail = extras.getBoolean("MultiSelectCheck", false);
				final boolean isMultiSelectBrowser = viewModel.getBrowserViewModel().multiSelect.getValue();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isMultiSelectDetail == isMultiSelectBrowser) {
							if (isMultiSelectDetail) {
								viewModel.getBrowserViewModel().deselectAll();
							} else {
								for (int i = 0; i < viewModel.getBrowserViewModel().getItems().size(); i++) {
									viewModel.getBrowserViewModel().getItems().get(i).checkState.setValue(2);
								}
							}
						} else {
							if (isMultiSelectDetail) {
								viewModel.getBrowserViewModel().toggleMultiSelect();
							} else {
								browserHelper.exitMultiSelect();
							}
						}
					}
				});
			}
			return;
		}
		// Request 10 refreshes the camera service if GPS or network location is now enabled.
		if (aRequest == 10) {
			final LocationManager lm = (LocationManager) getPlayActivity().getSystemService(Context.LOCATION_SERVICE);
			if ((lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
					lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
					&& getPlayActivity().getCameraService() != null) {
				getPlayActivity().getCameraService().refresh();
			}
		} else if (aRequest == 29) {
			// Both keys present: the buttons show, the flag persists, and startTransfer runs;
			// missing rating flags default to true. A missing key with filterSelectPending retries
			// the unfiltered restart.
			int loadMode = extras.getInt("TransferAssistMode", -1);
			int retryCount = extras.getInt("TransferAssistKind", -1);

			if (loadMode != -1 && retryCount != -1) {
				setTransferButtonsVisible(true);
				// the chosen filter stays on (onStart reads the flag) until another is chosen
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("transModeON", true).apply();
				DialogManager.dismissAllOnUiThread(getPlayActivity());
				startTransfer(loadMode, retryCount,
						extras.getBoolean("TransferAssistRatingOff", true),
						extras.getBoolean("TransferAssistRating1", true),
						extras.getBoolean("TransferAssistRating2", true),
						extras.getBoolean("TransferAssistRating3", true),
						extras.getBoolean("TransferAssistRating4", true),
						extras.getBoolean("TransferAssistRating5", true));
			} else if (filterSelectPending) {
				filterSelectPending = false;
				retryFilterSelect();
				return;
			}
		} else if (aRequest == 32) {
			// Example: extras with only "DeviceSelectSD" true give index 1; extras with none of
			// the three flags return without a change.
			if (!extras.getBoolean("DeviceSelectXQD") && !extras.getBoolean("DeviceSelectCfExpress")) {
				if (!extras.getBoolean("DeviceSelectSD")) {
					return;
				}
				index = 1;
			}
			// Cameras with two slots switch the slot on the camera side
			CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
			// On a double-slot camera the switch goes through the camera; the warning path mirrors
			// selectFolder. A single-slot camera uses selectFolder with confirmation.
			if (camera != null && camera.config != null && camera.config.isDoubleSlotEnable()) {
				int current = viewModel.getPlayer().getSelectedIndex();
				if (current != index) {
					if (viewModel.getBrowserViewModel().getSelectedItems().size() > 0) {
						DialogManager.dismissAllOnUiThread(getPlayActivity());
						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WARNING_DIFFERENT_FOLDER_SELECTED, null);
						pendingSelection = index;
						return;
					}
					selectSdSlot(index);
				}
				return;
			}
			selectFolder(index, true);
		}
	}

	/**
	 * Reopens the sort menu when the model says a popup was shown, busy is now true, and loading
	 * came back from "ROTATE".
	 */
	@Override
	protected void setBusy(boolean isBusy) {
		if (viewModel != null && viewModel.isPopupShown() && isBusy && loading) {
			popup.dismiss();
			showSortDialog();
			viewModel.setPopupShown(false);
		}
	}

	/**
	 * Refresh button: the wait dialog shows, updateSelectionState runs off the UI thread, then
	 * browsing restarts when not refreshing and the device is not ready, or resumes otherwise.
	 * Returns at once if the activity is finishing.
	 */
	protected void loadContentAsync() {
		if (getPlayActivity().isFinishing()) {
			return;
		}

		final AppUtils.BackgroundTask<Void, Void, Boolean> task = new AppUtils.BackgroundTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				Logger2.debug("PlayListFragment", "onPreExecute");
				super.onPreExecute();
				DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
			}

			@Override
			protected Boolean doInBackground(Void... args) {
				Logger2.debug("PlayListFragment", "doInBackground");
				viewModel.updateSelectionState();
				return Boolean.TRUE;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				Logger2.debug("PlayListFragment", "onPostExecute");
				if (!refreshing && !isDeviceReady()) {
					needsReload = false;
					viewModel.startPlayback2();
				} else {
					needsReload = true;
					viewModel.resumeOrStart();
				}
				if (browserHelper != null) {
					browserHelper.finish();
				}
				DialogManager.dismissAllOnUiThread(getPlayActivity());
			}
		};
		task.execute(new Void[0]);
	}

	/**
	 * The menu is offset by the status bar height, so context must be an Activity for the cast.
	 */
	public void showSortDialog() {
		if (popup != null) {
			popup.showTransferMenu(null, viewModel.getBrowserViewModel(), (int) AppUtils.getStatusBarHeight((Activity) context));
		}
	}

	/**
	 * Dismissing and reshowing a visible menu lays it out again for the new configuration.
	 */
	private void resumePreview() {
		if (popup == null) {
			return;
		}

		if (popup.isShowing()) {
			popup.dismiss();
			showSortDialog();
		}
	}

	/**
	 * Consumes pending items in order. For each selected position, the matching list item is
	 * compared by file name with the head of the list getPendingItems returns, and a match removes
	 * the head. With pending [A, B] and selections on A then B, both are removed; if the first
	 * selection is C, A stays at the head.
	 */
	private void removeSelectedFromList() {
		ArrayList<VideoContentItem> selected;
		selected = getPlayActivity().getPendingItems();
		List<ContentItemViewModel> items = viewModel.getBrowserViewModel().getItems();
		for (int i = 0; i < viewModel.getBrowserViewModel().getSelectedPositions().size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (viewModel.getBrowserViewModel().getSelectedPositions().get(i) == items.get(j).getPosition()) {
					if (!selected.isEmpty() && viewModel.getBrowserViewModel().getItems().get(j).getContent().fileName.equalsIgnoreCase(selected.get(0).fileName)) {
						selected.remove(0);
						break;
					}
				}
			}
		}
	}

	/**
	 * Unfiltered restart shared with the transfer-assist button; also run when the filter screen
	 * returns with no mode after the settings menu opened it.
	 */
	public void retryFilterSelect() {
		updateSortLabel(SORT_MODE_RATING_UP, 2);
		DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
		setTransferButtonsVisible(false);
		viewModel.getBrowserViewModel().filterActive.setValue(false);
		viewModel.getBrowserViewModel().refreshEnabled.setValue(false);
		viewModel.getBrowserViewModel().clearFilter(true);
		viewModel.startPlayback();
	}

	/**
	 * The selected option's type goes into the intent. Its label and non-zero folder type are
	 * saved with commit, which writes before the activity starts. The two flags add the busy
	 * dialog and the live-view reason.
	 */
	public void openLiveView(boolean isFromLiveView, boolean isSubscribeBusy) {
		Intent intent = new Intent(context, LiveViewLumixActivity.class);

		if (viewModel != null) {
			MediaOption option = viewModel.getPlayer().getSelectedItem();
			if (option != null) {
				intent.putExtra("SmartOperationDeviceMode_Key", option.getType());
			}
			String format = viewModel.getPlayer().getSelectedLabel();
			if (format != null) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putString("current_play_format", format);
				editor.commit();
			}
			if (viewModel.getPlayer().getSelectedItem() != null) {
				int id = viewModel.getPlayer().getSelectedItem().getType();
				if (id != 0) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
					editor.putInt("current_play_folder", id);
					editor.commit();
				}
			}
		}
		if (isSubscribeBusy) {
			intent.putExtra("IsShowSubscribeBusyDialog", true);
		}
		if (isFromLiveView) {
			intent.putExtra("LiveviewReasonLumixSubscribeKey", true);
		}
		listener.startHome(intent);
	}

	/**
	 * Only sets paused; the pre-draw listener reopens the menu on the next draw.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		paused = true;
	}

	/**
	 * Cancels a running load before navigating, unlike the home button.
	 */
	@Override
	protected void handleBackPressed() {
		if (viewModel != null && viewModel.getBrowserViewModel() != null) {
			viewModel.getBrowserViewModel().cancelLoad();
		}
		onPlayPrepared();
	}

	/**
	 * Index 0 selects "sd1" and any other index "sd2"; the current camera must not be null here.
	 */
	protected void selectSdSlot(int index) {
		CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
		CameraRemote remote = new CameraRemote(camera.address, camera.getUuid());
		String slot = index == 0 ? "sd1" : "sd2";
		DialogManager.dismissAllOnUiThread(getPlayActivity());
		DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
		// The switch goes through the check that shows the camera's refusal.
		new Thread(new SdCheckRunnable(this, remote, slot, index)).start();
	}

	/**
	 * Case-insensitive: "LiveView" opens live view, "Home" returns home, and "Browser" or any
	 * other name does nothing.
	 */
	private void navigateToScreen(String screen) {
		if (screen.equalsIgnoreCase("LiveView")) {
			openLiveView(true, false);
		} else if (!screen.equalsIgnoreCase("Browser") && screen.equalsIgnoreCase("Home")) {
			returnToHome();
		}
	}

	/**
	 * With a rating filter enabled the filter is reset and browsing restarts; otherwise playback
	 * stops. Returns at once if the activity is finishing.
	 */
	private void resetTransferAssist() {
		if (getPlayActivity().isFinishing()) {
			return;
		}
		if (viewModel != null) {
			if (viewModel.isRatingFilterEnabled()) {
				viewModel.resetFilter();
				viewModel.startPlayback();
			} else {
				viewModel.stopPlayback();
			}
		}
	}

	/**
	 * Writes "current_sd" on the thread that runs it, then applies the folder selection on the
	 * fragment's handler thread.
	 */
	private static class SlotChangeTask implements Runnable {
		private final PlayListFragment fragment;
		private final CameraRemote remote;
		private final String slot;
		private final int index;

		SlotChangeTask(PlayListFragment fragment, CameraRemote remote, String slot, int index) {
			this.fragment = fragment;
			this.remote = remote;
			this.slot = slot;
			this.index = index;
		}

		@Override
		public void run() {
			remote.setSetting("current_sd", slot, null);
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					fragment.applyFolderSelection(index);
				}
			});
		}
	}

	/**
	 * Callbacks the model makes during selection and loading; most UI work is posted to handler
	 * rather than run on the calling thread.
	 */
	private class SelectionCallbacks implements SlotView {
		@Override
		public void dismiss() {
			if (getPlayActivity() != null) {
				getPlayActivity().clearSelectedItems();
			}
		}

		/**
		 * The limit dialog is posted to the handler; nothing happens once the activity is gone.
		 */
		@Override
		public void onSelectLimitExceeded(int code, int arg2) {
			if (getPlayActivity() != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_EXCEEDED_MAX_SELECT_NUM, null);
					}
				});
			}
		}

		/**
		 * A group list pops back and tells its parent "CurrentSDChange"; a top list clears its
		 * contents and shows an SSD or card status text, the same steps as the "CurrentSDChange"
		 * result.
		 */
		@Override
		public void onRestartBrowsing() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (groupBrowse) {
						viewModel.getBundle().putBoolean("CurrentSDChange", true);
						popBackStack(false);
					} else {
						if (browserHelper != null) {
							browserHelper.clear();
						}
						if (viewModel != null) {
							viewModel.getBrowserViewModel().clearContents(true);
							viewModel.refreshing.setValue(false);
							viewModel.getBrowserViewModel().refreshEnabled.setValue(false);
							if (ConnectionManager.getService(context, true).getCameraStatus().isSsdRecording()) {
								viewModel.statusText.setValue(getText(2131690849).toString());
							} else {
								viewModel.statusText.setValue(getText(2131690784).toString());
							}
						}
					}
				}
			});
		}

		@Override
		public void clearItems() {
			// The list emptied to be loaded again: the grid shows it so, with the wait dialog
			// until onCompleteSearch, and no tap reaches an entry the list no longer holds.
			Runnable empty = new Runnable() {
				@Override
				public void run() {
					if (browserHelper != null && getPlayActivity() != null) {
						browserHelper.clear();
						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
					}
				}
			};
			// On the main thread it runs at once; elsewhere it is posted, and with a null handler
			// nothing happens.
			if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
				empty.run();
			} else if (handler != null) {
				handler.post(empty);
			}
		}

		@Override
		public void onUnlocked() {
		}

		/**
		 * Redraws the list with updateList(false); also called from onCompleteSearch when the
		 * camera is lost during a filter.
		 */
		@Override
		public void onLocked() {
			if (getPlayActivity() != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						browserHelper.updateList(false);
					}
				});
			}
		}

		/**
		 * Reason 0 warns about the content limit unless the filter button is visible; the dialog
		 * is kept across dismiss-all and told whether SSD recording is on. Reason 1 opens live
		 * view. Other reasons do nothing.
		 */
		@Override
		public void onWarningRequested(int reason) {
			if (getPlayActivity() == null) {
				return;
			}

			if (reason == 0) {
				if (((Button) getPlayActivity().findViewById(R.id.btn_filter_select)).getVisibility() == View.VISIBLE) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Bundle bundle = new Bundle();
						bundle.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
						bundle.putBoolean("IS_SSD", ConnectionManager.getService(context, true).getCameraStatus().isSsdRecording());
						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_WARNING_LIMIT_CONTENTS, bundle);
					}
				});
			} else if (reason == 1) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						openLiveView(false, false);
					}
				});
			}
		}

		@Override
		public void removeItem(ContentItemViewModel aItem) {
			if (getPlayActivity() != null) {
				getPlayActivity().removeItem(aItem);
			}
		}

		/**
		 * Returns false when no activity, handler or model exists, when a group has no session,
		 * when a locked rating filter is cancelled, when another date-query pass is scheduled, or
		 * when a filtered list is loaded. Every other path returns true. For filtered loads it
		 * waits for content, prunes items and reports progress.
		 */
		@Override
		public boolean onCompleteSearch(boolean isErrorSwitchDevice, boolean isErrorFistConnectSwitchDevice) {
			if ((getPlayActivity() == null) || (handler == null) || (viewModel == null)) {
				return false;
			}

			// Group lists take the total from the session and the selection from the activity,
			// then rebuild multi-select and close dialogs unless the Wi-Fi disconnect dialog is
			// up.
			if (groupBrowse) {
				if (ConnectionManager.getActiveSession() == null) {
					return false;
				}
				viewModel.getBrowserViewModel().setTotalCount(ConnectionManager.getActiveSession().getCount());
				if (getPlayActivity() != null) {
					viewModel.getBrowserViewModel().setSelection(getPlayActivity().copySelectedItems());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// multiSelect is set false first so toggleMultiSelect starts from off.
						if (viewModel.getBrowserViewModel().multiSelect.getValue()) {
							viewModel.getBrowserViewModel().multiSelect.setValue(false);
							viewModel.getBrowserViewModel().toggleMultiSelect();
						}
						if (!viewModel.isRatingChanged()) {
							browserHelper.updateList(true);
						}
						if (viewModel != null) {
							viewModel.setBusy(false);
						}
						if (!DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_DISCONNECT_FINISH_WIFI)) {
							DialogManager.dismissAllOnUiThread(getPlayActivity());
						}
					}
				});
				return true;
			}

			// A locked selection with a rating filter ends the filter pass and drops its state.
			if (viewModel.isSelectionLocked() && viewModel.isRatingFilterEnabled()) {
				Logger2.debug("PlayListFragment", "OnCompleteSearch　絞り込みキャンセル");
				viewModel.applyPlaybackState(false, -1);
				return false;
			}
			// Without a rating change the total is the session's count; filtered totals are set
			// later from the pruned list.
			if (!viewModel.isRatingChanged()) {
				BrowserDevice session = ConnectionManager.getActiveSession();
				if (session != null) {
					viewModel.getBrowserViewModel().setTotalCount(session.getCount());
				}
			}
			if (getPlayActivity() != null) {
				getPlayActivity().updateItems(viewModel.getBrowserViewModel().getContents());
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (isErrorSwitchDevice) {
						if (viewModel != null) {
							viewModel.getPlayer().refreshCamera();
						}
					}
					if (position == 2) {
						viewModel.getBrowserViewModel().refreshList(true);
					}
					browserHelper.updateList(true);
					if (viewModel != null) {
						viewModel.setBusy(false);
						if (!viewModel.isRatingChanged() && !DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_DISCONNECT_FINISH_WIFI)) {
							DialogManager.dismissAllOnUiThread(getPlayActivity());
						}
					}
				}
			});

			// Losing the camera mid-filter turns transfer assist off and redraws through onLocked.
			if (AppContainer.getCameraState().getCurrentCamera() == null && viewModel.isRatingChanged()) {
				viewModel.setTransferAssistActive(false);
				viewModel.setTransferAssistDisplayMode(0);
				onLocked();
				return true;
			}
			if (viewModel != null) {
				// Filtered pass: honour a cancel, report progress, wait for missing content, prune
				// the list, then either schedule another pass or finish.
				if (viewModel.isRatingChanged() && !viewModel.isMultiSelectEnabled()) {
					if (viewModel.getBrowserViewModel().isCancelRequested()) {
						viewModel.applyPlaybackState(false, -1);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								viewModel.getBrowserViewModel().load();
							}
						});
						thread.start();
						return true;
					}
					if (viewModel.getTransferMode() != 4) {
						int total = viewModel.getTransferAssistMode();
						// Progress counts completed passes. With total 4 and display mode 3, (4 -
						// 3) * 100 / 4 gives 25 percent.
						int percent = (total - viewModel.getTransferAssistDisplayMode()) * 100 / total;
						String number = String.format("%d", percent);
						DialogManager.callSetProgress((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT, 2131297198, percent);
						DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT, 2131297247, number);
					}
					if (viewModel.getBrowserViewModel().getItems().size() > 0) {
						for (int i = 0; i < viewModel.getBrowserViewModel().getItems().size(); i++) {
							// While refreshing or the device is ready, an item with null content
							// makes this thread sleep 500 ms and test the same item again, so it
							// blocks until content arrives.
							if ((refreshing || isDeviceReady()) && (viewModel.getBrowserViewModel().getItems().get(i).getContent() == null)) {
								Logger2.debug("", "GetContent = null 再取得");
								// Wait and check the same item again
								i--;
								try {
									Thread.sleep(500L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Walking backwards lets remove(i) drop an item without shifting ones not yet
					// visited.
					for (int i = viewModel.getBrowserViewModel().getItems().size() - 1; i >= 0; i--) {
						if (viewModel.getBrowserViewModel().isCancelRequested()) {
							viewModel.applyPlaybackState(false, -1);
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									viewModel.getBrowserViewModel().load();
								}
							});
							thread.start();
							return true;
						}
						if (viewModel.getTransferMode() == 4) {
							int size = viewModel.getBrowserViewModel().getItems().size();
							// Per-item progress for mode 4. With 10 items, index 9 gives (10 - 9)
							// * 100 / 10 = 10 percent and index 0 gives 100.
							int percent = (size - i) * 100 / size;
							String number = String.format("%d", percent);
							DialogManager.callSetProgress((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT, 2131297198, percent);
							DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT, 2131297247, number);
						}
						// Null content with the device not ready posts an unfiltered restart and
						// ends the pass. Otherwise i++ cancels the loop's i-- and the same index
						// is checked again after 500 ms.
						if (viewModel.getBrowserViewModel().getItems().get(i).getContent() == null) {
							if (!refreshing && !isDeviceReady()) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										DialogManager.dismissAllOnUiThread((Activity) context);
										viewModel.applyPlaybackState(false, -1);
										viewModel.getBrowserViewModel().clearFilter(true);
										viewModel.startPlayback();
									}
								});
								return true;
							}
							Logger2.debug("", "GetContent = null 再取得");
							i++;
							try {
								Thread.sleep(500L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else if (viewModel.getBrowserViewModel().getItems().get(i).isGroup()) {
							if ((viewModel.getTransferParam() != 0) && (viewModel.getTransferParam() != 2)) {
								viewModel.getBrowserViewModel().getItems().remove(i);
							}
						} else if (viewModel.getBrowserViewModel().getItems().get(i).getContent().isMovie()) {
							if ((viewModel.getTransferParam() != 1) && (viewModel.getTransferParam() != 2)) {
								viewModel.getBrowserViewModel().getItems().remove(i);
							}
						} else if (!viewModel.getBrowserViewModel().getItems().get(i).getContent().isJpeg()
								&& !viewModel.getBrowserViewModel().getItems().get(i).getContent().isRaw()
								&& viewModel.getBrowserViewModel().getItems().get(i).getContent().getMode() != 262145) {
							if (viewModel.getBrowserViewModel().getItems().get(i).getContent().getMode() == 196613) {
								if (viewModel.getTransferParam() == 0) {
									viewModel.getBrowserViewModel().getItems().remove(i);
								}
							} else if (viewModel.getBrowserViewModel().getItems().get(i).getContent().isStill()) {
								if (viewModel.getTransferParam() == 1) {
									viewModel.getBrowserViewModel().getItems().remove(i);
								}
							} else {
								viewModel.getBrowserViewModel().getItems().remove(i);
							}
						} else if ((viewModel.getTransferParam() != 0) && (viewModel.getTransferParam() != 2)) {
							viewModel.getBrowserViewModel().getItems().remove(i);
						}
					}
					// If another pass is flagged, the display mode is lowered by one and a new
					// date query is posted; returning false leaves this pass unfinished.
					if (viewModel.isFlagSet(viewModel.getTransferAssistDisplayMode())) {
						viewModel.setTransferAssistDisplayMode(viewModel.getTransferAssistDisplayMode() - 1);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (viewModel != null) {
									viewModel.sendRelativeDateQuery(true);
								}
							}
						});
						return false;
					}
					// Final pass: progress reaches 100, the filter state ends, and the pruned size
					// becomes the total.
					DialogManager.callSetProgress((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT, 2131297198, 100);
					DialogManager.callSetText((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT, 2131297247, "100");
					viewModel.applyPlaybackState(false, -1);
					int size;
					if (viewModel.getBrowserViewModel().getItems() != null) {
						size = viewModel.getBrowserViewModel().getItems().size();
					} else {
						size = 0;
					}
					viewModel.getBrowserViewModel().setTotalCount(size);
					// An empty result turns transfer assist off, shows a zero total, disables
					// refresh and shows the no-item dialog only while "transModeON" is set.
					if (size == 0) {
						viewModel.setTransferAssistActive(false);
						viewModel.setTransferAssistDisplayMode(0);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (viewModel != null && viewModel.getBrowserViewModel() != null) {
									viewModel.getBrowserViewModel().totalText.setValue(String.format(getString(2131690799), Integer.valueOf(0)));
									viewModel.getBrowserViewModel().refreshEnabled.setValue(false);
									viewModel.getBrowserViewModel().filterActive.setValue(viewModel.getBrowserViewModel().multiSelect.getValue());
									viewModel.getBrowserViewModel().selectAllVisible.setValue(viewModel.getBrowserViewModel().multiSelect.getValue());
									browserHelper.clear();
									if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT)) {
										DialogManager.dismissDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT);
									}
									if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("transModeON", false)) {
										DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_FILTER_SELECT_NO_ITEM, null);
									}
								}
							}
						});
						return true;
					}
					viewModel.getBrowserViewModel().setFiltered(true);
					final int itemCount = size;
					handler.post(new Runnable() {
						@Override
						public void run() {
							viewModel.getBrowserViewModel().totalText.setValue(String.format(getString(2131690799), Integer.valueOf(itemCount)));
							viewModel.getBrowserViewModel().refreshEnabled.setValue(!viewModel.getBrowserViewModel().multiSelect.getValue());
							viewModel.getBrowserViewModel().filterActive.setValue(viewModel.getBrowserViewModel().multiSelect.getValue());
							viewModel.getBrowserViewModel().selectAllVisible.setValue(viewModel.getBrowserViewModel().multiSelect.getValue());

							// In multi-select every item is unchecked with state 0 and the counter
							// reads "0/N", for example "0/12".
							if (viewModel.getBrowserViewModel().multiSelect.getValue()) {
								for (int i = 0; i < viewModel.getBrowserViewModel().getItems().size(); i++) {
									viewModel.getBrowserViewModel().getItems().get(i).checkState.setValue(0);
								}
								viewModel.getBrowserViewModel().selectionCountText.setValue(String.format(Locale.US, "%d/%d", Integer.valueOf(0), Integer.valueOf(itemCount)));
							}
							browserHelper.updateList(true);
							if (viewModel != null) {
								viewModel.setBusy(false);
							}
							if (popup.getSelectedItems() != null) {
								popup.getSelectedItems().clear();
							}
							if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT)) {
								DialogManager.dismissDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT);
							}
							if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("transModeON", false)) {
								// With a filter in effect the handler thread pauses 1000 ms, then
								// the play index moves to the last item before the background
								// load.
								AppUtils.sleep(1000L);
								viewModel.setPlayIndex(viewModel.getBrowserViewModel().getItems().size() - 1);
							}
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									viewModel.getBrowserViewModel().load();
								}
							});
							thread.start();
						}
					});
					return false;
				} else if (viewModel.isRatingChanged() && viewModel.isMultiSelectEnabled()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if ((browserHelper != null) && (viewModel != null)) {
								browserHelper.scrollToPosition(viewModel.getCurrentIndex());
							}
						}
					});
				} else if (isErrorFistConnectSwitchDevice && viewModel.getBrowserViewModel().multiSelect.getValue()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (viewModel != null) {
								viewModel.getBrowserViewModel().selectAllVisible.setValue(true);
								viewModel.getBrowserViewModel().selectionCountText.setValue(String.format(Locale.US, "%d/%d", Integer.valueOf(0), Integer.valueOf(viewModel.getBrowserViewModel().getItems().size())));
								for (int i = 0; i < viewModel.getBrowserViewModel().getItems().size(); i++) {
									viewModel.getBrowserViewModel().getItems().get(i).checkState.setValue(0);
								}
							}
						}
					});
				}
			}
			return true;
		}

		/**
		 * Null before onViewCreated creates the helper.
		 */
		@Override
		public SlotSpec getSpec() {
			if (browserHelper != null) {
				return browserHelper.getSlotSpec();
			}
			return null;
		}

		@Override
		public void addItem(ContentItemViewModel aItem) {
			if (getPlayActivity() != null) {
				getPlayActivity().addSelectedItem(aItem);
			}
		}

		@Override
		public void onScrollFinished() {
		}

		/**
		 * Hands out a copy of the activity's selection, or null without an activity.
		 */
		@Override
		public ArrayList<ContentItemViewModel> getItems() {
			if (getPlayActivity() != null) {
				return getPlayActivity().copySelectedItems();
			}
			return null;
		}
	}

	/**
	 * Saves the multi-select flag into the model bundle and commits removal of the top fragment.
	 * If a fragment lies beneath, the saved session is restored; a detail screen beneath, without
	 * reconnect, gets a new list stacked with the bundle. The bundle is posted as request 5 with
	 * result -1, the value of Activity.RESULT_OK, to a list beneath, and with reconnect its
	 * onStart runs again.
	 */
	private void popBackStack(boolean reconnect) {
		Bundle bundle = viewModel.getBundle();
		bundle.putBoolean("MultiSelectCheck", viewModel.getBrowserViewModel().multiSelect.getValue());
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

		int count = getParentFragmentManager().getFragments().size();
		if (count > 0) {
			transaction.remove(getParentFragmentManager().getFragments().get(count - 1)).commit();
		}

		if (count > 1) {
			final Fragment previous = getParentFragmentManager().getFragments().get(count - 2);
			transaction.show(previous);
			ConnectionManager.setActiveSession(browserDevice);

			if (!reconnect && previous instanceof OneContentFragment) {
				transaction.hide(previous);
				FragmentTransaction transaction2 = getParentFragmentManager().beginTransaction();
				Fragment playlist = new PlayListFragment();
				playlist.setArguments(bundle);
				transaction2.add(R.id.fragment_container, playlist);
				transaction2.commit();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtras(bundle);
					if (previous instanceof PlayListFragment) {
						((PlayListFragment) previous).handleActivityResult(5, -1, intent);
						if (reconnect) {
							((PlayListFragment) previous).onStart();
						}
					}
				}
			});
		}
	}

	/**
	 * Navigation and load events from the presenter.
	 */
	private class BrowserCallbacks implements PlayBrowserPresenter.BrowserViewCallback {

		/**
		 * Closes the filter and menu popups when the page changes.
		 */
		@Override
		public void onPageChanged(String key) {
			if (popup != null) {
				if (popup.isFilterShown()) {
					popup.closeFilter();
				}
				if (popup.isMenuShown()) {
					popup.closeMenu(true);
				}
			}
		}

		/**
		 * Opens a child group list from args, hiding the fragment read as the last one in the
		 * manager's list after commit.
		 */
		@Override
		public void onOpenGroup(Bundle args) {
			FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
			Fragment playlist = new PlayListFragment();
			playlist.setArguments(args);
			transaction.add(R.id.fragment_container, playlist);
			transaction.commit();
			int count = getParentFragmentManager().getFragments().size();
			if (count > 0) {
				transaction.hide(getParentFragmentManager().getFragments().get(count - 1));
			}
		}

		/**
		 * Posts the load-failure status text and marks the SD error shown.
		 */
		@Override
		public void onLoadFailed() {
			if (getPlayActivity() != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (viewModel != null) {
							viewModel.statusText.setValue(getText(2131690175).toString());
							viewModel.sdErrorShown.setValue(true);
						}
					}
				});
			}
		}

		/**
		 * Dismisses every dialog on the handler thread; nothing happens without an activity or
		 * handler.
		 */
		@Override
		public void onLoadFinished() {
			if (getPlayActivity() != null && handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						DialogManager.dismissAllOnUiThread(getPlayActivity());
					}
				});
			}
		}

		/**
		 * Marks the detail screen's arguments with its origin: a group start key, "FromLiveView"
		 * when ready, and "LocalFolderBrowse" or "OneContentBrowse" by position, the same keys
		 * this class's onCreate reads.
		 */
		@Override
		public void onOpenContent(Bundle args) {
			FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
			Fragment oneContent = new OneContentFragment();
			if (groupBrowse) {
				args.putBoolean("StartOneContentPreview_Key", true);
			}
			if (viewModel.isReady()) {
				args.putBoolean("FromLiveView", true);
			}
			if (position == 2) {
				args.putBoolean("LocalFolderBrowse", true);
			} else {
				args.putBoolean("OneContentBrowse", true);
			}
			args.putBoolean("PreviewFromPlayList", true);
			oneContent.setArguments(args);

			transaction.add(R.id.fragment_container, oneContent);
			transaction.commit();
			int count = getParentFragmentManager().getFragments().size();
			transaction.hide(getParentFragmentManager().getFragments().get(count - 1));
		}

		/**
		 * The wait dialog is shown directly, not posted.
		 */
		@Override
		public void onLoadStarted() {
			DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
		}
	}

	/**
	 * Copy and rating outcomes reported through the popup controller this callback is given to in
	 * onViewCreated.
	 */
	private class ActionCallbacks implements SlotListener {

		/**
		 * refreshing follows the item count: true when the list holds items, false when empty.
		 */
		@Override
		public void onRecordingChanged(boolean isRecording) {
			if (viewModel != null) {
				if (viewModel.getBrowserViewModel().getItems().size() > 0) {
					viewModel.refreshing.setValue(true);
				} else {
					viewModel.refreshing.setValue(false);
				}
			}
		}

		/**
		 * Copy events by type: 1 starts the copy dialog with the selected count, 9 removes a
		 * copied item, 4 completes, 5 cancels, and 6 reports an error chosen by code. Types 9 and
		 * 4 reload when a rating change is active and the folder type is 2 or 3.
		 */
		@Override
		public void onPictureReady(int type, int code, int arg, String arg2) {
			final SharedPreferences appData = PreferenceManager.getDefaultSharedPreferences(context);
			switch (type) {
				case 1: {
					if (popup.getSelectedItems() == null) {
						return;
					}
					new Bundle().putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
					String number = String.valueOf(popup != null && popup.getSelectedItems() != null ? popup.getSelectedItems().size() : 0);
					PairingDialogs.showCopyDialog(getPlayActivity(), "1", number, "");
					// "DisconnectedMessageNoDispKey" stays true while a copy runs; completion in
					// case 4 sets it back to false.
					appData.edit().putBoolean("DisconnectedMessageNoDispKey", true).commit();
					break;
				}
				case 9: {
					if (arg2 != null) {
						getPlayActivity().removeItemByName(arg2);
					}
					if (viewModel != null && viewModel.isRatingChanged()
							&& viewModel.getPlayer().getSelectedItem() != null
							&& (viewModel.getPlayer().getSelectedItem().getType() == 2
							|| viewModel.getPlayer().getSelectedItem().getType() == 3)) {
						viewModel.startPlayback();
					}
					break;
				}
				case 4: {
					if (viewModel != null && viewModel.isRatingChanged()) {
						if (viewModel.getPlayer().getSelectedItem() != null
								&& (viewModel.getPlayer().getSelectedItem().getType() == 2
								|| viewModel.getPlayer().getSelectedItem().getType() == 3)) {
							viewModel.reloadContent();
						}
						viewModel.setMultiSelectEnabled(false);
						viewModel.setTransferAssistDisplayMode(0);
					}
					if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY)) {
						DialogManager.dismissDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY);
					}
					appData.edit().putBoolean("DisconnectedMessageNoDispKey", false).commit();
					if (viewModel != null) {
						getPlayActivity().clearSelectedItems();
						viewModel.getBrowserViewModel().deselectAll();
					}
					break;
				}
				case 5: {
					if (viewModel != null && viewModel.isRatingChanged()) {
						viewModel.setMultiSelectEnabled(false);
						viewModel.setTransferAssistDisplayMode(0);
					}
					DialogManager.dismissAllOnUiThread(getPlayActivity());
					DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_CANCEL, null);
					if (viewModel != null) {
						viewModel.getBrowserViewModel().deselectAll();
					}
					break;
				}
				case 6: {
					if (viewModel != null && viewModel.isRatingChanged()) {
						viewModel.setMultiSelectEnabled(false);
						viewModel.setTransferAssistDisplayMode(0);
					}
					if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY)) {
						DialogManager.dismissDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY);
					}
					if (code == 0) {
						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_ERROR_COPY, null);
					} else if (code == 1) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("IS_SSD", ConnectionManager.getService(context, true).getCameraStatus().isSsdRecording());
						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_ERROR_NOSD, bundle);
						// A missing-card error returns before deselecting, so the selection
						// survives for a retry.
						return;
					} else if (code == 2) {
						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_ERROR_COPY_NO_REMAIN, null);
					} else if (code == 3) {
						DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_ERROR_COPY_NOT_FOUND, null);
					}
					if (viewModel != null) {
						viewModel.getBrowserViewModel().deselectAll();
					}
					break;
				}
				default: {
					break;
				}
			}
		}

		/**
		 * Rating events by type: 1 shows progress for code items, and 2 moves a named item into
		 * the pending list with its rating. Type 4 completes, while 5, 6 and 13 end early; those
		 * four all consume pending items and refresh group ratings. 10 and 11 show warnings only.
		 */
		@Override
		public void onPictureSaved(int type, int code, int arg, String arg2) {
			switch (type) {
				case 1: {
					new Bundle().putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
					String number = String.valueOf(code);
					PairingDialogs.showRatingDialog(getPlayActivity(), "1", number);
					break;
				}
				case 2: {
					if (arg2 != null) {
						getPlayActivity().removeItemByName(arg2);
						// Pending items carry the new rating; handleSdChangeBundle later copies
						// them onto list items by file name.
						getPlayActivity().addPendingItem(code, arg2);
					}
					break;
				}
				case 4: {
					if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_RATING)) {
						DialogManager.dismissDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_PROCESS_RATING);
					}
					if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING)) {
						DialogManager.dismissDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_WAIT_PROCESSING);
					}
					removeSelectedFromList();
					resultHandler.updateGroupRating();
					popup.closeMenu(false);

					if (viewModel != null) {
						// Counts protected items among those processed. If any exist, a processed
						// count of 0 gives the protect-off warning; otherwise the message includes
						// the number, for example 2.
						VideoContentItem[] remoteContents = viewModel.getPlayController().getProcessedContents();
						int remoteContent = viewModel.getPlayController().getProcessedCount();
						int count = 0;
						for (VideoContentItem content : remoteContents) {
							if (content.isProtected()) {
								count++;
							}
						}
						if (count > 0) {
							if (remoteContent == 0) {
								DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_RATING_COMPLETE_WARNING_PROTECTOFF, null);
							} else {
								String message = getString(2131690234, count);
								Bundle bundle = new Bundle();
								bundle.putString(DialogKey.MESSAGE_STRING.name(), message);
								DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_RATING_COMPLETE_WARNING, bundle);
							}
						}
						getPlayActivity().clearSelectedItems();
						viewModel.getBrowserViewModel().deselectAll();
					}
					break;
				}
				case 5: {
					DialogManager.dismissAllOnUiThread(getPlayActivity());
					DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_CANCEL, null);
					removeSelectedFromList();
					resultHandler.updateGroupRating();
					if (viewModel != null) {
						viewModel.getBrowserViewModel().deselectAll();
					}
					break;
				}
				case 6: {
					DialogManager.dismissAllOnUiThread(getPlayActivity());
					Bundle bundle = new Bundle();
					bundle.putString(DialogKey.MESSAGE_STRING.name(), getString(2131690789, code));
					DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_RATING_SET_MULTI_PROTECT_UNSUPPORT, bundle);
					removeSelectedFromList();
					resultHandler.updateGroupRating();
					if (viewModel != null) {
						viewModel.getBrowserViewModel().deselectAll();
					}
					break;
				}
				case 10: {
					DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_WARNING_RATING_AVCHD, null);
					break;
				}
				case 11: {
					DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_RATING_PROTECT, null);
					break;
				}
				case 13: {
					CameraAppEvent event = CameraAppEvent.ON_WAIT_PROCESSING;
					if (DialogManager.isDialogShowing(getPlayActivity(), event)) {
						DialogManager.dismissDialogOnUiThread(getPlayActivity(), event);
					}
					DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_BROWSE_ACTION_CANCEL, null);
					removeSelectedFromList();
					resultHandler.updateGroupRating();
					if (viewModel != null) {
						viewModel.getBrowserViewModel().deselectAll();
					}
					break;
				}
				default: {
					break;
				}
			}
		}

		@Override
		public void onDismiss() {
		}
	}

	/**
	 * Forwards connection events to the base-class listener under its own method names. onError
	 * reconnects the camera only for states 17 and 18, and the remaining callbacks do nothing.
	 */
	private class ViewModelForwarder implements ConnectListener {
		@Override
		public void onStep(int aState, boolean aStatusChanged) {
			listener.onModeChanged(aState, aStatusChanged);
		}

		@Override
		public void onResult(WifiAccessPoint device, int aState, boolean aInterrupted, boolean aStateChanged) {
			listener.onItemSelected(device, aState, aInterrupted, aStateChanged);
		}

		@Override
		public void onScanList(List<CameraInfo> aDevices, boolean aDirty, boolean aChanged, int aConnectedIndex) {
			listener.onListLoaded(aDevices, aDirty, aChanged, aConnectedIndex);
		}

		@Override
		public void onWifiState(boolean aAuth, int aState, boolean aStateChanged) {
			listener.onStateChanged(aAuth, aState, aStateChanged);
		}

		@Override
		public void onConnectInfo(boolean aKindChanged, CameraInfo aDevice, boolean aDeviceListUpdated, int aConnectedIndex) {
			listener.onContentChanged(aKindChanged, aDevice, aDeviceListUpdated, aConnectedIndex);
		}

		@Override
		public void onWaitStart() {
		}

		@Override
		public void onError(int aState, String aMessage, CameraInfo device) {
			if (aState == 17 || aState == 18) {
				getPlayActivity().connectCamera(device);
			}
		}

		@Override
		public void onEnabled(boolean isSuccess) {
		}

		@Override
		public void onVisible(boolean isSuccess) {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete() {
		}
	}

	/**
	 * Device events: onNameChanged, onServiceChanged, onCharacteristic and onStatus act; every
	 * other callback is empty.
	 */
	private class BleCallbacks implements DeviceService.EventListener {

		@Override
		public void onStarted() {
		}

		@Override
		public void onStopped() {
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
		public void onConnecting() {
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onError(int cause) {
		}

		@Override
		public void onMessage(String proc, int code, String ssid) {
		}

		@Override
		public void onOpened() {
		}

		@Override
		public void onDataBundle(Bundle extra, String message) {
		}

		@Override
		public void onClosed() {
		}

		/**
		 * Copy status matched case-insensitively. An open not-found dialog wins: "Complete" keeps
		 * it, "Copying" shows no receiving dialog, and "NotFound" returns early. "Complete" and
		 * "Error" restart playback for folder types 2 or 3.
		 */
		@Override
		public void onNameChanged(String state) {
			Logger2.info("PlayListFragment", "onBleCopyStatus");
			Logger2.info("PlayListFragment", "state:" + state);

			if (state.equalsIgnoreCase("Complete")) {
				if (!DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND)) {
					DialogManager.dismissAllOnUiThread(getPlayActivity());
				}
				if (viewModel != null && viewModel.getPlayer() != null
						&& viewModel.getPlayer().getSelectedItem() != null
						&& (viewModel.getPlayer().getSelectedItem().getType() == 2
						|| viewModel.getPlayer().getSelectedItem().getType() == 3)) {
					viewModel.startPlayback();
				}
			} else if (state.equalsIgnoreCase("Copying")) {
				if (!DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND)) {
					DialogManager.showDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_DMS_RECEIVING, null, new CommonDialog.DialogSetup() {
						@Override
						public void setUp() {
							DialogManager.callSetTextResource(getPlayActivity(), CameraAppEvent.ON_DMS_RECEIVING, R.id.dialog_cancel_btn, 2131689647);
						}
					});
				}
			} else if (state.equalsIgnoreCase("NotFound")) {
				if (DialogManager.isDialogShowing(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND)) {
					return;
				}
				DialogManager.dismissAllOnUiThread(getPlayActivity());
				DialogManager.showDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, null, new CommonDialog.DialogSetup() {
					@Override
					public void setUp() {
						DialogManager.callSetText(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, R.id.dialog_cancel_btn, context.getString(2131690823));
					}
				});
			} else if (state.equalsIgnoreCase("NotRemain")) {
				DialogManager.dismissAllOnUiThread(getPlayActivity());
				DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_ERROR_NO_REMAIN_MULTI_PHOTO, null);
			} else if (state.equalsIgnoreCase("Error")) {
				DialogManager.dismissAllOnUiThread(getPlayActivity());
				DialogManager.showDialogOnUiThread(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, null, new CommonDialog.DialogSetup() {
					@Override
					public void setUp() {
						DialogManager.callSetText(getPlayActivity(), CameraAppEvent.ON_BT_AUTOSEND_NOT_FOUND, R.id.dialog_cancel_btn, context.getString(2131690823));
					}
				});
				if (viewModel != null && viewModel.getPlayer() != null
						&& viewModel.getPlayer().getSelectedItem() != null
						&& (viewModel.getPlayer().getSelectedItem().getType() == 2
						|| viewModel.getPlayer().getSelectedItem().getType() == 3)) {
					viewModel.startPlayback();
				}
			}
		}

		@Override
		public void onEnabledChanged(boolean on) {
		}

		@Override
		public void onMutedChanged(boolean isConnectedToGatt) {
		}

		@Override
		public void onServiceFound(UUID uuid, int id, Bundle bundle) {
		}

		@Override
		public void onDeviceBonded(BluetoothDevice bleDevice, String name, String signal, String advertisePower) {
		}

		/**
		 * A non-empty "VALUE" byte array on the one characteristic named here starts sending on
		 * the camera service and then dismisses dialogs.
		 */
		@Override
		public void onServiceChanged(UUID uuid, int id, Bundle bundle) {
			Logger2.info("PlayListFragment", "onBleRead");
			byte[] data = bundle.getByteArray("VALUE");
			if ((data != null) && (data.length > 0)
					&& uuid.equals(UUID.fromString("e1392720-3215-11e6-a035-0002a5d5c51b"))
					&& getPlayActivity().getCameraService() != null) {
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
		public void onReady() {
		}

		@Override
		public void onCancelled() {
		}

		/**
		 * The named characteristic ends the screen and returns home only when the camera service
		 * reports finished.
		 */
		@Override
		public void onCharacteristic(UUID uuid, int id) {
			if (uuid.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b")) && getPlayActivity().getCameraService().isFinished()) {
				returnToHome();
			}
		}

		@Override
		public void onPacket(int profile, byte[] addr) {
		}

		@Override
		public void onStatus(int state) {
			onBluetoothStatus(state);
		}
	}

	/**
	 * Interprets result bundles from the screens this list opens; the private members are called
	 * from handleActivityResult and the callbacks.
	 */
	public class ResultHandler {

		/**
		 * All three must hold: a current camera with its lens retracted, the
		 * "menu_item_id_warn_lens_out" preference (default true) on, and the result asking for the
		 * check.
		 */
		private boolean isLensWarningNeeded(boolean hasLensCheck) {
			CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
			if (camera == null) {
				return false;
			}
			boolean isMenuEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("menu_item_id_warn_lens_out", true);
			boolean isLensRetracted = camera.isLensRetracted();
			return isMenuEnabled && isLensRetracted && hasLensCheck;
		}

		private boolean hasSortChange(Bundle result) {
			if (result == null) {
				return false;
			}
			return result.getBoolean("PlaySortChange", false);
		}

		private boolean hasContentsUpdate(Bundle result) {
			if (result == null) {
				return false;
			}
			return result.getBoolean("ContentsUpdateKey", false);
		}

		/**
		 * Order: finishing live view wins, then an SD change, then the lens warning or live view.
		 * Ratings are then carried over and browsing restarts, plainly in mode 4 or by date query
		 * otherwise.
		 */
		private void handleSdChangeBundle(Bundle result) {
			if (result.getBoolean("ControlLiveview_Finish")) {
				openLiveView(true, false);
				return;
			}
			if (result.getBoolean("CurrentSDChange")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (browserHelper != null) {
							browserHelper.clear();
						}
						if (viewModel != null) {
							viewModel.getBrowserViewModel().clearContents(true);
							viewModel.refreshing.setValue(false);
							viewModel.getBrowserViewModel().refreshEnabled.setValue(false);
							if (ConnectionManager.getService(context, true).getCameraStatus().isSsdRecording()) {
								viewModel.statusText.setValue(getText(2131690849).toString());
							} else {
								viewModel.statusText.setValue(getText(2131690784).toString());
							}
						}
					}
				});
				return;
			}

			boolean lensOut = result.getBoolean("LensCheck", false);
			if (isLensWarningNeeded(lensOut)) {
				DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WARN_LENS_OUT, null);
				return;
			}
			if (lensOut) {
				openLiveView(false, false);
				return;
			}
			if (hasContentsUpdate(result)) {
				((Button) getPlayActivity().findViewById(R.id.btn_filter_select)).getVisibility();
				// The group's rating count goes to the item at the current index, then each
				// pending rating is copied to the first list item with the same file name,
				// ignoring case, and the pending list is emptied.
				int groupRating = result.getInt("GroupRatingCount", 0);
				viewModel.getBrowserViewModel().getItems().get(viewModel.getCurrentIndex()).setGroupRatingCount(groupRating);

				// Carry the updated ratings over to the listed contents
				for (int i = 0; i < getPlayActivity().getPendingItems().size(); i++) {
					VideoContentItem viewModelContent = getPlayActivity().getPendingItems().get(i);
					for (int j = 0; j < viewModel.getBrowserViewModel().getItems().size(); j++) {
						VideoContentItem model = viewModel.getBrowserViewModel().getItems().get(j).getContent();
						if (model.fileName.equalsIgnoreCase(viewModelContent.fileName)) {
							model.rating = viewModelContent.rating;
							break;
						}
					}
				}
				getPlayActivity().getPendingItems().clear();
			}
			if (viewModel != null) {
				viewModel.resetResultState();
			}
			if (viewModel != null && viewModel.getBrowserViewModel() != null) {
				if (viewModel.getTransferMode() == TRANSFER_ASSIST_OFF) {
					viewModel.startPlayback();
				} else {
					viewModel.sendRelativeDateQuery(false);
				}
			}
		}

		/**
		 * Choosing transfer mode opens the filter screen with filterSelectPending set and clears
		 * the filter. Otherwise, with the filter button visible and the flag off, transfer assist
		 * is turned off and reset.
		 */
		private void handlePlaySettingMenu(Bundle bundle) {
			boolean transMode = bundle.getBoolean("PlaySettingMenuTransfer", false);
			boolean transModeON = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("transModeON", false);
			int isGroupTransfer = ((Button) getPlayActivity().findViewById(R.id.btn_filter_select)).getVisibility();
			if (transMode) {
				filterSelectPending = true;
				Intent intent = new Intent(getPlayActivity(), FilterSelectActivity.class);
				filterSelectLauncher.launch(intent);
				filterShown = true;
				viewModel.getBrowserViewModel().clearFilter(true);
				if (viewModel.getBrowserViewModel().multiSelect.getValue()) {
					viewModel.getBrowserViewModel().selectAllVisible.setValue(false);
				}
			} else if (isGroupTransfer == View.VISIBLE && !transModeON) {
				setTransferButtonsVisible(false);
				viewModel.getBrowserViewModel().clearFilter(true);
				viewModel.setTransferAssistActive(false);
				resetTransferAssist();
			}
		}

		/**
		 * Clears the reload request at once, then posts a filter clear and restart.
		 */
		private void refreshBrowsing() {
			attachment.setReloadRequested(false);
			if (getPlayActivity() != null && handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (viewModel != null && viewModel.getBrowserViewModel() != null) {
							viewModel.getBrowserViewModel().clearFilter(true);
							viewModel.startPlayback();
						}
					}
				});
			}
		}

		private void handleSortChange(Bundle result) {
			if (hasSortChange(result)) {
				refreshBrowsing();
			}
		}

		/**
		 * getInt yields 0 for a missing key, so a bundle without "BrowsePositionKey" scrolls to
		 * the first item; only -1 skips the move.
		 */
		private void restoreBrowsePosition(Bundle result) {
			if (result == null) {
				return;
			}
			int index = result.getInt("BrowsePositionKey");
			if (index != -1) {
				if (viewModel != null) {
					viewModel.setPlayIndex(index);
					if (browserHelper != null) {
						browserHelper.scrollToPosition(viewModel.getCurrentIndex());
					}
				}
			}
		}

		/**
		 * Same early exits as handleSdChangeBundle, but ratings refresh before the lens check, and
		 * the saved position is restored instead of a restart. "DeviceDisconnectedNoRefleshKey"
		 * stops playback and "ReconnectDeviceNoReflesh" pauses it.
		 */
		public void applyResultBundle(Bundle result) {
			if (viewModel != null) {
				viewModel.resetResultState();
			}
			if (result.getBoolean("ControlLiveview_Finish")) {
				openLiveView(true, false);
				return;
			}
			if (result.getBoolean("CurrentSDChange")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (browserHelper != null) {
							browserHelper.clear();
						}
						if (viewModel != null) {
							viewModel.getBrowserViewModel().clearContents(true);
							viewModel.refreshing.setValue(false);
							viewModel.getBrowserViewModel().refreshEnabled.setValue(false);
							if (ConnectionManager.getService(context, true).getCameraStatus().isSsdRecording()) {
								viewModel.statusText.setValue(getText(2131690849).toString());
							} else {
								viewModel.statusText.setValue(getText(2131690784).toString());
							}
						}
					}
				});
				return;
			}

			if (hasContentsUpdate(result)) {
				updateGroupRating();
			}

			boolean lensOut = result.getBoolean("LensCheck", false);
			if (isLensWarningNeeded(lensOut)) {
				DialogManager.showDialog(getPlayActivity(), CameraAppEvent.ON_WARN_LENS_OUT, null);
				return;
			}
			if (lensOut) {
				openLiveView(false, false);
				return;
			}

			restoreBrowsePosition(result);

			if (result.getBoolean("DeviceDisconnectedNoRefleshKey", false)) {
				viewModel.stopPlayback();
			}
			if (result.getBoolean("ReconnectDeviceNoReflesh", false)) {
				viewModel.pausePlayback();
			}

			// From onCreate (local copies) the list's views are not made yet; onViewCreated hides it there.
			View goToLiveView = getPlayActivity().findViewById(R.id.btn_goto_liveview);
			if (viewModel.isReady() && goToLiveView != null) {
				goToLiveView.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * With nothing pending, the list and popup are redrawn with the current filter state; with
		 * pending items the list is refreshed and the popup updated without the filter. A group
		 * list also records "ContentsUpdateKey" and the number of rated items, which
		 * handleSdChangeBundle in the parent reads.
		 */
		protected void updateGroupRating() {
			attachment.setReloadRequested(false);
			if (viewModel != null && browserHelper != null) {
				if (getPlayActivity().getPendingItems().size() == 0) {
					browserHelper.updateList(true);
					if (popup != null) {
						popup.update(viewModel.isRatingFilterEnabled(), viewModel.getBrowserViewModel());
					}
				} else {
					viewModel.getBrowserViewModel().refreshList(true);
					browserHelper.updateList(true);
					if (popup != null) {
						popup.update(false, viewModel.getBrowserViewModel());
					}
				}
			}
			// Pass the updated ratings back to the group browser
			if (groupBrowse) {
				if (viewModel != null) {
					viewModel.getBundle().putBoolean("ContentsUpdateKey", true);
					int ratingUpdate = 0;
					ContentItemViewModel viewModelContent;
					for (int i = 0; i < viewModel.getBrowserViewModel().getItems().size(); i++) {
						viewModelContent = viewModel.getBrowserViewModel().getItems().get(i);
						// Each item is given its own content again before its rating is read;
						// ratings [0, 3, 0, 1, 5] give a count of 3.
						viewModelContent.setContentItem(viewModel.getBrowserViewModel().getItems().get(i).getContent());
						if (viewModelContent.getRating() > 0) {
							ratingUpdate++;
						}
					}
					viewModel.getBundle().putInt("GroupRatingCount", ratingUpdate);
				}
			}
		}
	}
}
