/*
 * Turns a row tap in the access-point list into a selection: it reads the list's checked position,
 * closes all open dialogs, then passes that index with the list's event to the handler, if one is
 * set.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ApListItemClickListener implements AdapterView.OnItemClickListener {

	final ApListDialog owner;

	ApListItemClickListener(ApListDialog owner) {
		this.owner = owner;
	}

	//@see app.dialog.PairingDialogs#showApListDialog
	@Override
	public void onItemClick(AdapterView<?> sender, View view, int position, long id) {
		ListView listView = (ListView) sender;
		int selectAp = listView.getCheckedItemPosition();
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onItemSelected(owner.command, selectAp);
		}
	}
}
