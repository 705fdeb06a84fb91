package app.renrotro;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera's live-view menu: its states by menu item id, and the states the live view starts
 * from (default), the camera reports (device / current) and shows (liveView).
 */
public class CameraMenu {
    public Map<String, CameraState> states = new HashMap<String, CameraState>();
    public CameraState defaultState;
    public CameraState deviceState;
    public CameraState liveViewState;
    public CameraState currentState;

    /** The state of one menu item by its id (menu_item_id_...), null when the camera has none. */
    public CameraState getSetting(String menuItemId) {
        return states.get(menuItemId);
    }
}
