/*
 * Stores a SavedStateOwner on a View as a keyed tag, and finds the nearest such owner by walking
 * from a view up through its View parents.
 */
package app.savedstate;

import kotlin.sequences.SequencesKt;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewTreeOwners {
    /**
     * Combines ParentLookup and OwnerLookup through SequencesKt and casts the result to SavedStateOwner.
     */
    public static final SavedStateOwner findOwner(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // The sequence is lazy, so the walk stops at the first view whose tag is a
        // SavedStateOwner. It returns null when no view on the path has one.
        return (SavedStateOwner) SequencesKt.firstOrNull(SequencesKt.mapNotNull(SequencesKt.generateSequence(view, ParentLookup.INSTANCE), OwnerLookup.INSTANCE));
    }
    public static final void attachOwner(View view, SavedStateOwner owner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Replaces any owner already tagged on this view; findOwner then returns it for this view
        // and its descendants.
        view.setTag(TagIds.viewTreeOwnerTag, owner);
    }
}
