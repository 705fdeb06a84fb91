/*
 * Fills the detailed edit dialog with the given title and message and wires its two buttons to
 * listeners that reach the handler and event through this object. The positive button reports a
 * positive result and leaves the dialogs open, while the negative one closes all dialogs before
 * reporting a negative result.
 */
package app.dialog;

import android.app.Activity;

import com.zennolor.jp.R;

import app.common.CommonDialog.CameraEventHandler;
import app.common.CommonDialog.DialogSetup;

class DetailedEditDialog implements DialogSetup {

	final Activity activity;
	final CameraAppEvent command;
	final String title;
	final String value;
	final CameraEventHandler handler;

	DetailedEditDialog(Activity activity, CameraAppEvent command, String title, String value,
			CameraEventHandler handler) {
		this.activity = activity;
		this.command = command;
		this.title = title;
		this.value = value;
		this.handler = handler;
	}

	@Override
	public void setUp() {
		DialogManager.callSetText(activity, command, R.id.view_text_detailed_title, title);
		DialogManager.callSetText(activity, command, R.id.view_text_message, value);
		DialogManager.callSetOnClickListener(activity, command, R.id.detail_dlg_positive,
				new DetailedEditFirstListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.detail_dlg_negative,
				new DetailedEditCancelListener(this));
	}
}
