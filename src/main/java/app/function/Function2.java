/*
 * Callback interface that takes two arguments and returns a result through invoke.
 */
package app.function;

public interface Function2<P1, P2, R> extends kotlin.Function<R> {
    public R invoke(P1 p1, P2 p2);
}
