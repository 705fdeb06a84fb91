package app.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip files (the downloaded firmware), reporting progress to its listener. */
public class ZipHelper {

    private static final String TAG = "ZipHelper";

    private final ProgressListener listener;

    public ZipHelper(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the first file entry of zipPath into dir (under the entry's own file name) and
     * returns the written file's path; null when the zip cannot be read or holds no file.
     */
    public String extractFirstEntry(String zipPath, String dir) {
        File zipFile = new File(zipPath);
        long total = zipFile.length();
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                File outDir = new File(dir);
                if (!outDir.isDirectory() && !outDir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                // Only the last part of the entry name is used, so the file stays inside dir.
                File target = new File(outDir, new File(entry.getName()).getName());
                long size = entry.getSize() > 0 ? entry.getSize() : total;
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    byte[] buffer = new byte[64 * 1024];
                    long written = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        written += n;
                        int percent = size > 0 ? (int) Math.min(100, written * 100 / size) : 0;
                        if (percent != lastPercent && listener != null) {
                            lastPercent = percent;
                            listener.onProgress(percent);
                        }
                    }
                } finally {
                    out.close();
                }
                if (listener != null) {
                    listener.onProgress(100);
                }
                return target.getPath();
            }
            Logger2.warn(TAG, "no file in " + zipPath);
        } catch (IOException e) {
            Logger2.error(TAG, "extractFirstEntry " + zipPath + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
