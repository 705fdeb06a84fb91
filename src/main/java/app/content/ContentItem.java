package app.content;

/**
 * One browsed photo or video: a file on the camera's card (VideoContentItem) or a copy on the
 * phone (PhotoContentItem). Holds what the browse screens ask of an item.
 */
public abstract class ContentItem {
    /** Content kind codes held in mode. */
    public static final int MODE_MOVIE = 65538;
    public static final int MODE_JPEG = 196609;
    public static final int MODE_RAW = 262145;

    /** Display name, e.g. P1000001.JPG. */
    public String name = "";
    /** File name as stored (the camera's original file name). */
    public String fileName = "";
    /** fileName without its extension. */
    public String baseName = "";
    /** Address of the full-size resource (camera URL or local path). */
    public String url = "";
    public int type;
    public int rating;
    protected int mode;
    protected String modeName;
    protected int format;
    protected int subtype;
    protected int state;
    protected boolean locked;
    protected boolean flagged;

    /** Sets name, fileName and baseName from one file name and derives the content kind. */
    protected void setFileName(String file) {
        name = file;
        fileName = file;
        int dot = file.lastIndexOf('.');
        baseName = dot > 0 ? file.substring(0, dot) : file;
        String ext = dot > 0 ? file.substring(dot + 1).toUpperCase() : "";
        if (ext.equals("MP4") || ext.equals("MOV")) {
            mode = MODE_MOVIE;
        } else if (ext.equals("RW2")) {
            mode = MODE_RAW;
        } else {
            mode = MODE_JPEG;
        }
    }

    public int getMode() {
        return mode;
    }

    public String getModeName() {
        return modeName;
    }

    public int getFormat() {
        return format;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getState() {
        return state;
    }

    public boolean isPhoto() {
        return mode != MODE_MOVIE;
    }

    public boolean isMovie() {
        return mode == MODE_MOVIE;
    }

    public boolean isStill() {
        return mode != MODE_MOVIE;
    }

    public boolean isJpeg() {
        return mode == MODE_JPEG;
    }

    public boolean isRaw() {
        return mode == MODE_RAW;
    }

    /** An item is available once its resource address is known. */
    public boolean isAvailable() {
        return url != null && !url.isEmpty();
    }

    public boolean isDisabled() {
        return !isAvailable();
    }

    public boolean isReadOnly() {
        return locked;
    }

    public boolean isEditable() {
        return !locked;
    }

    public boolean isJpegCapable() {
        return mode == MODE_RAW || mode == MODE_JPEG;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isProtected() {
        return locked;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isRecording() {
        return false;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /** Sets the item's rating (0 = none, 1-5). */
    public void setValue(int value) {
        rating = value;
    }
}
