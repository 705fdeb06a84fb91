package app.content;

import java.io.File;

/**
 * A copy on the phone's storage, listed by LocalBrowserDevice; the browse screens read it as the
 * camera's items (VideoContentItem).
 */
public class PhotoContentItem extends VideoContentItem {
    public PhotoContentItem(File file) {
        this.url = file.getPath();
        setFileName(file.getName());
    }
}
