/*
 * On a negative-button click in the titled edit dialog, closes all open dialogs, then reports a
 * negative result for its event if a handler is set.
 */
package app.dialog;

import android.view.View;

class TitledEditCancelListener implements View.OnClickListener {

	final TitledEditDialog owner;

	TitledEditCancelListener(TitledEditDialog owner) {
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
