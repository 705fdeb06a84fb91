package app.log;

import java.util.Locale;

/** Small text conversions for file paths and resource names. */
public final class StringHelper {

    private StringHelper() {
    }

    /** The path with the characters that file systems refuse (\ : * ? " < > |) in its file name replaced by '_'. */
    public static String sanitizePath(String path) {
        int slash = path.lastIndexOf('/');
        String dir = path.substring(0, slash + 1);
        String name = path.substring(slash + 1).replaceAll("[\\\\:*?\"<>|]", "_");
        return dir + name;
    }

    /** A resource name for name: lower case, without extension, other characters than a-z, 0-9 and '_' as '_'. */
    public static String toResourceName(String name) {
        String base = name;
        int dot = base.lastIndexOf('.');
        if (dot > 0) {
            base = base.substring(0, dot);
        }
        return base.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
    }
}
