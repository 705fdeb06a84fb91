/*
 * Reports a positive result for the detailed edit dialog's event when a handler is set, leaving
 * every dialog open.
 */
package app.dialog;

import android.view.View;

class DetailedEditFirstListener implements View.OnClickListener {

	final DetailedEditDialog owner;

	DetailedEditFirstListener(DetailedEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		if (owner.handler != null) {
			owner.handler.onPositive(owner.command);
		}
	}

}
