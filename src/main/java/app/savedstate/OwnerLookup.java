/*
 * Function object that reads the view-tree owner tag from a View. It returns the tag when it is a
 * SavedStateOwner and null otherwise; ViewTreeOwners.findOwner maps it over a view and its
 * ancestors.
 */
package app.savedstate;

import android.view.View;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class OwnerLookup extends Lambda<SavedStateOwner> implements Function1<View, SavedStateOwner> {
    public static final OwnerLookup INSTANCE = new OwnerLookup();
    OwnerLookup() {
        super(1);
    }
    @Override
    public final SavedStateOwner invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Object tag = view.getTag(TagIds.viewTreeOwnerTag);
        // A missing tag and a tag of another type both give null, which mapNotNull then skips.
        if (tag instanceof SavedStateOwner) {
            return (SavedStateOwner) tag;
        }
        return null;
    }
}
