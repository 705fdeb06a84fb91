/*
 * Exposes one int constant, value, assigned once in the static initializer.
 */
package app.resource;

public final class DrawableIds {
    public static final int value;

    static {
        value = 2131755187;
    }
}
