/*
 * On a rescan-button click in the access-point list, closes all open dialogs, then reports a
 * negative result for the list's event if a handler is set.
 */
package app.dialog;

import android.view.View;

class ApListCancelListener implements View.OnClickListener {

	final ApListDialog owner;

	ApListCancelListener(ApListDialog owner) {
		this.owner = owner;
	}

	//@see app.dialog.PairingDialogs#showApListDialog
	@Override
	public void onClick(View arg1) {
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onNegative(owner.command);
		}
	}
}
