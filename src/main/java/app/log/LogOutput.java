package app.log;

/** Switches the copy of the log into the file that {@link LogFile} names. */
public final class LogOutput {

    private static volatile boolean enabled;

    private LogOutput() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
