/*
 * Holds a FlagProviderApi reference, which starts null, and an initialized flag, which starts
 * false. It has no methods.
 */
package app.flags;

public final class FlagState {

    private FlagProviderApi provider = null;
    private boolean initialized = false;
}
