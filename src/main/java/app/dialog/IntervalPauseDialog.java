/*
 * Wires the three setting buttons of the interval pause dialog to listeners that each close all
 * dialogs and then report a result for the dialog's event. In button order, the results are
 * positive, neutral and negative. Nothing else in the layout is changed here.
 */
package app.dialog;

import android.app.Activity;

import com.zennolor.jp.R;

import app.common.CommonDialog.CameraEventHandler;
import app.common.CommonDialog.DialogSetup;

class IntervalPauseDialog implements DialogSetup {

	final Activity activity;
	final CameraAppEvent command;
	final CameraEventHandler handler;

	IntervalPauseDialog(Activity activity, CameraAppEvent command, CameraEventHandler handler) {
		this.activity = activity;
		this.command = command;
		this.handler = handler;
	}

	@Override
	public void setUp() {
		DialogManager.callSetOnClickListener(activity, command, R.id.dialog_litepause_camera_setting_1,
				new IntervalPauseFirstListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.dialog_litepause_camera_setting_2,
				new IntervalPauseSecondListener(this));
		DialogManager.callSetOnClickListener(activity, command, R.id.dialog_litepause_camera_setting_3,
				new IntervalPauseThirdListener(this));
	}

}
