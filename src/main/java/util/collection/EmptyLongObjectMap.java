/*
 * Shares one zero-entry LongObjectMap, returned by every getEmpty call.
 */
package util.collection;

public final class EmptyLongObjectMap {
    private static final LongObjectMap EMPTY = new LongObjectMap(0, new long[0], new Object[0]);

    public static final LongObjectMap getEmpty() {
        return EMPTY;
    }
}
