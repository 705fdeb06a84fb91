package transfer;

import app.content.VideoContentItem;

/**
 * Copies one camera item at a time to a file on the phone and reports progress and the end
 * ("finish") to a Listener on its own thread.
 */
public abstract class Copier {
    public interface Listener {
        /** Link quality while copying, e.g. "high". */
        void onQuality(String quality);

        /** Progress: item number (unused by callers), percent done and bytes copied. */
        void onProgress(int item, int percent, long bytes);

        /** "finish" when the file is complete; any other text names a failure ("error", "cancel"). */
        void onStatus(String status);
    }

    /** Makes the copier ready; call before copy. */
    public abstract void start();

    /** Copies item to path; speed is the caller's transfer speed setting. */
    public abstract void copy(VideoContentItem item, String path, int speed, Listener listener);

    /** Aborts the copy under way. */
    public abstract void cancel();

    public abstract void release();
}
