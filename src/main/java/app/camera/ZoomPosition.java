/*
 * Result, mag, xPermil and yPermil; ZoomState has these same constants plus mode.
 */
package app.camera;

public enum ZoomPosition {
    Result,
    mag,
    xPermil,
    yPermil
}
