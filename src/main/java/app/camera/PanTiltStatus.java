/*
 * Result, xPermil and yPermil: the same constants in the same order as PanTiltPosition.
 */
package app.camera;

public enum PanTiltStatus {
    Result,
    xPermil,
    yPermil,
}
