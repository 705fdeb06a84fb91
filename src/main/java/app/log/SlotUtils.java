package app.log;

import java.util.List;

import app.camera.CameraInfo;
import app.renrotro.ModelExtra;

/**
 * Reads how a camera lists its media for the playback browser (MediaSlotPresenter).
 */
public class SlotUtils {
    /**
     * 1 when the camera reports playback modes (one entry per setting group), 0 when the slots come
     * from the card configuration alone.
     */
    public static int getListType(CameraInfo camera) {
        return getSettingGroups(camera) != null ? 1 : 0;
    }

    /** The camera's playback mode groups, or null when it reports none. */
    public static List<ModelExtra.SettingGroup> getSettingGroups(CameraInfo camera) {
        if (camera == null || camera.config == null) {
            return null;
        }
        return camera.config.getPlaybackModeList();
    }

    /** The text shown for one value of a group; the camera's value as it is. */
    public static String formatValue(CameraInfo camera, String value) {
        return value == null ? "" : value;
    }
}
