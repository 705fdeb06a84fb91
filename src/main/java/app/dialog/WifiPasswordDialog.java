/*
 * Prepares the Wi-Fi password dialog: it sets the prompt, check-box and positive-button texts from
 * resources, prefills the given password, hides the SSID field and caps the field length. It then
 * attaches a submit listener, a clear-and-cancel listener and a show-password listener, which read
 * this object's activity, event and handler.
 */
package app.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;

import com.zennolor.jp.R;

import app.common.CommonDialog.CameraEventHandler;
import app.common.CommonDialog.DialogSetup;

class WifiPasswordDialog implements DialogSetup {

	final Activity activity;
	final CameraAppEvent command;
	final String password;
	final CameraEventHandler handler;

	//@see app.dialog.PairingDialogs#showWifiPasswordDialog
	WifiPasswordDialog(Activity activity, CameraAppEvent command, String password, CameraEventHandler handler) {
		this.activity = activity;
		this.command = command;
		this.password = password;
		this.handler = handler;
	}

	//@see app.dialog.PairingDialogs#showWifiPasswordDialog
	@Override
	public void setUp() {
		DialogManager.callSetText(activity, command, R.id.view_text_message,
				activity.getString(R.string.msg_input_network_password));
		DialogManager.callSetText(activity, command, R.id.check_show_password,
				activity.getString(R.string.dialog_btn_input_ssid_show));
		DialogManager.callSetText(activity, command, R.id.edit_text, password);
		DialogManager.callSetText(activity, command, R.id.edit_dialog_positive,
				activity.getString(R.string.btn_input_password_ok));
		// The SSID field is hidden because only a password is entered here.
		DialogManager.callSetVisibility(activity, command, R.id.edit_ssid, View.GONE);
		// Up to 511 characters are accepted, against 64 for the SSID edit dialog's field.
		InputFilter[] passwordFilter = new InputFilter[] { new InputFilter.LengthFilter(511) };
		DialogManager.callSetFilters(activity, command, R.id.edit_text, passwordFilter);
		DialogManager.callSetOnClickListener(activity, command, R.id.edit_dialog_positive,
				new WifiPasswordFirstListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.edit_dialog_negative,
				new WifiPasswordClearListener(this));
		DialogManager.callSetOnCheckedChangeListener(activity, command, R.id.check_show_password,
				new WifiPasswordCheckListener(this));
	}
}
