/*
 * Result and mag, two constants found in every other Zoom enum.
 */
package app.camera;

public enum ZoomReply {
    Result,
    mag
}
