package media;

import app.renrotro.ModelExtra;

/**
 * One entry of the media (card slot / source) list the playback browser offers: its type (1 a
 * card slot of the camera, 2 and 3 modes that browse without a slot, 9 another playable source),
 * its title and, for a camera slot, the setting group the camera reports for it.
 */
public class MediaOption {
    private final int type;
    private final String title;
    private final ModelExtra.SettingGroup group;

    public MediaOption(int type, String title, ModelExtra.SettingGroup group) {
        this.type = type;
        this.title = title;
        this.group = group;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public ModelExtra.SettingGroup getGroup() {
        return group;
    }
}
