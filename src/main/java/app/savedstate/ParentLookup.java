/*
 * Function that steps from a View to its parent; it serves as the next-element function for
 * generateSequence in ViewTreeOwners.findOwner.
 */
package app.savedstate;

import android.view.View;
import android.view.ViewParent;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ParentLookup extends Lambda<View> implements Function1<View, View> {
    public static final ParentLookup INSTANCE = new ParentLookup();
    ParentLookup() {
        super(1);
    }
    @Override
    public final View invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewParent obj = view.getParent();
        // Returns null when the parent is not a View, such as above the root view or on a detached
        // view. That null ends the generated sequence.
        return obj instanceof View ? (View) obj : null;
    }
}
