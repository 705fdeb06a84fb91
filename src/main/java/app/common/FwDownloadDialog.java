/*
 * Runs one download on a worker thread while a progress dialog shows the model, version, size and
 * percentage. The cancel button and the worker share only the volatile cancelled flag. Progress
 * updates and the final result go back to the main thread through mainHandler. There, finish
 * dismisses the dialog, shows any error dialog, and then reports to the listener.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolor.jp.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.Logger2;

/**
 * Progress dialog that downloads one firmware zip. show({url, localPath}) opens it and starts
 * the download; the listener gets true once the whole file is stored at localPath, false when the
 * download fails or is cancelled (the partial file is then deleted and the matching message
 * shown: cancelled, not enough space, server error, no connection).
 */
public class FwDownloadDialog extends Dialog {

    private static final String TAG = "FwDownloadDialog";

    public interface ConfirmListener {
        void onResult(boolean isSuccess);
    }

    private final Context context;
    private final String modelName;
    private final String version;
    private final String size;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConfirmListener listener;
    /**
     * Written on the main thread and read by the worker, hence volatile. It is checked once per
     * chunk, so a cancel takes effect only after the next read returns.
     */
    private volatile boolean cancelled = false;

    public FwDownloadDialog(Context context, String modelName, String version, String size) {
        super(context);
        this.context = context;
        this.modelName = modelName;
        this.version = version;
        this.size = size;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_per0);
        // Back and outside touches cannot close the dialog. The cancel button only sets the flag,
        // and the dialog stays up until finish runs.
        setCancelable(false);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /** files[0]: the zip's URL, files[1]: the path to store it at. */
    public void show(String[] files) {
        final String url = files[0];
        final String localPath = files[1];

        setText(R.id.setting_item_title, modelName);
        setText(R.id.setting_item_subtitle, version);
        setText(R.id.setting_item_date, size);
        setText(R.id.dialog_info_message, context.getString(R.string.msg_fw_downloading));
        setText(R.id.dialog_progress_percent, "0%");
        View cancel = findViewById(R.id.dialog_fw_download_button);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelled = true;
                }
            });
        }
        // The dialog is on screen before the worker starts, so the first progress post always
        // finds its views.
        show();

        // Network I/O must stay off the main thread. The result is posted back because dismissing
        // and showing dialogs touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CameraAppEvent error = download(url, localPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(error);
                    }
                });
            }
        }).start();
    }

    /** Null when the file is stored, else the event of the message to show. */
    private CameraAppEvent download(String url, String localPath) {
        File target = new File(localPath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A connect that takes over 10 s, or a read that waits over 20 s, throws an
            // IOException, which ends up as the connection error below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // getResponseCode sends the request; any status other than 200 counts as a server
            // error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.warn(TAG, url + ": HTTP " + connection.getResponseCode());
                return CameraAppEvent.ON_BROWSE_FW_DL_SERVER_ERROR;
            }

            File dir = target.getParentFile();
            // A folder that cannot be created is reported with the same storage message as a lack
            // of space.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return CameraAppEvent.ON_BROWSE_FW_DL_CAPACITY_STORAGE;
            }
            // getContentLength returns -1 when the length is unknown. That skips the space check,
            // keeps the percentage at 0, and disables the truncation check below.
            long total = connection.getContentLength();
            if (dir != null && total > 0 && dir.getUsableSpace() < total) {
                return CameraAppEvent.ON_BROWSE_FW_DL_CAPACITY_STORAGE;
            }

            InputStream in = connection.getInputStream();
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            long done = 0;
            try {
                byte[] buffer = new byte[32 * 1024];
                int lastPercent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The chunk just read is discarded when the flag is already set.
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // The product is taken in long, so large files do not overflow. Example: with
                    // total 8,000,000 and done 2,000,000, percent is 200,000,000 / 8,000,000 = 25.
                    // A post happens only when the value changes, so there are at most about 100
                    // progress updates.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                // Closing the buffered stream flushes its last bytes to the file before the checks
                // below run.
                out.close();
                in.close();
            }
            if (cancelled) {
                target.delete();
                return CameraAppEvent.ON_BROWSE_FW_DL_CANCEL;
            }
            // For example, a reply announcing 8,000,000 bytes that stops at 6,000,000 is deleted
            // and reported as a lost connection.
            if (total > 0 && done < total) {
                // The connection ended before the whole file came.
                target.delete();
                return CameraAppEvent.ON_NO_CONNECT_ERROR;
            }
            return null;
        } catch (IOException e) {
            Logger2.warn(TAG, url + ": " + e);
            target.delete();
            // A read that fails after the user pressed cancel is reported as a cancel, not as a
            // connection error.
            return cancelled ? CameraAppEvent.ON_BROWSE_FW_DL_CANCEL : CameraAppEvent.ON_NO_CONNECT_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finish(CameraAppEvent error) {
        if (isShowing()) {
            dismiss();
        }
        // The message needs an Activity; with any other context only the listener hears of the
        // failure, after any message has been shown.
        if (error != null && context instanceof Activity) {
            DialogManager.showDialog((Activity) context, error, null);
        }
        if (listener != null) {
            listener.onResult(error == null);
        }
    }

    private void setProgress(int percent) {
        ProgressBar bar = (ProgressBar) findViewById(R.id.dialog_progress_bar);
        if (bar != null) {
            bar.setProgress(percent);
        }
        setText(R.id.dialog_progress_percent, percent + "%");
    }

    private void setText(int id, CharSequence text) {
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
