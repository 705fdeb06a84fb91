/*
 * Callbacks for recording state changes, picture ready and saved events, and dismissal.
 */
package app.drarora;

public interface SlotListener {
    void onRecordingChanged(boolean isRec);

    void onPictureReady(int i1, int i2, int i3, String s);

    void onPictureSaved(int i1, int i2, int i3, String s);

    void onDismiss();
}
