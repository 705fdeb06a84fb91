/*
 * A Result entry followed by twelve value keys in a fixed declared order.
 */
package app.camera;

public enum FocusStatus {
    Result,
    cur_val,
    max_val,
    depth_min,
    depth_max,
    limit,
    labelPos1,
    labelPos2,
    labelPos3,
    labelPos4,
    labelPos5,
    labelPos6,
    labelPos7,
}
