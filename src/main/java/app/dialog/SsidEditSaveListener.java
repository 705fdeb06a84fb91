/*
 * Reports a positive result for the SSID edit dialog's event when a handler is set, leaving every
 * dialog open.
 */
package app.dialog;

import android.view.View;

class SsidEditSaveListener implements View.OnClickListener {

	final SsidEditDialog owner;

	SsidEditSaveListener(SsidEditDialog owner) {
		this.owner = owner;
	}

	//@see app.dialog.SsidEditDialog#setUp
	@Override
	public void onClick(View arg0) {
		if (owner.handler != null) {
			owner.handler.onPositive(owner.command);
		}
	}
}
