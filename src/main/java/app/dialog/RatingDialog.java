/*
 * Fills the rating dialog with up to two texts and wires its positive button to a listener that
 * forwards the dialog's event to the hosting activity.
 */
package app.dialog;

import android.app.Activity;

import com.zennolor.jp.R;

import app.common.CommonDialog.DialogSetup;

class RatingDialog implements DialogSetup {

	final Activity activity;
	final String text1;
	final String text2;
	final CameraAppEvent command;

	RatingDialog(String text1, Activity activity, String text2, CameraAppEvent command) {
		this.text1 = text1;
		this.activity = activity;
		this.text2 = text2;
		this.command = command;
	}

	@Override
	public void setUp() {
		// Empty texts are skipped and leave their fields unchanged; a null text would throw a
		// NullPointerException at isEmpty.
		if (!text1.isEmpty()) {
			DialogManager.callSetText(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_RATING, R.id.txt_file_name, text1);
		}
		if (!text2.isEmpty()) {
			DialogManager.callSetText(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_RATING, R.id.txt_file_size, text2);
		}
		DialogManager.callSetOnClickListener(activity, command, R.id.dialog_positive, new RatingDialogButtonListener(this));
	}
}
