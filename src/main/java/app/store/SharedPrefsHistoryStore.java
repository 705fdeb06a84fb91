/*
 * Stores a single flag in the app's private preferences once a connected device is recorded.
 * hasDeviceHistory reads that same flag back. Both methods do nothing when the store was built
 * with a null context.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.camera.CameraInfo;

/**
 * SharedPreferences-backed implementation of {@link HistoryManager.HistoryChecker}.
 * Writes device-connection history to the app's private preferences.
 */
public class SharedPrefsHistoryStore implements HistoryManager.HistoryChecker {

	private Context appContext = null;

	public SharedPrefsHistoryStore(Context context) {
		if (context != null) {
			this.appContext = context.getApplicationContext();
		}
	}

	/**
	 * Only a connected client sets the flag. A disconnected or null client leaves the stored
	 * history as it was.
	 */
	private void saveHistory(CameraInfo client) {
		if (this.appContext == null) {
			return;
		}
		if (client == null || !client.isConnected()) {
			return;
		}
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences.Editor editor = this.appContext.getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", 0).edit();
		editor.putBoolean("DMSClientDeviceOnHistory", true);
		// commit() writes synchronously, so hasDeviceHistory sees the flag right after this call.
		editor.commit();
	}

	@Override
	public boolean hasDeviceHistory() {
		if (this.appContext == null) {
			return false;
		}
		// Returns false until a connected client has been recorded once.
		return this.appContext.getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", 0).getBoolean("DMSClientDeviceOnHistory", false);
	}

	public void recordHistory(CameraInfo client) {
		this.saveHistory(client);
	}

}
