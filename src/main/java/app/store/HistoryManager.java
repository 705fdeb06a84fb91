/*
 * Records device-connection history through a SharedPrefsHistoryStore that it builds from the
 * context. A null context leaves no store, and then recording does nothing.
 */
package app.store;

import android.content.Context;

import app.camera.CameraInfo;

/**
 * Records device-connection history through a {@link SharedPrefsHistoryStore}.
 */
public class HistoryManager {

	/**
	 * Reports whether device history has been recorded.
	 */
	public interface HistoryChecker {
		boolean hasDeviceHistory();
	}

	SharedPrefsHistoryStore store;

	/**
	 * With a null context the store stays null, and getStore then returns null.
	 */
	public HistoryManager(Context context) {
		if (context == null) {
			return;
		}
		this.store = new SharedPrefsHistoryStore(context);
	}

	public boolean canRecord() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * The store itself also ignores clients that are not connected.
	 */
	public void recordHistory(CameraInfo client) {
		if (client == null) {
			return;
		}
		if (this.store != null) {
			this.store.recordHistory(client);
		}
	}

	public HistoryChecker getStore() {
		return this.store;
	}

}
