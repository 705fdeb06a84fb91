/*
 * On a neutral-button click in the name-only access-point list, closes all open dialogs, then
 * reports a neutral result for its event if a handler is set.
 */
package app.dialog;

import android.view.View;

class BtApListSecondListener implements View.OnClickListener {

	final BtApListDialog owner;

	BtApListSecondListener(BtApListDialog owner) {
		this.owner = owner;
	}

	//@see app.dialog.PairingDialogs#showBtApListDialog
	@Override
	public void onClick(View arg0) {
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onNeutral(owner.command);
		}
	}
}
