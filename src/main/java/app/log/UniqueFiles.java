package app.log;

import java.io.File;

/** Paths that do not overwrite existing files. */
public final class UniqueFiles {

    private UniqueFiles() {
    }

    /** path itself when no file is there, else the first free "name_N.ext" (N = 1, 2, ...) beside it. */
    public static String uniquePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File dir = file.getParentFile();
        for (int n = 1; ; n++) {
            File candidate = new File(dir, base + "_" + n + ext);
            if (!candidate.exists()) {
                return candidate.getPath();
            }
        }
    }
}
