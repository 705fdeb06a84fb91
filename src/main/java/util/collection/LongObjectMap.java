/*
 * Maps long keys to objects through two parallel arrays whose first size entries are sorted by
 * key. get and replace find a key by binary search. put builds and returns a new map with the
 * entry merged in key order and never writes into the receiver, while replace writes into the
 * existing values array. The constructor keeps the arrays it is given rather than copying them.
 */
package util.collection;

import kotlin.jvm.internal.Intrinsics;

public final class LongObjectMap {
    private final int size;
    private final long[] keys;
    private final Object[] values;

    /**
     * size must not exceed either array's length, and the first size keys must be ascending, since
     * lookups rely on both.
     */
    public LongObjectMap(int size, long[] keys, Object[] values) {
        Intrinsics.checkNotNullParameter(keys, "keys");
        Intrinsics.checkNotNullParameter(values, "values");
        this.size = size;
        this.keys = keys;
        this.values = values;
    }

    // Binary search over the sorted keys; a negative result means the key is absent.
    private final int indexOfKey(long key) {
        // Worked example with keys 10, 20, 30 and key 25: mid 1 holds 20, so min becomes 2; mid 2
        // holds 30, so the upper bound drops to 1 and the loop ends, returning -(2 + 1) = -3. Size
        // zero returns -1 at once.
        int idx = this.size - 1;
        if (idx != -1) {
            int min = 0;
            if (idx != 0) {
                while (min <= idx) {
                    int mid = (min + idx) >>> 1;

                    final long k = keys[mid];
                    if (k < key) {
                        min = mid + 1;
                    } else if (k == key) {
                        return mid;
                    } else {
                        idx = mid - 1;
                    }
                }
                return -(min + 1);
            }

            final long k = keys[0];
            if (k == key) {
                return 0;
            }
            if (k > key) {
                return -2;
            }
            return -1;
        }
        return -1;
    }

    public final Object get(long key) {
        final int idx = indexOfKey(key);
        // Null both for an absent key and for a key stored with a null value.
        if (idx >= 0) {
            return values[idx];
        }
        return null;
    }

    // Returns a new map with the entry inserted in key order; slots with null values are dropped.
    public final LongObjectMap put(long key, Object value) {
        int sz = this.size;
        int i = 0;
        int count = 0;
        // Counts non-null values over the whole values array, not just the first size, and sizes
        // the new arrays one larger.
        for (Object v : values) {
            if (v != null) {
                count++;
            }
        }
        int idx = count;
        count++;
        long[] retKeys = new long[count];
        Object[] retValues = new Object[count];
        if (count <= 1) {
            retKeys[0] = key;
            retValues[0] = value;
            return new LongObjectMap(count, retKeys, retValues);
        }
        int copied = 0;
        while (copied < count && i < sz) {
            long otherKey = keys[i];
            Object otherValue = values[i];
            // The first larger key marks the insertion slot, and i stays on it so the tail loop
            // copies that key next. Example: for keys 10, 30, put(20, c) copies 10, inserts 20 at
            // 30 and then copies 30, giving 10, 20, 30.
            if (otherKey > key) {
                retKeys[copied] = key;
                retValues[copied] = value;
                copied++;
                break;
            }
            if (otherValue != null) {
                retKeys[copied] = otherKey;
                retValues[copied] = otherValue;
                copied++;
            }
            i++;
        }
        // Every old key was smaller, so the new entry goes last at idx, the count of kept entries;
        // put(40, d) on 10, 30 yields 10, 30, 40.
        if (i == sz) {
            retKeys[idx] = key;
            retValues[idx] = value;
        } else {
            while (copied < count) {
                long otherKey = keys[i];
                Object otherValue = values[i];
                if (otherValue != null) {
                    retKeys[copied] = otherKey;
                    retValues[copied] = otherValue;
                    copied++;
                }
                i++;
            }
        }
        return new LongObjectMap(count, retKeys, retValues);
    }

    public final boolean replace(long key, Object value) {
        final int idx = indexOfKey(key);
        if (idx < 0) {
            return false;
        }
        // The write goes into the values array in place, so the change shows through every map
        // built on that array. An absent key returns false and changes nothing.
        values[idx] = value;
        return true;
    }
}
