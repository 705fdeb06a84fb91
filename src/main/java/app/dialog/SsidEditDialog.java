/*
 * Prepares the SSID edit dialog: it shows the access point's SSID and limits the text field's
 * length. It then attaches a save listener, a clear-and-cancel listener and a show-password
 * listener, all of which read this object's activity, event and handler.
 */
package app.dialog;

import android.app.Activity;
import android.text.InputFilter;

import com.zennolor.jp.R;

import app.common.CommonDialog.CameraEventHandler;
import app.common.CommonDialog.DialogSetup;
import app.model.WifiAccessPoint;

class SsidEditDialog implements DialogSetup {

	final WifiAccessPoint accessPoint;
	final Activity activity;
	final CameraAppEvent command;
	final CameraEventHandler handler;

	SsidEditDialog(WifiAccessPoint accessPoint, Activity activity, CameraAppEvent command,
			CameraEventHandler handler) {
		this.accessPoint = accessPoint;
		this.activity = activity;
		this.command = command;
		this.handler = handler;
	}

	@Override
	public void setUp() {
		// A null access point leaves the SSID field set to the empty string.
		String ssid = "";
		WifiAccessPoint ap = accessPoint;
		if (ap != null) {
			ssid = ap.getSsid();
		}
		DialogManager.callSetText(activity, command, R.id.edit_ssid, ssid);
		// The text field accepts at most 64 characters; longer input is cut off by the
		// LengthFilter.
		InputFilter[] filter = new InputFilter[] { new InputFilter.LengthFilter(64) };
		DialogManager.callSetFilters(activity, command, R.id.edit_text, filter);
		DialogManager.callSetOnClickListener(activity, command, R.id.edit_dialog_positive, new SsidEditSaveListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.edit_dialog_negative, new SsidEditClearListener(this));
		DialogManager.callSetOnCheckedChangeListener(activity, command, R.id.check_show_password,
				new SsidEditCheckListener(this));
	}
}
