/*
 * Lists the regular files of one folder as PhotoContentItem, sorted in File's natural path order,
 * and opens each image by reading its URL as a file path. A null folder falls back to the external
 * storage path joined with the path provider's DCIM folder, looked up again on every list.
 */
package device;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.content.ContentItem;
import app.content.PhotoContentItem;
import app.store.AppContainer;

/**
 * The copies on the phone: files in one folder of the phone's storage, by default the folder
 * copies are written to.
 */
public class LocalBrowserDevice extends BrowserDevice {
    private String folder;

    public LocalBrowserDevice(Context context, String folder) {
        super(context);
        this.folder = folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    private File folder() {
        if (folder != null) {
            return new File(folder);
        }
        return new File(Environment.getExternalStorageDirectory().getPath() + AppContainer.getPathProvider().getDcimFolder());
    }

    @Override
    protected ArrayList<ContentItem> list(String filter) {
        ArrayList<ContentItem> result = new ArrayList<ContentItem>();
        File[] files = folder().listFiles();
        // listFiles gives null when the folder is missing, unreadable or not a directory; that
        // case yields an empty list.
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File file : files) {
            // Subfolders and other non-files are left out.
            if (file.isFile()) {
                result.add(new PhotoContentItem(file));
            }
        }
        return result;
    }

    @Override
    protected InputStream open(ContentItem item) throws Exception {
        return new FileInputStream(item.url);
    }
}
