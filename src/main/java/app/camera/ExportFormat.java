/*
 * Four export formats as plain constants with no data of their own.
 */
package app.camera;

public enum ExportFormat {
    XML,
    CSV,
    SETTING,
    STATE
}
