/*
 * Immutable pair of long values for the first line and the remaining lines of a text indent, with
 * a shared none instance whose two values both come from q_2.c(0). Equality, hashing and toString
 * all pass each field through p_2, so two instances are equal when p_2.e accepts both pairs. The
 * public constructors that take a DefaultConstructorMarker forward to the private one; the marker
 * is ignored and only keeps their signatures distinct.
 */
package app.text;

import D0.p_2;
import D0.q_2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextIndent {

    /**
     * Mask 3 sets both default bits, so both 0L arguments are ignored and each field takes
     * q_2.c(0).
     */
    private static final TextIndent none = new TextIndent(0L, 0L, 3, null);
    private final long firstLine;
    private final long restLine;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public final TextIndent getNone() {
            return TextIndent.none;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private TextIndent(long firstLine, long restLine) {
        this.firstLine = firstLine;
        this.restLine = restLine;
    }

    public TextIndent(long firstLine, long restLine, DefaultConstructorMarker marker) {
        this(firstLine, restLine);
    }

    // bit 0 and bit 1 of the mask mark arguments that fall back to the default
    public TextIndent(long firstLine, long restLine, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? q_2.c(0) : firstLine, (mask & 2) != 0 ? q_2.c(0) : restLine, null);
    }

    public static final TextIndent getNone() {
        return Companion.getNone();
    }

    public final long getFirstLine() {
        return this.firstLine;
    }

    public final long getRestLine() {
        return this.restLine;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextIndent)) {
            return false;
        }
        long otherFirstLine = ((TextIndent) obj).firstLine;
        if (!p_2.e(this.firstLine, otherFirstLine)) {
            return false;
        }
        long otherRestLine = ((TextIndent) obj).restLine;
        if (!p_2.e(this.restLine, otherRestLine)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two per-field hashes as first * 31 + rest, in the same field order that
        // equals uses.
        return (p_2.i(this.firstLine) * 31) + p_2.i(this.restLine);
    }

    @Override
    public String toString() {
        return "TextIndent(firstLine=" + ((Object) p_2.j(this.firstLine)) + ", restLine=" + ((Object) p_2.j(this.restLine)) + ')';
    }
}
