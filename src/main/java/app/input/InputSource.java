/*
 * Wraps a raw int that marks input as touch (1) or keyboard (2). Static helpers work on the bare
 * int, so callers can skip the wrapper. Equality, hashing and text depend only on that int.
 * Companion gives access to the two known values.
 */
package app.input;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InputSource {

    public static final Companion Companion = new Companion(null);
    private static final int TOUCH = InputSource.fromRaw(1);
    private static final int KEYBOARD = InputSource.fromRaw(2);
    private final int value;

    private InputSource(int n) {
        this.value = n;
    }

    public static final int keyboardValue() {
        return KEYBOARD;
    }

    public static final int touchValue() {
        return TOUCH;
    }

    public static int fromRaw(int n) {
        return n;
    }

    public static final InputSource of(int n) {
        return new InputSource(n);
    }

    /**
     * Only another InputSource with the same int is equal, so a boxed Integer holding 1 is not
     * equal to a touch InputSource.
     */
    public static boolean equalsImpl(int n, Object object) {
        if (!(object instanceof InputSource)) {
            return false;
        }
        InputSource inputSource = (InputSource)object;
        return n == inputSource.getValue();
    }

    public static final boolean valuesEqual(int n, int other) {
        return n == other;
    }

    /**
     * This agrees with valuesEqual, because equal ints give equal hashes, as hash-based
     * collections require.
     */
    public static int hashOf(int n) {
        return Integer.hashCode(n);
    }

    /**
     * Example: 1 gives "Touch", 2 gives "Keyboard", and any other value, such as 0 or 5, gives
     * "Error".
     */
    public static String describe(int n) {
        return valuesEqual(n, InputSource.touchValue()) ? "Touch" : (valuesEqual(n, InputSource.keyboardValue()) ? "Keyboard" : "Error");
    }

    @Override
    public boolean equals(Object object) {
        return InputSource.equalsImpl(this.value, object);
    }

    @Override
    public int hashCode() {
        return InputSource.hashOf(this.value);
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return InputSource.describe(this.value);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getKeyboard() {
            return InputSource.keyboardValue();
        }

        public final int getTouch() {
            return InputSource.touchValue();
        }
    }

}
