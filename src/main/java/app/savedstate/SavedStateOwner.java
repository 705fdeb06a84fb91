package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * Owner of Lifecycle and SavedStateRegistry
 */
public interface SavedStateOwner extends LifecycleOwner {
    /**
     * Registry used to save and restore this owner's state.
     */
    SavedStateRegistry getSavedStateRegistry();
}
