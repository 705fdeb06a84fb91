package app.camera;

/**
 * The live view's display layout, sent as the value of camctrl asst_disp and read back from the
 * reply's mode column: off, the full view, picture-in-picture, the current layout (with or without
 * automatic choice), a move of the magnified area, and the MF assist / digital scope layouts.
 */
public enum DisplayLayout {
    Off("off"),
    Full("full"),
    Pinp("pinp"),
    Current("current"),
    CurrentAuto("current_auto"),
    Move("move"),
    MfAssist("mf_asst"),
    DigitalScope("digital_scope");

    private final String label;

    DisplayLayout(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
