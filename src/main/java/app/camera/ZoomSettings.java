/*
 * ZoomState's five constants in the same order, followed by cur_mag_max and cur_mag_min.
 */
package app.camera;

public enum ZoomSettings {
    Result,
    mode,
    mag,
    xPermil,
    yPermil,
    cur_mag_max,
    cur_mag_min
}
