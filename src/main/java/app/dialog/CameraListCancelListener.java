/*
 * On a rescan-button click in the camera list, closes all open dialogs, then reports a negative
 * result for its event if a handler is set.
 */
package app.dialog;

import android.view.View;

class CameraListCancelListener implements View.OnClickListener {

	final CameraListDialog owner;

	CameraListCancelListener(CameraListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onNegative(owner.command);
		}
	}

}
