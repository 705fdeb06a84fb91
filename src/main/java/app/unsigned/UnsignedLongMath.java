/*
 * Treats long values as unsigned 64-bit numbers for comparison, division and string conversion.
 * Comparison flips the sign bit of both operands and then compares them as signed. Division, and
 * the non-power-of-two branch of string conversion, rely on that comparison to settle the last
 * quotient bit, while nonnegative inputs take the ordinary signed paths.
 */
package app.unsigned;

import androidx.core.util.Preconditions;

public final class UnsignedLongMath {

    public static int compareUnsigned(long a, long b) {
        // Example: -1, the unsigned maximum, flips to Long.MAX_VALUE and 1 flips to Long.MIN_VALUE
        // + 1, so -1 ranks above 1.
        long flipSign = flipSign(a);
        return UnsignedLongCompare.compareUnsigned(flipSign, flipSign(b));
    }

    public static long divideUnsigned(long value, long divisor) {
        // A negative divisor is at least 2^63 as unsigned, so the quotient can only be 0 or 1.
        if (divisor < 0) {
            return compareUnsigned(value, divisor) < 0 ? 0L : 1L;
        }
        if (value >= 0) {
            return value / divisor;
        }
        // Halving first keeps the dividend nonnegative, and the doubled estimate is then short by
        // at most one. Example: -1 divided by 2 gives (2^63 - 1) / 2 doubled = 2^63 - 2; the
        // remainder 3 is not below 2, so the result is 2^63 - 1.
        long quotient = ((value >>> 1) / divisor) << 1;
        return quotient + ((compareUnsigned(value - (quotient * divisor), divisor) < 0 ? 0 : 1));
    }

    // flipping the sign bit makes signed comparison follow unsigned order
    private static long flipSign(long value) {
        return Long.MIN_VALUE ^ value;
    }

    public static String toUnsignedString(long value) {
        return toUnsignedStringRadix(value, 10);
    }

    public static String toUnsignedStringRadix(long value, int radix) {
        Preconditions.checkArgument(2 <= radix && radix <= 36, "radix (%s) must be between Character.MIN_RADIX and Character.MAX_RADIX", radix);
        if (value == 0) {
            return "0";
        }
        if (value > 0) {
            return Long.toString(value, radix);
        }
        char[] chars = new char[64];
        int pos = 64;
        int mask = radix - 1;
        // A power of two shares no bits with itself minus one, so radix & (radix - 1) is zero only
        // for 2, 4, 8, 16 and 32 in this range.
        int masked = radix & mask;
        if (masked == 0) {
            // power-of-two radix: take the digits straight from the bits
            int numberOfTrailingZeros = Integer.numberOfTrailingZeros(radix);
            do {
                pos--;
                chars[pos] = Character.forDigit(mask & ((int) value), radix);
                value >>>= numberOfTrailingZeros;
            } while (value != 0);
        } else {
            long radixLong = radix;
            // Example, -1 in radix 10: (2^63 - 1) / 5 = 1844674407370955161, and 2^64 - 1 minus
            // ten times that is 5, so the last digit is 5. The quotient is now positive, so the
            // loop finishes it by ordinary signed division.
            long quotient = (radix & 1) == 0 ? ((value >>> 1) / (radix >>> 1)) : divideUnsigned(value, radixLong);
            long remainder = value - (quotient * radixLong);
            int index = 63;
            chars[63] = Character.forDigit((int) remainder, radix);
            while (quotient > 0) {
                long nextQuotient = quotient / radixLong;
                index--;
                chars[index] = Character.forDigit((int) (quotient - (nextQuotient * radixLong)), radix);
                quotient = nextQuotient;
            }
            pos = index;
        }
        return new String(chars, pos, 64 - pos);
    }
}
