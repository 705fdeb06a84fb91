/*
 * Immutable pairing of an int mode with an animated flag, with two fixed instances: staticMotion
 * (mode 2, not animated) and animatedMotion (mode 1, animated). The nested TextMotionModes
 * supplies the mode values 1, 2 and 3, offering the same getters on the class and on its
 * Companion. The static block builds both instances through TextMotionModes.Companion, which
 * forces that class to initialize first. Equality and hashing compare the mode and the flag, and
 * toString names only the two fixed combinations.
 */
package app.text;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TextMotion {

    private static final TextMotion animatedMotion;
    private static final TextMotion staticMotion;
    private final boolean animated;
    private final int mode;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public final TextMotion getStaticMotion() {
            return TextMotion.staticMotion;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class TextMotionModes {

        public static final Companion Companion = new Companion(null);
        /**
         * toMode returns its argument unchanged, so these fields hold exactly 1, 3 and 2.
         */
        private static final int modeOne = toMode(1);
        private static final int modeThree = toMode(3);
        private static final int modeTwo = toMode(2);

        public static final class Companion {

            public final int getModeOne() {
                return TextMotionModes.modeOne;
            }

            public final int getModeThree() {
                return TextMotionModes.modeThree;
            }

            public final int getModeTwo() {
                return TextMotionModes.modeTwo;
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        public static final int getModeTwo() {
            return modeTwo;
        }

        public static final int getModeOne() {
            return modeOne;
        }

        public static final int getModeThree() {
            return modeThree;
        }

        private static int toMode(int i) {
            return i;
        }

        /**
         * Modes are plain ints, so two modes match only when the numbers are equal.
         */
        public static final boolean isSameMode(int first, int second) {
            return first == second;
        }

        public static int hashMode(int value) {
            return Integer.hashCode(value);
        }
    }

    static {
        TextMotionModes.Companion modes = TextMotionModes.Companion;
        staticMotion = new TextMotion(modes.getModeTwo(), false, null);
        animatedMotion = new TextMotion(modes.getModeOne(), true, null);
    }

    private TextMotion(int mode, boolean animated) {
        this.mode = mode;
        this.animated = animated;
    }

    public TextMotion(int mode, boolean animated, DefaultConstructorMarker marker) {
        this(mode, animated);
    }

    public static final TextMotion getStaticMotion() {
        return Companion.getStaticMotion();
    }

    public final int getMode() {
        return this.mode;
    }

    public final boolean isAnimated() {
        return this.animated;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextMotion)) {
            return false;
        }
        int otherMode = ((TextMotion) other).mode;
        if (!TextMotionModes.isSameMode(this.mode, otherMode)) {
            return false;
        }
        boolean otherAnimated = ((TextMotion) other).animated;
        if (this.animated != otherAnimated) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: staticMotion hashes to 2 * 31 + Boolean.hashCode(false) = 62 + 1237 = 1299, and
        // animatedMotion to 1 * 31 + 1231 = 1262.
        return (TextMotionModes.hashMode(this.mode) * 31) + Boolean.hashCode(this.animated);
    }

    @Override
    public String toString() {
        String str;
        TextMotion textMotion = staticMotion;
        // Intrinsics.areEqual goes through equals, so any instance with mode 2 and animated false
        // prints as Static, not just the shared one. Every other pairing, such as mode 1 without
        // animation or mode 3, prints Invalid.
        if (Intrinsics.areEqual(this, textMotion)) {
            str = "TextMotion.Static";
        } else {
            str = Intrinsics.areEqual(this, animatedMotion) ? "TextMotion.Animated" : "Invalid";
        }
        return str;
    }
}
