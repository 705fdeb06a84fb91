package app.store;

import android.content.Context;

import app.camera.CameraClient;
import app.log.StringHelper;
import app.model.ConnectionManager;
import app.state.CameraState;

import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;

import java.io.InputStream;

/**
 * Central store for the application's shared runtime objects, with a single
 * initialization and cleanup point.
 */
public class AppContainer {

	private static Context appContext;

	// --- Resolvers and providers ---

	private static PolicyResolver policyResolver;
	private static PathProvider pathProvider;
	private static HistoryManager historyManager;
	private static BitmapCache bitmapCache;

	// --- Dynamic state ---

	private static CameraState cameraState;

	private static CameraClient networkManager;
	/**
	 * Created lazily on first use. Both clearAll and init drop the instance, so the next call
	 * after either builds a new one.
	 */
	public static CameraClient getNetworkManager() {
		if (networkManager == null) {
			networkManager = new CameraClient();
		}
		return networkManager;
	}

	/**
	 * Always returns false.
	 */
	public static boolean isTestMode() {
		return false;
	}

	// --- Camera state ---

	public static CameraState getCameraState() {
		if (cameraState == null) {
			cameraState = new CameraState();
		}
		return cameraState;
	}

	// --- Accessors ---

	public static PolicyResolver getPolicyResolver() {
		if (policyResolver == null) {
			policyResolver = new PolicyResolver();
		}
		return policyResolver;
	}

	public static PathProvider getPathProvider() {
		if (pathProvider == null) {
			pathProvider = new PathProvider();
		}
		return pathProvider;
	}

	/**
	 * The manager captures appContext when it is created. If this is called before init, it
	 * receives null, its store stays null, and recordHistory then does nothing.
	 */
	public static HistoryManager getHistoryManager() {
		if (historyManager == null) {
			historyManager = new HistoryManager(appContext);
		}
		return historyManager;
	}

	public static BitmapCache getBitmapCache() {
		if (bitmapCache == null) {
			bitmapCache = new BitmapCache();
		}
		return bitmapCache;
	}

	// --- Lifecycle ---

	/** Nulls all singletons so the next accessor call creates fresh instances. */
	public static void clearAll() {
		// Unlike init, this also releases connection services and live-view resources. appContext
		// is left as it was.
		ConnectionManager.releaseServices();
		pathProvider = null;
		cameraState = null;
		historyManager = null;
		policyResolver = null;
		networkManager = null;
		bitmapCache = null;
		LiveViewResources.release();
	}

	/**
	 * Initialize the container with the application context.
	 * Resets all singletons to ensure a clean state.
	 */
	public static void init(Context context) {
		// Resets the same fields as clearAll, but calls ConnectionManager.clearAll instead of
		// releaseServices and does not release LiveViewResources.
		pathProvider = null;
		cameraState = null;
		historyManager = null;
		policyResolver = null;
		networkManager = null;
		bitmapCache = null;
		// Keeps the application context rather than the caller's, so the stored reference is not
		// tied to one Activity.
		appContext = context.getApplicationContext();
		ConnectionManager.clearAll();
	}

	// --- Resource loading ---

	/**
	 * Opens a drawable resource by name; returns null if it cannot be found or opened.
	 */
	public static InputStream openDrawable(String name) {
		// Returns null when getIdentifier yields 0 (no such drawable) or when any exception
		// occurs, including appContext still being null before init.
		InputStream mStream = null;
		try {
			int resId = appContext.getResources().getIdentifier(StringHelper.toResourceName(name), "drawable", appContext.getPackageName());
			if (resId != 0) {
				mStream = appContext.getResources().openRawResource(resId);
			}
		} catch (Exception e) {
		}
		return mStream;
	}
}
