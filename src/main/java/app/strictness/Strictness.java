/*
 * Lists three strictness levels: LENIENT, LEGACY_STRICT and STRICT.
 */
package app.strictness;

public enum Strictness {

    LENIENT,
    LEGACY_STRICT,
    STRICT
}
