package app.content;

import java.io.File;

/**
 * A copy on the phone's storage, listed by LocalBrowserDevice.
 */
public class PhotoContentItem extends ContentItem {
    public PhotoContentItem(File file) {
        this.url = file.getPath();
        setFileName(file.getName());
    }
}
