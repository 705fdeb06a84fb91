/*
 * Result, mode, mag, xPermil and yPermil; ZoomSettings begins with these same five.
 */
package app.camera;

public enum ZoomState {
    Result,
    mode,
    mag,
    xPermil,
    yPermil
}
