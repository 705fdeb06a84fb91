/*
 * Playback actions whose toString yields lowercase labels; for example, Continue prints
 * "continue".
 */
package app.camera;

public enum PlayAction {
    Start("start"),
    Continue("continue"),
    Stop("stop");

    private final String label;

    PlayAction(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
