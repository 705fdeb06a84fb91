/*
 * On a click of the third setting button in the interval pause dialog, closes all dialogs, then
 * reports a negative result if a handler is set.
 */
package app.dialog;

import android.view.View;

class IntervalPauseThirdListener implements View.OnClickListener {

	final IntervalPauseDialog owner;

	IntervalPauseThirdListener(IntervalPauseDialog owner) {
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
