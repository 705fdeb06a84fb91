/*
 * Supplies shared empty arrays and a binary search over the first size entries of a sorted int
 * array, which returns the match index or a negative value that encodes where the value would be
 * inserted.
 */
package app.collection;

import kotlin.jvm.internal.Intrinsics;

public final class ArrayMapKt {
    public static final int[] EMPTY_INTS;

    public static final Object[] EMPTY_OBJECTS;

    static {
        EMPTY_INTS = new int[0];
        EMPTY_OBJECTS = new Object[0];
    }

    public static final int binarySearchInts(int[] array, int size, int value) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        int low = 0;
        int h = size - 1;

        while (low <= h) {
            // The unsigned shift halves the sum correctly even when low + h overflows past
            // Integer.MAX_VALUE.
            int mid = (low + h) >>> 1;
            int midValue = array[mid];

            if (midValue < value) {
                low = mid + 1;
            } else if (midValue > value) {
                h = mid - 1;
            } else {
                return mid;
            }
        }

        // Not found: the complement of the insertion point
        return ~low;
    }
}
