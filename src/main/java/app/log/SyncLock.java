package app.log;

/** The one lock that the camera client and the settings share. */
public final class SyncLock {

    private static final Object LOCK = new Object();

    private SyncLock() {
    }

    public static Object getLock() {
        return LOCK;
    }
}
