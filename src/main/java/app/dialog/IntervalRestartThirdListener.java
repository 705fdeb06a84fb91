/*
 * On a click of the third setting button in the interval restart dialog, closes all dialogs, then
 * reports a negative result if a handler is set.
 */
package app.dialog;

import android.view.View;

class IntervalRestartThirdListener implements View.OnClickListener {

	final IntervalRestartDialog owner;

	IntervalRestartThirdListener(IntervalRestartDialog owner) {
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
