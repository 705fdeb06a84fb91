package app.renrotro;

/**
 * One status message from the camera: play mode, card slots and alert level.
 */
public class CameraStatus {
    /** The camera's mode: rec or play. */
    public String mode = "";
    public boolean sd1Available;
    public boolean sd2Available;
    /** Slot shown in playback: 1 or 2. */
    public int currentSlot = 1;
    /** Slot the camera records to: 1 or 2. */
    public int recordingSlot = 1;
    public boolean ssdRecording;
    /** 0: none; higher is more serious. */
    public int alertLevel;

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

    public int getCurrentSlot() {
        return currentSlot;
    }

    public int getRecordingSlot() {
        return recordingSlot;
    }

    public boolean isSsdRecording() {
        return ssdRecording;
    }

    public int getAlertLevel() {
        return alertLevel;
    }
}
