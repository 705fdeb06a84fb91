package app.store;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.log.StringHelper;

import java.io.File;

/**
 * Resolves filesystem paths for the app's folder, DCIM, and auto-transfer directories.
 * Uses app-specific storage on API 30+ and external storage otherwise.
 */
public class PathProvider {

	/**
	 * Root directory for saved files: the app-specific downloads directory on API 30+,
	 * otherwise a folder on external storage.
	 */
	public String getStorageRoot(Context context) {
		// A null context also takes the external-storage branch, because the app-specific
		// directory needs a context.
		if (context == null || Build.VERSION.SDK_INT < 30) {
			File root;
			root = Environment.getExternalStorageDirectory();
			// The folder name appended here is the same as the one getFolderName returns.
			return root.getPath() + "/LUMIXSync";
		}
		return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
	}

	/**
	 * Local storage path for the given file's name.
	 * @param filePath the source file path
	 * @param context the application context
	 * @return path to local content
	 */
	public String getLocalPath(String filePath, Context context) {
		// Only the last path segment is kept. For example, "/a/b/IMG_1.JPG" becomes the storage
		// root + "/IMG_1.JPG".
		String localName = new File(filePath).getName();
		String parentPath = getStorageRoot(context);
		return parentPath + "/" + localName;
	}

	/**
	 * Create the parent directory if missing, then return the sanitized local path.
	 * @param filePath the source file path
	 * @param context the application context
	 * @return the local file path ready for writing
	 */
	public String prepareLocalFile(String filePath, Context context) {
		// Builds the same path as getLocalPath but passes it through StringHelper.sanitizePath, so
		// for the same input the result can differ from getLocalPath.
		String localName = new File(filePath).getName();
		String parentPath = getStorageRoot(context);
		String rawPath = parentPath + "/" + localName;
		String sPath = StringHelper.sanitizePath(rawPath);
		File mFile = new File(sPath);

		// Creates missing parent directories. The result of mkdirs is not checked.
		if (!mFile.getParentFile().exists()) {
			mFile.getParentFile().mkdirs();
		}

		return sPath;
	}

	/**
	 * the name of the folder to be used to store files.
	 * @return the name of the folder
	 */
	public String getFolderName() {
		// This is the suffix that getStorageRoot appends below 30 or without a context.
		return "/" + "LUMIXSync";
	}

	/**
	 * the name of the auto-transfer folder.
	 * @return the name of the folder
	 */
	public String getAutoTransferFolder() {
		return "/AUTO_TRANSFER";
	}

	/**
	 * The phone's picture root under external storage.
	 */
	public String getBaseDir() {
		return "/DCIM";
	}

	/**
	 * The folder under getBaseDir() that copies are written to.
	 */
	public String getSubDir() {
		return getFolderName();
	}

	/**
	 * the DCIM subfolder path used by the app.
	 * @return the path of the folder
	 */
	public String getDcimFolder() {
		return "/DCIM/LUMIXSync";
	}

	/**
	 * Where the firmware zip downloaded from url is kept: the app's files directory, folder
	 * "firmware", under the last segment of the URL (a name made from the URL when it has none).
	 */
	public String getZipPath(String url, Context context) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.isEmpty()) {
			name = "firmware_" + Integer.toHexString(url.hashCode()) + ".zip";
		}
		return new File(new File(context.getFilesDir(), "firmware"), name).getPath();
	}

	/** Folder the firmware file is unpacked into before it is sent to the camera. */
	public String getExtractDir(Context context) {
		return new File(new File(context.getFilesDir(), "firmware"), "extract").getPath();
	}

}
