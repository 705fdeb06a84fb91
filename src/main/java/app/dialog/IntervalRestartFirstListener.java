/*
 * On a click of the first setting button in the interval restart dialog, closes all dialogs, then
 * reports a positive result if a handler is set.
 */
package app.dialog;

import android.view.View;

class IntervalRestartFirstListener implements View.OnClickListener {

	final IntervalRestartDialog owner;

	IntervalRestartFirstListener(IntervalRestartDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onPositive(owner.command);
		}
	}

}
