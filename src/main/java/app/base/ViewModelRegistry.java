/*
 * One static map for the whole process, with each call locked on the class. put replaces the model
 * under a key already in use, and get of an absent key gives null.
 */
package app.base;

import java.util.HashMap;
import java.util.Map;

/**
 * View models kept across activity re-creation, by key.
 */
public class ViewModelRegistry {
    private static final Map<String, Object> models = new HashMap<String, Object>();

    public static synchronized Object get(String key) {
        return models.get(key);
    }

    public static synchronized void put(String key, Object model) {
        models.put(key, model);
    }

    public static synchronized void remove(String key) {
        models.remove(key);
    }
}
