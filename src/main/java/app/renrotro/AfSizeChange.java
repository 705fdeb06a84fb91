/*
 * Values returned by CameraConfig.getAfSizeChange, read from its "afSizeChange" dictionary entry.
 */
package app.renrotro;

public enum AfSizeChange {
    ChangePinch, ChangeUpDown, ChangeDisable
}
