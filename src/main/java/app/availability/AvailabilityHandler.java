/*
 * Re-checks availability on a looper thread. A message whose what is 1 asks the
 * AvailabilityChecker for the status using the application context, and shows an error
 * notification only if the checker calls that status resolvable. Any other message is logged and
 * dropped.
 */
package app.availability;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import handlers.BaseHandler;

/**
 * Handler that re-checks availability and shows an error notification when the status is
 * resolvable.
 */
@SuppressLint("HandlerLeak")
final class AvailabilityHandler extends BaseHandler {
    final AvailabilityChecker availability;
    private final Context appContext;

    public AvailabilityHandler(AvailabilityChecker availability, Context appContext) {
        // Uses the calling thread's looper if it has one, and the main looper otherwise, so the
        // handler can be built on a thread that has no looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int connectionStatusCode = availability.checkAvailability(appContext);
                if (availability.isResolvable(connectionStatusCode)) {
                    availability.showErrorNotification(appContext, connectionStatusCode);
                }
                break;
            default:
                Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + msg.what);
        }
    }
}
