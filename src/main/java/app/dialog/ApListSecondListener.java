/*
 * On a neutral-button click in the access-point list, closes all open dialogs, then reports a
 * neutral result for the list's event if a handler is set.
 */
package app.dialog;

import android.view.View;

class ApListSecondListener implements View.OnClickListener {

	final ApListDialog owner;

	ApListSecondListener(ApListDialog owner) {
		this.owner = owner;
	}

	//@see app.dialog.PairingDialogs#showApListDialog
	@Override
	public void onClick(View arg0) {
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onNeutral(owner.command);
		}
	}

}
