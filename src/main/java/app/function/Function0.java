/*
 * Callback interface that takes no arguments and returns a result through invoke.
 */
package app.function;

public interface Function0<R> extends kotlin.Function<R> {
    public R invoke();
}
