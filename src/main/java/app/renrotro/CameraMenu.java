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
}
