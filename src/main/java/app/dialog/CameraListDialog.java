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
	final CameraCommand command;
	final ArrayAdapter adapter;
	final CameraEventHandler handler;

	//@see app.dialog.PairingDialogs#showCameraListDialog
	CameraListDialog(Activity activity, CameraCommand command, ArrayAdapter adapter, CameraEventHandler handler) {
		this.activity = activity;
		this.command = command;
		this.adapter = adapter;
		this.handler = handler;
	}

	//@see app.dialog.PairingDialogs#showCameraListDialog
	@Override
	public void setUp() {
		// Same frame as the access point lists, but with the camera-list advice. Manual input, the
		// neutral button and the bottom bar stay as the layout has them.
		DialogManager.setBackgroundColor(activity, command, R.id.dialog_subrel, Color.BLACK);
		DialogManager.setTextResId(activity, command, R.id.list_advice, R.string.tag_ptp_ssid_list1);
		DialogManager.setVisibility(activity, command, R.id.scan_message_view, View.GONE);
		DialogManager.setVisibility(activity, command, R.id.rescan, View.GONE);
		DialogManager.setAdapter(activity, command, R.id.view_list, adapter);
		DialogManager.setOnItemClickListener(activity, command, R.id.view_list, new CameraListItemClickListener(this));
		DialogManager.setOnClickListener(activity, command, R.id.rescan_button, new CameraListCancelListener(this));
	}
}
