/*
 * Prepares the access-point list dialog: it paints the body black, hides the scan message and
 * rescan area, then chooses the list layout or the empty layout from the size of the access-point
 * list. It then hands itself to four listeners, one for row taps and three for buttons. Each of
 * them reads this object's activity, event and handler fields to close the dialogs and report a
 * result.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import com.zennolor.jp.R;

import app.adapter.ApAdapter;
import app.common.CommonDialog.CameraEventHandler;
import app.common.CommonDialog.DialogSetup;
import app.model.WifiAccessPoint;

class ApListDialog implements DialogSetup {

	final Activity activity;
	final CameraAppEvent command;
	final List<WifiAccessPoint> accessPoints;
	final ApAdapter adapter;
	final CameraEventHandler handler;

	ApListDialog(Activity activity, CameraAppEvent command, List<WifiAccessPoint> accessPoints, ApAdapter adapter,
			CameraEventHandler handler) {
		this.activity = activity;
		this.command = command;
		this.accessPoints = accessPoints;
		this.adapter = adapter;
		this.handler = handler;

	}

	//@see app.dialog.PairingDialogs#showApListDialog
	@Override
	public void setUp() {
		DialogManager.callSetBackgroundColor(activity, command, R.id.dialog_subrel, Color.BLACK);
		DialogManager.callSetVisibility(activity, command, R.id.scan_message_view, View.GONE);
		DialogManager.callSetVisibility(activity, command, R.id.rescan, View.GONE);
		// With one or more access points, the hint text and list are shown and the manual SSID
		// input and neutral button are hidden; with an empty list, the hint, list and bottom bar
		// are hidden instead.
		if (accessPoints.size() > 0) {
			DialogManager.callSetTextResource(activity, command, R.id.list_advice, R.string.tag_choice_ssid_list1);
			DialogManager.callSetAdapter(activity, command, R.id.view_list, adapter);
			DialogManager.callSetVisibility(activity, command, R.id.dialog_ssid_input_btn_layout, View.GONE);
			DialogManager.callSetVisibility(activity, command, R.id.list_neutral_button, View.GONE);
		} else {
			DialogManager.callSetVisibility(activity, command, R.id.list_advice, View.GONE);
			DialogManager.callSetVisibility(activity, command, R.id.view_list, View.GONE);
			DialogManager.callSetVisibility(activity, command, R.id.bottom_navigation_bar, View.GONE);
		}

		DialogManager.callSetOnItemClickListener(activity, command, R.id.view_list, new ApListItemClickListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.rescan_button, new ApListCancelListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.list_neutral_button, new ApListSecondListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.bottom_navigation_bar, new ApListFirstListener(this));
	}
}
