/*
 * Orders two longs by signed comparison; UnsignedLongMath gets unsigned order by flipping both
 * sign bits before calling it.
 */
package app.unsigned;

public final class UnsignedLongCompare {

    public static int compareUnsigned(long a, long b) {
        return Long.compare(a, b);
    }
}
