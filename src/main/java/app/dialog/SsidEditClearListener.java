/*
 * On the SSID edit dialog's negative button, clears the text field, unchecks the show-password
 * box, closes all dialogs and reports a negative result if a handler is set.
 */
package app.dialog;

import android.text.Editable;
import android.view.View;

import com.zennolor.jp.R;

class SsidEditClearListener implements View.OnClickListener {

	final SsidEditDialog owner;

	SsidEditClearListener(SsidEditDialog owner) {
		this.owner = owner;
	}

	//@see app.dialog.SsidEditDialog#setUp
	@Override
	public void onClick(View v) {
		Editable value = DialogManager.getEditableText(owner.activity, CameraAppEvent.ON_NETWORK_SHOW_WIFI_PASSWORD,
				R.id.edit_text);
		if (value != null) {
			value.clear();
		}
		DialogManager.callSetChecked(owner.activity, CameraAppEvent.ON_NETWORK_SHOW_WIFI_PASSWORD,
				R.id.check_show_password, false);
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onNegative(owner.command);
		}
	}
}
