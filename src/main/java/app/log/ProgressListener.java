package app.log;

/** Progress of a long file operation, in percent (0..100). */
public interface ProgressListener {
    void onProgress(int percent);
}
