/*
 * Downloads a camera item's resource over HTTP into a file on the phone, on one worker thread, and
 * reports percent progress and a final status to the Copier.Listener. start must run before copy,
 * because copy hands its work to the executor that start creates. Cancellation works as a counter:
 * copy records the counter's value when it queues a download, and the download stops at its next
 * read once the counter has moved. So cancel or release stops every copy queued before it.
 */
package transfer;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.content.VideoContentItem;

/**
 * Copier that downloads the item's original resource from the camera over HTTP.
 */
public class CameraCopier extends Copier {
    private final Context context;
    private ExecutorService worker;
    /** Counts cancels: a copy stops once one comes after it was asked for. */
    private volatile int cancels;

    public CameraCopier(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void copy(final VideoContentItem item, final String path, int speed, final Listener listener) {
        // The value is read here, when the copy is queued, and not inside run, so a cancel that
        // comes between queuing and running still stops this copy.
        final int seen = cancels;
        worker.execute(new Runnable() {
            public void run() {
                listener.onStatus(download(item, path, listener, seen));
            }
        });
    }

    private String download(VideoContentItem item, String path, Listener listener, int seen) {
        File target = new File(path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(item.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // The length is -1 when the server sends none, and percent then stays at 0. For
            // example, 8192 of 32768 bytes gives 25.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[16384];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    // The check runs after each read, so a cancel only takes effect when the next
                    // chunk arrives or the 30 s read timeout ends the read.
                    if (cancels != seen) {
                        out.close();
                        target.delete();
                        return "cancel";
                    }
                    out.write(buf, 0, n);
                    done += n;
                    listener.onProgress(0, total > 0 ? (int) (done * 100 / total) : 0, done);
                }
            } finally {
                out.close();
                in.close();
            }
            return "finish";
        } catch (Exception e) {
            // Any failure deletes the partly written file, so path is not left holding an
            // incomplete copy.
            target.delete();
            return "error";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void cancel() {
        cancels++;
    }

    @Override
    public void release() {
        cancels++;
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }
}
