/*
 * Keeps the current InputSource in a state holder, storing the wrapper but exposing and accepting
 * the bare int. Each setValue wraps the int in a new InputSource. The predicate is stored as
 * given, and the g_2 argument is ignored.
 */
package app.input;

import J.V_2;
import J.x0_2;

import app.function.l_2;

import v5.g_2;

public final class InputSourceState
        implements InputSourceHolder {
    private final l_2<InputSource, Boolean> predicate;
    private final V_2 state;

    private InputSourceState(int n, l_2<? super InputSource, Boolean> predicate) {
        this.predicate = (l_2<InputSource, Boolean>) predicate;
        this.state = x0_2.e(InputSource.of(n), null, 2, null);
    }

    public InputSourceState(int n, l_2 predicate, g_2 marker) {
        this(n, predicate);
    }

    @Override
    public int getValue() {
        return ((InputSource) this.state.getValue()).getValue();
    }

    public void setValue(int n) {
        this.state.setValue(InputSource.of(n));
    }
}
