/*
 * Values returned by CameraConfig.getUiType, read from its "uiType" dictionary entry.
 */
package app.renrotro;

public enum UiType {
    TypeS, TypeG
}
