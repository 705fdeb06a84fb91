/*
 * Passes a click on the pairing progress dialog's positive button to the hosting activity as an
 * action for the dialog's event, only when that activity is a CameraEventHandler.
 */
package app.dialog;

import android.view.View;

import app.common.CommonDialog.CameraEventHandler;

class PairingProgressCloseListener implements View.OnClickListener {

	final PairingProgressDialog owner;

	PairingProgressCloseListener(PairingProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		if (owner.activity instanceof CameraEventHandler) {
			((CameraEventHandler) owner.activity).onAction(owner.command);
		}
	}

}
