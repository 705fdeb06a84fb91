package app.availability;

import android.content.Intent;

/**
 * This class represents the exception which occurs when an API related error occurs.
 */
public class ApiStatusException extends IntentException {
    private final int statusCode;

    /**
     * Message and intent go to IntentException; only the status code is kept in this class.
     */
    public ApiStatusException(
            int statusCode,
            String message,
            Intent intent) {
        super(message, intent);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
