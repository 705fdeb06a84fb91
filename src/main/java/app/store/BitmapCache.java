package app.store;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * In-memory store for bitmaps, keyed by name.
 * Each new instance replaces the shared map with an empty one.
 */
public class BitmapCache {

	private static HashMap<String, Bitmap> bitmaps;

	public BitmapCache() {
		// The map is static, so constructing another cache discards every entry held through
		// earlier instances.
		bitmaps = new HashMap<>();
	}

	public void clear() {
		bitmaps.clear();
	}

	public void put(String key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
	}

}
