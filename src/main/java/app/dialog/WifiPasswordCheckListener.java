/*
 * Switches the password dialog's text field between masked and visible password input as the
 * show-password box changes, then moves the cursor to the end of the text.
 */
package app.dialog;

import android.text.InputType;
import android.widget.CompoundButton;

import com.zennolor.jp.R;

class WifiPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {

	final WifiPasswordDialog owner;

	//@see app.dialog.PairingDialogs#showWifiPasswordDialog
	WifiPasswordCheckListener(WifiPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton olny, boolean checked) {
		if (checked == true) {
			DialogManager.callSetInputType(owner.activity, owner.command, R.id.edit_text, InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			DialogManager.callSetInputType(owner.activity, owner.command, R.id.edit_text, InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// The selection goes to the text length, for example 12 for a 12-character password, and
		// to 0 when no text is returned.
		int textLength = 0;
		CharSequence text = DialogManager.getEditableText(owner.activity, owner.command, R.id.edit_text);
		if (text != null) {
			textLength = text.length();
		}
		DialogManager.callSetSelection(owner.activity, owner.command, R.id.edit_text, textLength);
	}
}
