package app.savedstate;

import android.view.View;

import app.function.l_2;

import v5.n_2;
import v5.o_2;

final class OwnerLookup extends o_2<SavedStateOwner> implements l_2<View, SavedStateOwner> {
    public static final OwnerLookup INSTANCE = new OwnerLookup();
    OwnerLookup() {
        super(1);
    }
    @Override
    public final SavedStateOwner X(View view) {
        n_2.f(view, "view");
        // Reads the key that ViewTreeOwners.attachOwner writes.
        Object tag = view.getTag(TagIds.viewTreeOwnerTag);
        // A missing tag, or a tag of any other type, gives null instead of a ClassCastException.
        if (tag instanceof SavedStateOwner) {
            return (SavedStateOwner) tag;
        }
        return null;
    }
}
