/*
 * Values returned by CameraConfig.getZoomBar, read from its "zoomBar" dictionary entry.
 */
package app.renrotro;

public enum ZoomBarType {
    None, WithPartitionFocalDist, WithPartitionDiameter, FocalDist
}
