/*
 * Describes a flag by numeric id, name and default value. The private constructor registers each
 * new instance with the shared FlagManager registry, so each create call or BooleanFlag
 * construction adds one registry entry.
 */
package app.flags;

@Deprecated
public abstract class FlagValue<T> {

    private final int flagId;
    private final String flagName;
    private final T defaultValue;

    private FlagValue(int flagId, String flagName, T defaultValue) {
        this.flagId = flagId;
        this.flagName = flagName;
        this.defaultValue = defaultValue;

        // Runs inside the superclass constructor, so the registry receives the object before the
        // BooleanFlag constructor body finishes. Calling create twice with the same id adds two
        // entries.
        FlagManager.getRegistry().register(this);
    }

    @Deprecated
    public static class BooleanFlag extends FlagValue<Boolean> {
        public BooleanFlag(int flagId, String flagName, Boolean defaultValue) {
            super(flagId, flagName, defaultValue);
        }
    }

    @Deprecated
    public static BooleanFlag create(int flagId, String flagName, Boolean defaultValue) {
        return new BooleanFlag(flagId, flagName, defaultValue);
    }
}
