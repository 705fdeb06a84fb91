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

    public CameraState(String menuItemId) {
        this.menuItemId = menuItemId;
    }
}
