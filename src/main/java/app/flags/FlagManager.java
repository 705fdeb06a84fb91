/*
 * Keeps one process-wide FlagManager, built eagerly in the static initializer, which owns a
 * FlagRegistry and a FlagState. Callers reach only the registry, through the static getRegistry.
 */
package app.flags;

public final class FlagManager {

    private static FlagManager instance;

    private final FlagState flagCache;
    private final FlagRegistry registry;

    private FlagManager() {
        this.registry = new FlagRegistry();
        this.flagCache = new FlagState();
    }

    public static FlagRegistry getRegistry() {
        return getInstance().registry;
    }

    static {
        FlagManager manager = new FlagManager();
        // Publishes the instance under the same class monitor that getInstance locks when it reads
        // it.
        synchronized (FlagManager.class) {
            instance = manager;
        }
    }

    // INSTANCE MANAGEMENT
    private static FlagManager getInstance() {
        synchronized (FlagManager.class) {
            return instance;
        }
    }
}
