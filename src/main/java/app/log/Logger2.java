/*
 * Sends the app's log lines to android.util.Log and to LogWriter, gated by one process-wide flag.
 * Every public method funnels into write through one of five level methods (debug, trace, info,
 * warn, error) or event, so the many aliases differ only in name. event formats a numeric code as
 * hex under the fixed tag "Event". isDebugEnabled and isVerboseEnabled also require Log.isLoggable
 * for the tag "Logger2", while write checks only the flag.
 */
package app.log;

import android.util.Log;

/**
 * The app's log: every call goes to android.util.Log while enabled, and to the log file when
 * {@link LogOutput} is on. The many method names are the spellings the callers use.
 */
public final class Logger2 {

    /**
     * Volatile, so a setEnabled call on one thread is seen by threads already logging.
     */
    private static volatile boolean enabled = true;

    private Logger2() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isDebugEnabled() {
        return enabled && Log.isLoggable("Logger2", Log.DEBUG);
    }

    public static boolean isVerboseEnabled() {
        return enabled && Log.isLoggable("Logger2", Log.VERBOSE);
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        if (!enabled) {
            return;
        }
        // With no throwable a null msg becomes "null"; otherwise the stack trace follows one
        // newline, e.g. "fail\njava.io.IOException...".
        String text = t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t);
        Log.println(priority, tag, text);
        // Runs after Log.println, so the same text reaches both outputs in the same order.
        LogWriter.write(tag, text);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void b(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        trace(tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /** An operation event: a numeric code and its detail. */
    public static void event(int code, String msg) {
        // Zero-pads to six upper-case hex digits, e.g. 26 gives "0x00001A msg"; -1 prints as
        // "0xFFFFFFFF".
        write(Log.INFO, "Event", String.format("0x%06X %s", code, msg), null);
    }

    /**
     * The int first argument selects this overload over log(String, String), so it logs an event,
     * not debug.
     */
    public static void log(int code, String msg) {
        event(code, msg);
    }

    public static void trace(int code, String msg) {
        event(code, msg);
    }

    public static void logEvent(int code, String msg) {
        event(code, msg);
    }

    public static void logOperation(int code, String msg) {
        event(code, msg);
    }

    public static void c(int code, String msg) {
        event(code, msg);
    }
}
