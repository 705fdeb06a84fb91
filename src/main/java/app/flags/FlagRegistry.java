/*
 * Collects FlagValue instances in insertion order. register appends every call without checking
 * for duplicates. The two pending collections are created empty and nothing here adds to them.
 */
package app.flags;

import java.util.ArrayList;
import java.util.Collection;

public class FlagRegistry {

    private final Collection<FlagValue> flagValues = new ArrayList<>();
    private final Collection<Object> pendingFlags = new ArrayList<>();
    private final Collection<Object> pendingOverrides = new ArrayList<>();

    public final void register(FlagValue flag) {
        flagValues.add(flag);
    }

}
