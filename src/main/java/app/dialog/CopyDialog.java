/*
 * Fills the copy dialog with up to three texts and wires its positive button to a listener that
 * forwards the dialog's event to the hosting activity.
 */
package app.dialog;

import android.app.Activity;

import com.zennolor.jp.R;

import app.common.CommonDialog.DialogSetup;

class CopyDialog implements DialogSetup {

	final String text1;
	final Activity activity;
	final String text2;
	final String text3;
	final CameraAppEvent command;

	CopyDialog(String message1, Activity activity, String message2, String message3, CameraAppEvent command) {
		this.text1 = message1;
		this.activity = activity;
		this.text2 = message2;
		this.text3 = message3;
		this.command = command;
	}

	//@see app.dialog.PairingDialogs#showCopyDialog
	@Override
	public void setUp() {
		// Each text is written only when non-empty, so an empty string leaves that field as it
		// was; a null text would throw a NullPointerException at isEmpty.
		if (this.text1.isEmpty() == false) {
			DialogManager.callSetText(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.txt_file_name, text1);
		}
		if (this.text2.isEmpty() == false) {
			DialogManager.callSetText(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.txt_file_size, text2);
		}
		if (this.text3.isEmpty() == false) {
			DialogManager.callSetText(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, R.id.txt_folder_name, text3);
		}
		DialogManager.callSetOnClickListener(activity, command, R.id.dialog_positive, new CopyDialogButtonListener(this));
	}
}
