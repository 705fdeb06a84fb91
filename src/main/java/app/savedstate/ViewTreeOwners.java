package app.savedstate;

import C5.h_2;

import android.view.View;

import v5.n_2;

public final class ViewTreeOwners {
    /**
     * Combines ParentLookup and OwnerLookup through h_2 and casts the result to SavedStateOwner.
     */
    public static final SavedStateOwner findOwner(View view) {
        n_2.f(view, "<this>");
        return (SavedStateOwner) h_2.i(h_2.n(h_2.e(view, ParentLookup.INSTANCE), OwnerLookup.INSTANCE));
    }
    /**
     * Stores the owner under the same tag key that OwnerLookup reads.
     */
    public static final void attachOwner(View view, SavedStateOwner owner) {
        n_2.f(view, "<this>");
        view.setTag(TagIds.viewTreeOwnerTag, owner);
    }
}
