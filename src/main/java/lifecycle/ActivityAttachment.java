package lifecycle;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the hosting activity's screen on while a playback fragment is attached to it, and carries
 * the fragment's flags across its pauses: a reload asked for while away, and whether it is active.
 */
public class ActivityAttachment {
    private Activity activity;
    private boolean reloadRequested;
    private boolean active = true;

    public void attach(Activity activity) {
        this.activity = activity;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void detach(Activity activity) {
        if (this.activity == activity) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.activity = null;
        }
    }

    public boolean isReloadRequested() {
        return reloadRequested;
    }

    public void setReloadRequested(boolean reloadRequested) {
        this.reloadRequested = reloadRequested;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
