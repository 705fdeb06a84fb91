package app.log;

/** The path of the log file. */
public final class LogFile {

    private static volatile String path;

    private LogFile() {
    }

    public static void setPath(String p) {
        path = p;
    }

    public static String getPath() {
        return path;
    }
}
