/*
 * Fills the filter selection dialog with a fixed message from resources and wires its positive
 * button to a listener that forwards the event to the hosting activity.
 */
package app.dialog;

import android.app.Activity;

import com.zennolor.jp.R;

import app.common.CommonDialog.DialogSetup;

class FilterSelectDialog implements DialogSetup {

	final Activity activity;
	final CameraAppEvent command;

	FilterSelectDialog(Activity activity, CameraAppEvent command) {
		this.activity = activity;
		this.command = command;
	}

	@Override
	public void setUp() {
		String message = activity.getString(R.string.msg_select_filter_no_support);
		DialogManager.callSetText(activity, command, R.id.dialog_text_title, message);
		// The select-filter field always gets the literal text "0", not a value taken from any
		// state.
		DialogManager.callSetText(activity, command, R.id.dialog_text_select_filter, "0");
		DialogManager.callSetOnClickListener(activity, command, R.id.dialog_positive, new FilterSelectButtonListener(this));
	}
}
