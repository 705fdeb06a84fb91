/*
 * Keeps the last screen name in the default shared preferences under "CommonLastActivity", which
 * reads back as "LiveViewActivity" when nothing was stored. Both setters write only while a camera
 * is current and connected. The shared level lives only in a static field in memory.
 */
package app.store;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.camera.CameraInfo;

/**
 * Stores application-wide UI settings, such as last-activity and shared level.
 */
public class AppPreferences {

	private static int sharedLevel = 0;

	public static void setSharedLevel(int level) { sharedLevel = level; }

	/**
	 * Returns the most recently recorded screen name.
	 */
	public static String getLastActivity(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("CommonLastActivity", "LiveViewActivity");
	}
	/**
	 * Without a connected current camera, nothing is written and the stored value stays as it was.
	 */
	public static void setLastActivityToLiveView(Context context) {
		CameraInfo client = AppContainer.getCameraState().getCurrentCamera();
		if (client == null || !client.isConnected()) {
			return;
		}
		// apply() writes asynchronously, so a read that follows at once still sees the new value
		// in memory.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CommonLastActivity", "LiveViewActivity").apply();
	}
	public static void setLastActivityToBrowser(Context context) {
		CameraInfo client = AppContainer.getCameraState().getCurrentCamera();
		if (client == null || !client.isConnected()) {
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CommonLastActivity", "MainBrowserActivity").apply();
	}

}
