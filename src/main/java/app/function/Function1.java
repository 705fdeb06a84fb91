/*
 * Callback interface that takes one argument and returns a result through invoke.
 */
package app.function;

public interface Function1<P1, R> extends kotlin.Function<R> {
    public R invoke(P1 p1);
}
