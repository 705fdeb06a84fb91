/*
 * On a rescan-button click in the name-only access-point list, closes all open dialogs, then
 * reports a negative result for its event if a handler is set.
 */
package app.dialog;

import android.view.View;

class BtApListCancelListener implements View.OnClickListener {

	final BtApListDialog owner;

	BtApListCancelListener(BtApListDialog owner) {
		this.owner = owner;
	}

	//@see app.dialog.PairingDialogs#showBtApListDialog
	@Override
	public void onClick(View arg1) {
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onNegative(owner.command);
		}
	}
}
