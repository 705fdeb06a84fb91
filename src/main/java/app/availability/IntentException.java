package app.availability;

import android.content.Intent;

/** An exception that may contain an associated Intent. */
public class IntentException extends Exception {
    private final Intent intent;

    public IntentException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /**
     * Returns a copy of the {@link Intent} associated with this exception.
     */
    public Intent getIntent() {
        // Returns a new copy on each call, so callers cannot change the stored intent.
        return new Intent(intent);
    }
}
