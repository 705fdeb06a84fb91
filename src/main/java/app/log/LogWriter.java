package app.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends log lines to the log file while {@link LogOutput} is on and a path is set. */
public final class LogWriter {

    private LogWriter() {
    }

    public static synchronized void write(String tag, String msg) {
        String path = LogFile.getPath();
        if (!LogOutput.isEnabled() || path == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer w = new FileWriter(path, true)) {
            w.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // the log file is best effort
        }
    }
}
