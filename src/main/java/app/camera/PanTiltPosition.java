/*
 * Result, xPermil and yPermil: the same constants in the same order as PanTiltStatus.
 */
package app.camera;

public enum PanTiltPosition {
    Result,
    xPermil,
    yPermil,
}
