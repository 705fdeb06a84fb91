/*
 * On a click of the first setting button in the interval pause dialog, closes all dialogs, then
 * reports a positive result if a handler is set.
 */
package app.dialog;

import android.view.View;

class IntervalPauseFirstListener implements View.OnClickListener {

	final IntervalPauseDialog owner;

	IntervalPauseFirstListener(IntervalPauseDialog owner) {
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
