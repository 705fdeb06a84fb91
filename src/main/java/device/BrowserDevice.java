package device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.content.ContentItem;

/**
 * A source of browsable contents: the camera's card (CameraBrowserDevice) or the copies on the
 * phone (LocalBrowserDevice). Lists the items and loads their images in the background; an image
 * not loaded yet is returned as null and the caller's runnable is posted once it is there.
 */
public abstract class BrowserDevice {
    private static final int THUMBNAIL_SIZE = 160;
    private static final int PREVIEW_SIZE = 1024;

    protected final Context context;
    protected final ArrayList<ContentItem> items = new ArrayList<ContentItem>();
    private int position;
    private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private ExecutorService loader = Executors.newSingleThreadExecutor();

    protected BrowserDevice(Context context) {
        this.context = context;
    }

    /** Reads the item list from the source; runs on the caller's thread. */
    protected abstract ArrayList<ContentItem> list(String filter);

    /** Opens the full-size resource of an item. */
    protected abstract InputStream open(ContentItem item) throws Exception;

    /**
     * Replaces the items with the source's current list, narrowed by filter (null: all). Returns
     * the number of items.
     */
    public int load(String filter) {
        ArrayList<ContentItem> listed = list(filter);
        synchronized (items) {
            items.clear();
            items.addAll(listed);
            return items.size();
        }
    }

    public int getCount() {
        synchronized (items) {
            return items.size();
        }
    }

    public ContentItem itemAt(int index) {
        synchronized (items) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }
    }

    public ArrayList<ContentItem> getItems() {
        synchronized (items) {
            return new ArrayList<ContentItem>(items);
        }
    }

    /** True for the camera's card, false for the phone's copies. */
    public boolean isRemote() {
        return false;
    }

    /** True while the browsed source is reachable (the camera still connected). */
    public boolean isLive() {
        return true;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Bitmap thumbnail(ContentItem item, Handler handler, Runnable done) {
        return image(item, THUMBNAIL_SIZE, handler, done);
    }

    public Bitmap preview(ContentItem item, Handler handler, Runnable done) {
        return image(item, PREVIEW_SIZE, handler, done);
    }

    public Bitmap fullImage(ContentItem item, Handler handler, Runnable done) {
        return image(item, 0, handler, done);
    }

    /** Cached image of the item at the given size, or null while it is loaded in the background. */
    private Bitmap image(final ContentItem item, final int size, final Handler handler, final Runnable done) {
        final String key = item.url + "#" + size;
        synchronized (cache) {
            Bitmap bitmap = cache.get(key);
            if (bitmap != null || cache.containsKey(key) || loader == null) {
                return bitmap;
            }
            cache.put(key, null);
        }
        final ExecutorService current = loader;
        current.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = decode(item, size);
                synchronized (cache) {
                    cache.put(key, bitmap);
                }
                if (handler != null && done != null) {
                    handler.post(done);
                }
            }
        });
        return null;
    }

    private Bitmap decode(ContentItem item, int size) {
        if (!item.isPhoto()) {
            return frame(item, size);
        }
        try {
            InputStream in = open(item);
            try {
                byte[] data = readAll(in);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                while (size > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** A video's picture: its first frame, as the platform's media retriever reads it from its file, at most size wide. */
    private static Bitmap frame(ContentItem item, int size) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (item.url.startsWith("http")) {
                retriever.setDataSource(item.url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(item.url);
            }
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null && size > 0 && Math.max(frame.getWidth(), frame.getHeight()) > size) {
                float scale = (float) size / Math.max(frame.getWidth(), frame.getHeight());
                frame = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)), Math.max(1, (int) (frame.getHeight() * scale)), true);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Stops image loading and drops the loaded images; the item list stays. */
    public void release() {
        if (loader != null) {
            loader.shutdownNow();
            loader = null;
        }
        synchronized (cache) {
            cache.clear();
        }
    }

    /** Releases the device and forgets its items. */
    public void close() {
        release();
        synchronized (items) {
            items.clear();
        }
    }
}
