package app.dialog;

import android.app.Activity;

import com.zennolor.jp.R;

import app.common.CommonDialog.CameraEventHandler;
import app.common.CommonDialog.DialogSetup;

class DetailedEditDialog implements DialogSetup {

	final Activity activity;
	final CameraCommand command;
	final String title;
	final String value;
	final CameraEventHandler handler;

	DetailedEditDialog(Activity activity, CameraCommand command, String title, String value,
			CameraEventHandler handler) {
		this.activity = activity;
		this.command = command;
		this.title = title;
		this.value = value;
		this.handler = handler;
	}

	/**
	 * Shows the title and value. Positive keeps the dialog open; negative requests dismissal of
	 * all dialogs and reports negative.
	 */
	@Override
	public void setUp() {
		DialogManager.setText(activity, command, R.id.view_text_detailed_title, title);
		DialogManager.setText(activity, command, R.id.view_text_message, value);
		DialogManager.setOnClickListener(activity, command, R.id.detail_dlg_positive,
				new DetailedEditFirstListener(this));
		DialogManager.setOnClickListener(activity, command, R.id.detail_dlg_negative,
				new DetailedEditCancelListener(this));
	}
}
