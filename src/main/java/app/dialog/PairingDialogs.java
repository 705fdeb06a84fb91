/*
 * Opens the pairing and browse dialogs and powers off the current camera. Most show methods build
 * a setup object holding the activity, a fixed or given event and often a handler, and pass it to
 * DialogManager to show on the UI thread. That setup object fills the views and attaches
 * listeners, which report positive, negative, neutral or item results back. The power-off path
 * runs one camera command on a worker thread while the caller waits.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.List;

import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;

import app.adapter.ApAdapter;
import app.wifi.ApListItem;
import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.common.CommonDialog.CameraEventHandler;
import app.common.CommonDialog.DialogSetup;
import app.camera.CameraInfo;
import app.model.ConnectionManager;
import app.model.WifiAccessPoint;
import app.store.AppContainer;

public class PairingDialogs {

	/**
	 * Holds the camera response of one power-off attempt for the caller.
	 */
	public static class PowerOffResult {
		public CameraResponse result;

		public PowerOffResult(CameraResponse result) {
			this.result = result;
		}
	}

	/**
	 * Starts the power-off thread, blocks the caller until it ends, then wraps its response. If
	 * the wait is interrupted, the stack trace is printed and null is returned, so callers must
	 * check for null.
	 */
	public static PowerOffResult powerOffAndWait(Context context) {
		PowerOffResult result = null;
		try {

			PowerOffThread thread = new PowerOffThread(context);
			thread.start();
			// join also makes the thread's write to its result visible here, so getResult needs no
			// extra synchronisation.
			thread.join();
			result = new PowerOffResult(thread.getResult());

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class PowerOffThread extends Thread {

		Context context;
		CameraResponse result = null;

		public PowerOffThread(Context context) {
			this.context = context;
		}

		/**
		 * Replaces a null result with a response built from null, as when no camera was current,
		 * and keeps it so that later calls return the same object.
		 */
		public CameraResponse getResult() {
			if (result == null) {
				result = new CameraResponse(null);
			}
			return result;
		}

		@Override
		public void run() {
			// With no current camera, run does nothing and result stays null until getResult fills
			// it.
			CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
			if (current != null) {
				CameraService service = ConnectionManager.getService(context, true);
				// prepare and stop bracket the single command. release runs after stop and only on
				// success, so a failed power-off keeps the service and the current camera.
				service.prepare();
				CameraRemote remote = new CameraRemote(current.address, current.getUuid());
				result = remote.camCmd(null, "poweroff", null);
				service.stop();
				if (result.isOk()) {
					service.release();
					AppContainer.getCameraState().setCurrent(null);
				}
			}
		}

	}

	/**
	 * Builds the row adapter over apList itself, so the dialog's choice between the list layout
	 * and the empty layout follows that same list.
	 */
	public static void showApListDialog(Activity activity, CameraEventHandler handler,
			List<WifiAccessPoint> apList) {
		CameraAppEvent command = CameraAppEvent.ON_AP_LIST;
		ApAdapter adapter = new ApAdapter(activity, R.layout.list_ap_adapter, apList);
		DialogSetup setup = new ApListDialog(activity, command, apList, adapter, handler);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	/**
	 * Copies only each item's name into a string adapter in list order, so the selected row index
	 * equals the item's index in apList, duplicates included.
	 */
	public static void showBtApListDialog(Activity activity, CameraEventHandler handler,
			List<ApListItem> apList) {
		CameraAppEvent command = CameraAppEvent.ON_BT_AP_LIST;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.list_camera_layout);
		for (int i = 0; i < apList.size(); i++) {
			adapter.add(apList.get(i).name);
		}
		DialogSetup setup = new BtApListDialog(activity, command, adapter, handler);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	/**
	 * Shows the pairing progress dialog for the caller's event; state and currentSsid select its
	 * message, and isOldApi becomes its secondary flag.
	 */
	public static void showPairingState(CameraAppEvent command, Activity activity, int state,
			String currentSsid, boolean isOldApi) {
		DialogSetup setup = new PairingProgressDialog(activity, command, state, currentSsid, isOldApi);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	/**
	 * Adds each camera's name in the given order, so the selected row index maps back to the same
	 * index in cameraSsids.
	 */
	public static void showCameraListDialog(Activity activity, CameraEventHandler handler,
			List<CameraInfo> cameraSsids) {
		CameraAppEvent command = CameraAppEvent.ON_CAMERA_LIST;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.list_camera_layout);
		for (CameraInfo cameraInfo : cameraSsids) {
			adapter.add(cameraInfo.name);
		}
		DialogSetup setup = new CameraListDialog(activity, command, adapter, handler);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	public static void showCopyDialog(Activity activity, String message1, String message2, String message3) {
		CameraAppEvent command = CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY;
		DialogSetup setup = new CopyDialog(message1, activity, message2, message3, command);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	public static void showFilterSelectDialog(Activity activity) {
		CameraAppEvent command = CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT;
		DialogSetup setup = new FilterSelectDialog(activity, command);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	/**
	 * The setup does nothing, so this code neither fills nor wires any view of the guide.
	 */
	public static void showPairingGuide(Activity activity) {
		CameraAppEvent command = CameraAppEvent.ON_PARING_GUIDE_START;
		DialogSetup setup = new DialogSetup() {
			@Override
			public void setUp() {
			}
		};
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	/**
	 * A null access point is allowed and leaves the SSID field empty.
	 */
	public static void showSsidEditDialog(Activity activity, CameraAppEvent command, CameraEventHandler handler,
			WifiAccessPoint ap) {
		DialogSetup setup = new SsidEditDialog(ap, activity, command, handler);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	public static void showTitledEditDialog(Activity activity, CameraAppEvent command, CameraEventHandler handler,
			String title, String message) {
		DialogSetup setup = new TitledEditDialog(activity, command, title, message, handler);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	/**
	 * message is the password prefilled in the edit field; the prompt text comes from a string
	 * resource instead.
	 */
	public static void showWifiPasswordDialog(Activity activity, CameraAppEvent command, CameraEventHandler handler,
			String message) {
		DialogSetup setup = new WifiPasswordDialog(activity, command, message, handler);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	public static void showDetailedEditDialog(Activity activity, CameraAppEvent command, CameraEventHandler handler,
			String title, String message) {
		DialogSetup setup = new DetailedEditDialog(activity, command, title, message, handler);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	public static void showIntervalPauseDialog(Activity activity, CameraEventHandler handler) {
		CameraAppEvent command = CameraAppEvent.ON_INTERVAL_PAUSE_DIALOG;
		DialogSetup setup = new IntervalPauseDialog(activity, command, handler);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	public static void showIntervalRestartDialog(Activity activity, CameraEventHandler handler) {
		CameraAppEvent command = CameraAppEvent.ON_INTERVAL_RESTART_DIALOG;
		DialogSetup setup = new IntervalRestartDialog(activity, command, handler);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	/**
	 * A null ssid shows nothing. Otherwise the SSID is formatted into the first message, and a
	 * fixed second message is appended after a newline in the title view.
	 */
	public static void showPasswordlessDialog(Activity activity, String ssid) {
		if (ssid == null) {
			return;
		}
		CameraAppEvent command = CameraAppEvent.ON_PWDLESS_UNDER_RESEARCH;
		DialogSetup setup = new DialogSetup() {
			@Override
			public void setUp() {
				String message1 = String.format(activity.getString(R.string.msg_can_not_use_devicesetting), ssid);
				String message2 = activity.getString(R.string.msg_check_body_is_on);
				DialogManager.callSetText(activity, command, R.id.view_text_title, message1 + "\n" + message2);
			}
		};
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	public static void showRatingDialog(Activity activity, String message1, String message2) {
		CameraAppEvent command = CameraAppEvent.ON_BROWSE_ACTION_PROCESS_RATING;
		DialogSetup setup = new RatingDialog(message1, activity, message2, command);
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	/**
	 * Follows the same shape as the passwordless dialog: a null device name shows nothing, and
	 * otherwise a formatted question and a fixed check message are joined with a newline.
	 */
	public static void showBtWakeupDialog(Activity activity, String uniqueDeviceName) {
		if (uniqueDeviceName == null) {
			return;
		}
		CameraAppEvent command = CameraAppEvent.ON_BT_WAKEUP_CONNECTING;
		DialogSetup setup = new DialogSetup() {
			@Override
			public void setUp() {
				String message1 = String.format(activity.getString(R.string.init_txt_bt_question), uniqueDeviceName);
				String message2 = activity.getString(R.string.msg_bt_wakeup_check_body);
				DialogManager.callSetText(activity, command, R.id.view_text_title, message1 + "\n" + message2);
			}
		};
		DialogManager.showDialogOnUiThread(activity, command, null, setup);
	}

	/**
	 * Unlike the other methods here, the message travels in a Bundle under the MESSAGE_STRING key
	 * name, and showDialog is called with no setup object.
	 */
	public static void showWifiConnectConfirm(Activity activity) {
		CameraAppEvent command = CameraAppEvent.ON_WIFI_CONNECT_CONFIRM;
		String message = activity.getString(R.string.tag_set_wifi_pairing_skip);
		Bundle bundle = new Bundle();
		bundle.putString(DialogKey.MESSAGE_STRING.name(), message);
		DialogManager.showDialog(activity, command, bundle);
	}
}
