package app.savedstate;

import android.view.View;
import android.view.ViewParent;

import app.function.l_2;

import v5.n_2;
import v5.o_2;

final class ParentLookup extends o_2<View> implements l_2<View, View> {
    public static final ParentLookup INSTANCE = new ParentLookup();
    ParentLookup() {
        super(1);
    }
    /**
     * Returns the parent only when it is itself a View.
     */
    @Override
    public final View X(View view) {
        n_2.f(view, "view");
        ViewParent obj = view.getParent();
        // A non-View parent, such as the view root, gives null instead of a cast failure.
        return obj instanceof View ? (View) obj : null;
    }
}
