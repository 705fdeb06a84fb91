/*
 * Holds the integer key that View.setTag and getTag use to store a view tree's SavedStateOwner.
 */
package app.savedstate;

public final class TagIds {
    public static final int viewTreeOwnerTag = 2131297537; // R.id.view_tree_saved_state_registry_owner
}
