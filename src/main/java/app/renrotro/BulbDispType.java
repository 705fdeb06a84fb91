/*
 * Values returned by CameraConfig.getBulbDispType, read from its "bulbDispType" dictionary entry.
 */
package app.renrotro;

public enum BulbDispType {
    None, DispB, DispT
}
