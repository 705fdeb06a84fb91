/*
 * Receives named events within a scope, carrying either a plain object or a Bundle.
 */
package app.events;

import android.os.Bundle;

public interface EventListener {
    void onEvent(String scope, String name, Object param);

    void onEventWithBundle(String scope, String name, Bundle param);
}
