/*
 * Prepares the name-only access-point list dialog: it paints the body black, hides the scan
 * message, rescan area, manual SSID input, neutral button and bottom bar, sets the hint and binds
 * the prebuilt adapter to the list. The list is shown whatever its size, so an empty adapter gives
 * an empty list rather than a separate layout. Three listeners then share this object's activity,
 * event and handler to close the dialogs and report a row pick, a rescan click or a neutral click.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;

import com.zennolor.jp.R;

import app.common.CommonDialog.CameraEventHandler;
import app.common.CommonDialog.DialogSetup;

class BtApListDialog implements DialogSetup {

	final Activity activity;
	final CameraAppEvent command;
	final ArrayAdapter adapter;
	final CameraEventHandler handler;

	BtApListDialog(Activity activity, CameraAppEvent command, ArrayAdapter adapter, CameraEventHandler handler) {
		this.activity = activity;
		this.command = command;
		this.adapter = adapter;
		this.handler = handler;
	}

	//@see app.dialog.PairingDialogs#showBtApListDialog
	@Override
	public void setUp() {
		DialogManager.callSetBackgroundColor(activity, command, R.id.dialog_subrel, Color.BLACK);
		DialogManager.callSetVisibility(activity, command, R.id.scan_message_view, View.GONE);
		DialogManager.callSetVisibility(activity, command, R.id.rescan, View.GONE);
		DialogManager.callSetTextResource(activity, command, R.id.list_advice, R.string.tag_choice_ssid_list1);
		DialogManager.callSetAdapter(activity, command, R.id.view_list, adapter);
		DialogManager.callSetVisibility(activity, command, R.id.dialog_ssid_input_btn_layout, View.GONE);
		DialogManager.callSetVisibility(activity, command, R.id.list_neutral_button, View.GONE);
		DialogManager.callSetVisibility(activity, command, R.id.bottom_navigation_bar, View.GONE);
		DialogManager.callSetOnItemClickListener(activity, command, R.id.view_list, new BtApListItemClickListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.rescan_button, new BtApListCancelListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.list_neutral_button, new BtApListSecondListener(this));
	}
}
