/*
 * On a click of the second setting button in the interval restart dialog, closes all dialogs, then
 * reports a neutral result if a handler is set.
 */
package app.dialog;

import android.view.View;

class IntervalRestartSecondListener implements View.OnClickListener {

	final IntervalRestartDialog owner;

	IntervalRestartSecondListener(IntervalRestartDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onNeutral(owner.command);
		}
	}
}
