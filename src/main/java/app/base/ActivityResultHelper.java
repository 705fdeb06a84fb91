package app.base;

/**
 * Told how a connection attempt ended, with the code the connecting code reports.
 */
public interface ActivityResultHelper {
    void onResult(int result);
}
