/*
 * Binds a SavedStateOwner to a new SavedStateRegistry and drives its attach, restore and save
 * steps. performAttach requires the owner's lifecycle to still be INITIALIZED; it adds a Recreator
 * observer and attaches the registry. performRestore attaches first if that has not happened, then
 * restores, but refuses once the lifecycle reaches STARTED. Instances come from the static create
 * or from the Factory; both reach the private constructor.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import v5.g_2;
import v5.n_2;

/**
 * Controls the state of a {@link SavedStateOwner} and offers an ability to restore-save it's state
 */
public final class SavedStateController {
    public static final Factory factory = new Factory(null);
    private final SavedStateRegistry savedStateRegistry;
    private final SavedStateOwner owner;
    /**
     * Set true once performAttach completes. performRestore checks it so that it attaches only
     * when attach has not run yet.
     */
    private boolean restored;

    public static final SavedStateController create(SavedStateOwner owner) {
        return factory.create(owner);
    }

    private SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        savedStateRegistry = new SavedStateRegistry();
    }

    public final SavedStateRegistry getSavedStateRegistry() {
        return savedStateRegistry;
    }

    public final void performAttach() {
        Lifecycle lifecycle = owner.getLifecycle();

        // Any state other than INITIALIZED, for example CREATED, throws before any observer is
        // added.
        if (!(lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED)) {
            throw new IllegalStateException(("Restarter must be created only during owner's initialization stage").toString());
        }
        lifecycle.addObserver(new Recreator(owner));
        savedStateRegistry.performAttach(lifecycle);

        restored = true;
    }

    public final void performRestore(Bundle savedState) {
        if (!restored) {
            performAttach();
        }
        Lifecycle lifecycle = owner.getLifecycle();
        // isAtLeast(STARTED) is true for STARTED and RESUMED, so restore proceeds only in
        // DESTROYED, INITIALIZED or CREATED.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.getCurrentState()).toString());
        } else {
            savedStateRegistry.performRestore(savedState);
        }
    }

    public final void performSave(Bundle outBundle) {
        n_2.f(outBundle, "outBundle");
        savedStateRegistry.performSave(outBundle);
    }

    public SavedStateController(SavedStateOwner owner, g_2 marker) {
        this(owner);
    }

    public static final class Factory {

        private Factory() {
        }

        public Factory(g_2 marker) {
            this();
        }

        /**
         * The owner argument goes through the same check as in performSave before the controller
         * is built.
         */
        public final SavedStateController create(SavedStateOwner owner) {
            n_2.f(owner, "owner");
            return new SavedStateController(owner, null);
        }
    }
}
