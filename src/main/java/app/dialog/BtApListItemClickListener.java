/*
 * Turns a row tap in the name-only access-point list into a selection: it reads the list's checked
 * position, closes all open dialogs, then passes that index with the list's event to the handler
 * if one is set.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class BtApListItemClickListener implements AdapterView.OnItemClickListener {

	final BtApListDialog owner;

	BtApListItemClickListener(BtApListDialog owner) {
		this.owner = owner;
	}

	//@see app.dialog.PairingDialogs#showBtApListDialog
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ListView listView = (ListView) arg0;
		int selectAp = listView.getCheckedItemPosition();
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onItemSelected(owner.command, selectAp);
		}
	}

}
