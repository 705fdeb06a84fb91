package app.renrotro;

import java.util.HashMap;
import java.util.Map;

import app.log.XmlNode;

/**
 * The camera's whole menu (getinfo allmenu): the root menu and every menu by id.
 */
public class MenuCatalog {
    public CameraState rootMenu;
    public Map<String, CameraState> menusById = new HashMap<String, CameraState>();

    /**
     * The menu tree of a getinfo allmenu reply: its menuset element holds item elements (attribute
     * id, and value for a choice of its parent), nested as the camera's menus are. Null when the
     * reply has no menuset.
     */
    public static MenuCatalog parse(String xml) {
        XmlNode reply = xml == null ? null : XmlNode.parse(xml);
        if (reply == null) {
            return null;
        }
        for (XmlNode node : reply.getChildren()) {
            if (node.getName().equals("menuset")) {
                MenuCatalog catalog = new MenuCatalog();
                catalog.rootMenu = catalog.read(node, "menu_item_id_menuset");
                return catalog;
            }
        }
        return null;
    }

    private CameraState read(XmlNode node, String menuItemId) {
        CameraState state = new CameraState(menuItemId);
        state.value = node.getAttribute("value");
        for (XmlNode child : node.getChildren()) {
            state.children.add(read(child, child.getAttribute("id")));
        }
        menusById.put(menuItemId, state);
        return state;
    }
}
