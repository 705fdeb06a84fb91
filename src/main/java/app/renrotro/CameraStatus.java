package app.renrotro;

import app.camera.CameraInfo;

/**
 * One status message from the camera: play mode, card slots and alert level.
 */
public class CameraStatus {
    /** The camera's mode: rec or play. */
    public String mode = "";
    public boolean sd1Available;
    public boolean sd2Available;
    /** Slot shown in playback: "sd1" or "sd2". */
    public String currentSlot = "sd1";
    /** Slot the camera records to: "sd1", "sd2" or "ssd". */
    public String recordingSlot = "sd1";
    public boolean ssdRecording;
    /** "" when there is none, else the camera's level, e.g. "high". */
    public String alertLevel = "";

    /**
     * The status a camera's getstate items give (rec_slot); the defaults (slot sd1, no SSD) when
     * camera is null or reported no slot.
     */
    public static CameraStatus of(CameraInfo camera) {
        CameraStatus status = new CameraStatus();
        if (camera != null && !camera.getStateItem("rec_slot").isEmpty()) {
            status.recordingSlot = camera.getStateItem("rec_slot");
            status.ssdRecording = status.recordingSlot.equalsIgnoreCase("ssd");
        }
        return status;
    }

    public static boolean isValid(CameraStatus status) {
        return status != null;
    }

    public boolean isPlaybackMode() {
        return mode.equalsIgnoreCase("play");
    }

    public boolean isSd1Available() {
        return sd1Available;
    }

    public boolean isSd2Available() {
        return sd2Available;
    }

    public boolean isSdAvailable() {
        return sd1Available || sd2Available;
    }

    public String getCurrentSlot() {
        return currentSlot;
    }

    public String getRecordingSlot() {
        return recordingSlot;
    }

    public boolean isSsdRecording() {
        return ssdRecording;
    }

    public String getAlertLevel() {
        return alertLevel;
    }
}
