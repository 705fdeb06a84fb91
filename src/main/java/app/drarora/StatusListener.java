/*
 * Callbacks for start, slot name, storage space figures, errors and finish.
 */
package app.drarora;

public interface StatusListener {
    void onStart();

    void onSlotName(String name);

    void onSpaceUpdated(int total, int free, long available);

    void onError(int error, String message);

    void onFinished();
}
