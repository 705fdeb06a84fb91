/*
 * Names the camSpecList bits the app tests; contains checks one bit, e.g. specList 5 & flashSpec 1
 * gives true.
 */
package app.renrotro;

/**
 * Bits of the capability's camSpecList.
 */
public class CameraSpec {
    public enum Checker {
        camSpecDefault(0),
        flashSpec(1);

        public final int value;

        Checker(int value) {
            this.value = value;
        }

        public static boolean contains(int specList, Checker spec) {
            return (specList & spec.value) != 0;
        }
    }
}
