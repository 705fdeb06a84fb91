/*
 * Prepares the camera list dialog: it paints the body black, sets the camera hint text, hides the
 * scan message and rescan area, and binds the prebuilt adapter. It then attaches a row-tap
 * listener and a rescan-button listener, both of which read this object's fields.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;

import com.zennolor.jp.R;

import app.common.CommonDialog.CameraEventHandler;
import app.common.CommonDialog.DialogSetup;

class CameraListDialog implements DialogSetup {

	final Activity activity;
	final CameraAppEvent command;
	final ArrayAdapter adapter;
	final CameraEventHandler handler;

	//@see app.dialog.PairingDialogs#showCameraListDialog
	CameraListDialog(Activity activity, CameraAppEvent command, ArrayAdapter adapter, CameraEventHandler handler) {
		this.activity = activity;
		this.command = command;
		this.adapter = adapter;
		this.handler = handler;
	}

	//@see app.dialog.PairingDialogs#showCameraListDialog
	@Override
	public void setUp() {
		DialogManager.callSetBackgroundColor(activity, command, R.id.dialog_subrel, Color.BLACK);
		DialogManager.callSetTextResource(activity, command, R.id.list_advice, R.string.tag_ptp_ssid_list1);
		DialogManager.callSetVisibility(activity, command, R.id.scan_message_view, View.GONE);
		DialogManager.callSetVisibility(activity, command, R.id.rescan, View.GONE);
		// Only the scan message and rescan area are hidden here, so the other buttons keep the
		// visibility the layout gives them, and an empty adapter simply shows an empty list.
		DialogManager.callSetAdapter(activity, command, R.id.view_list, adapter);
		DialogManager.callSetOnItemClickListener(activity, command, R.id.view_list, new CameraListItemClickListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.rescan_button, new CameraListCancelListener(this));
	}
}
