package app.renrotro;

import java.util.ArrayList;
import java.util.List;

import app.content.VideoContentItem;

/**
 * What the camera lets the app do with its contents (capability contentsActionInfo): the action
 * names it lists, e.g. copy, rating, protect.
 */
public class ContentsActions {
    public List<String> actions = new ArrayList<String>();

    /**
     * How a camera item is opened: a video the camera offers to play over its live view gets
     * "liveview_av_mix" (with sound) or "liveview"; anything else is "standard".
     */
    public String describeMode(VideoContentItem item) {
        if (item != null && !item.isPhoto()) {
            if (actions.contains("liveview_av_mix")) {
                return "liveview_av_mix";
            }
            if (actions.contains("liveview")) {
                return "liveview";
            }
        }
        return "standard";
    }

    /** Whether the camera lists an action for this item. */
    public boolean isSupported(VideoContentItem item) {
        return !describeMode(item).equals("standard");
    }

    /** Whether the item is played through the camera rather than by the phone. */
    public boolean isActive(VideoContentItem item) {
        return isSupported(item);
    }
}
