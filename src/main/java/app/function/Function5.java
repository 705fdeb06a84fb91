/*
 * Callback interface that takes five arguments and returns a result through invoke.
 */
package app.function;

public interface Function5<P1, P2, P3, P4, P5, R> extends kotlin.Function<R> {
    public R invoke(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
}
