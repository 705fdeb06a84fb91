/*
 * Reports a positive result for the password dialog's event when a handler is set, leaving every
 * dialog open.
 */
package app.dialog;

import android.view.View;

class WifiPasswordFirstListener implements View.OnClickListener {

	final WifiPasswordDialog owner;

	WifiPasswordFirstListener(WifiPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (owner.handler != null) {
			owner.handler.onPositive(owner.command);
		}
	}

}
