package app.renrotro;

public class OptionItem {
    public boolean enabledByDefault;
    public boolean visible;
    public String hint;
    public String iconName;
    public String caption;
    public String detail;
    public String name;
    /** The camera offers this choice now (its enabled column): the overlay and peaking steps go to it. */
    public boolean selected;
    /** The choices under this item, in the camera's order. */
    public java.util.List<OptionItem> children = new java.util.ArrayList<OptionItem>();

    public OptionItem(String name, String enabledByDefault, String caption, String detail, String hint, String iconName, String vis) {
        this.name = name;
        // Only "yes", in any case, enables the item; every other string disables it.
        this.enabledByDefault = enabledByDefault.equalsIgnoreCase("yes");
        this.selected = this.enabledByDefault;
        this.caption = caption;
        this.detail = detail;
        this.hint = hint;
        this.iconName = iconName;
        // A missing visibility value means visible
        if(vis!=null) {
            // A value other than yes or no leaves visible at its field default, false.
            if(vis.equalsIgnoreCase("yes"))
                this.visible = true;
            else if(vis.equalsIgnoreCase("no"))
                this.visible = false;
        }
        else {
            this.visible = true;
        }
    }

}
