/*
 * Turns a row tap in the camera list into a selection: it reads the list's checked position,
 * closes all open dialogs, then passes that index with the list's event to the handler if one is
 * set.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class CameraListItemClickListener implements AdapterView.OnItemClickListener {

	final CameraListDialog owner;

	//@see app.dialog.PairingDialogs#showCameraListDialog
	CameraListItemClickListener(CameraListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> sender, View arg1, int arg2, long arg3) {
		ListView list = (ListView) sender;
		int selected = list.getCheckedItemPosition();
		DialogManager.dismissAllOnUiThread(owner.activity);
		if (owner.handler != null) {
			owner.handler.onItemSelected(owner.command, selected);
		}
	}
}
