/*
 * On a click of the second setting button in the interval pause dialog, closes all dialogs, then
 * reports a neutral result if a handler is set.
 */
package app.dialog;

import android.view.View;

class IntervalPauseSecondListener implements View.OnClickListener {

	final IntervalPauseDialog owner;

	IntervalPauseSecondListener(IntervalPauseDialog owner) {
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
