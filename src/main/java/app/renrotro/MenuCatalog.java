package app.renrotro;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera's whole menu (getinfo allmenu): the root menu and every menu by id.
 */
public class MenuCatalog {
    public CameraState rootMenu;
    public Map<String, CameraState> menusById = new HashMap<String, CameraState>();
}
