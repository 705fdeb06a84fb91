/*
 * On a click of the access-point list's bottom bar, closes all open dialogs, then reports a
 * positive result for the list's event if a handler is set.
 */
package app.dialog;

import android.view.View;

class ApListFirstListener implements View.OnClickListener {

	final ApListDialog owner;

	ApListFirstListener(ApListDialog owner) {
		this.owner = owner;
	}

	//@see app.dialog.PairingDialogs#showApListDialog
	@Override
	public void onClick(View arg1) {
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onPositive(owner.command);
		}
	}

}
