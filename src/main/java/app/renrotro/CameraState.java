package app.renrotro;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the camera's menu tree: a menu item id, its current value and its child items.
 */
public class CameraState {
    public String menuItemId;
    public String value;
    public List<CameraState> children = new ArrayList<CameraState>();
    /**
     * The names the menu screens look an item up by: its key, the code of its icons ("code_q"),
     * the string resource of its label and its title; by default the menu item id. valueKey and
     * altKey are the captions the camera reports for the item (altKey an alternative one, e.g.
     * "custom"), set where the item's options are known.
     */
    public String key;
    public String code;
    public String label;
    public String title;
    public String valueKey;
    public String altKey;

    public CameraState(String menuItemId) {
        this.menuItemId = menuItemId;
        this.key = menuItemId;
        this.code = menuItemId;
        this.label = menuItemId;
        this.title = menuItemId;
    }
}
