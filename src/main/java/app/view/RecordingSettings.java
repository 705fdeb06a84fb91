/*
 * View model that reacts to each valid camera status whose mode is rec. When the connection is
 * active and a context is set, it sets the IntervalRec flag in its bundle and finishes the hosting
 * activity.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;
import app.renrotro.CameraStatus;
import app.model.ConnectionManager;

public class RecordingSettings extends BaseViewModel {

    public RecordingSettings(Context c, Handler h) {

        super(c, h, null, null, null);
    }

    @Override
    public void onMessage(final CameraStatus io) {

        super.onMessage(io);

        if (CameraStatus.isValid(io)) {

            // The mode comparison ignores case, so REC and Rec match too.
            if (io.mode.equalsIgnoreCase("rec")) {

                boolean shouldClose = ConnectionManager.isActive() && this.context != null;

                // Casts the context to Activity, so setContext must be given an Activity for this
                // path.
                if (shouldClose) {
                    this.getBundle().putBoolean("IntervalRec", true);
                    ((Activity) this.context).finish();
                }
            }
        }
    }

    @Override
    public void setContext(Context context, Handler handler) {

        // Rebinds by re-running the base initialize with no listeners, then stores context and
        // handler.
        super.initialize(context, handler, null, null, null);
        this.context = context;
        this.handler = handler;
    }
}
