/*
 * Process-wide static flags for recording, timelapse, interval and bulb modes, plus a last status
 * property. finishIfActive closes an activity when any mode that isAnyActive counts is on.
 */
package app.view;

import android.app.Activity;

import app.base.ValueProperty;

public class RecordingState {

    private static boolean recordingActive = false;
    private static boolean timelapseActive = false;
    private static boolean intervalActive = false;
    private static boolean bulbActive = false;
    public static ValueProperty<String> lastStatus = new ValueProperty<>("");

    public static boolean isAnyActive() {

        // timelapseActive is not part of this check, so it alone never counts as active.
        return isRecording() || isIntervalRecording() || isBulbRecording();
    }

    public static boolean isRecording() {
        return recordingActive;
    }
    public static boolean isIntervalRecording() {
        return intervalActive;
    }
    public static boolean isBulbRecording() {
        return bulbActive;
    }

    public static void reset() {

        recordingActive = false;
        timelapseActive = false;
        intervalActive = false;
        bulbActive = false;
    }

    public static boolean finishIfActive(Activity a) {

        // An activity that is already finishing is skipped and false is returned, so finish is not
        // requested twice.
        if (RecordingState.isAnyActive() && !a.isFinishing()) {
            a.finish();
            return true;
        }
        return false;
    }
}
