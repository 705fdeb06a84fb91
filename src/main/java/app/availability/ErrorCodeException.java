package app.availability;

/**
 * Exception that carries an integer error code.
 */
public final class ErrorCodeException extends Exception {

    /**
     * The error code carried by this exception.
     */
    public final int code;

    /**
     * Creates an exception object.
     *
     */
    public ErrorCodeException(int errorCode) {
        // The code is stored as given; no range check is done here.
        this.code = errorCode;
    }

}
