package app.content;

/**
 * A photo or video on the camera's card, listed from the camera's content directory. Despite the
 * name it stands for both kinds; isPhoto() tells them apart.
 */
public class VideoContentItem extends ContentItem {
    /** Naming details used when the item is copied to the phone. */
    public static class Info {
        public String displayName = "";
        public String customName = "";
    }

    public Info info = new Info();
    /** For a group (burst, interval, ...): the camera folder holding its members; null otherwise. */
    public String folder;
    /** For a group: its title. */
    public String title;
    /** Copy progress in percent while the item is transferred. */
    public int progressValue;

    public VideoContentItem() {
    }

    public VideoContentItem(String url, String fileName) {
        this.url = url;
        setFileName(fileName);
        // Listed items are ready to copy (ContentsCopyViewModel copies state 2, skips state 1).
        this.state = 2;
        info.displayName = fileName;
    }

    public void copyFrom(VideoContentItem other) {
        name = other.name;
        fileName = other.fileName;
        baseName = other.baseName;
        url = other.url;
        type = other.type;
        rating = other.rating;
        mode = other.mode;
        modeName = other.modeName;
        format = other.format;
        subtype = other.subtype;
        state = other.state;
        locked = other.locked;
        flagged = other.flagged;
        progressValue = other.progressValue;
        folder = other.folder;
        title = other.title;
        info = new Info();
        info.displayName = other.info.displayName;
        info.customName = other.info.customName;
    }

    /** Ends a transfer of this item: progress back to zero. */
    public void finish() {
        progressValue = 0;
    }

    /** Frame index shown for the item; a single picture or clip is frame 0. */
    public long frameIndexOf(Info info) {
        return 0;
    }
}
