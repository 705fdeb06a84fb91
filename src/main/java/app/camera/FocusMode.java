/*
 * Focus modes whose toString gives a label; for example, Pinpoint prints "pinpoint_af" and None
 * prints an empty string.
 */
package app.camera;

public enum FocusMode {
    None(""),
    MfAssist("mf_asst"),
    Pinpoint("pinpoint_af"),
    DigitalScope("digital_scope");

    private final String label;

    FocusMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
