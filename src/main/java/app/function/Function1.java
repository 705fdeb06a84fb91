package app.function;

/**
 * Function type of arity one: invoke takes one argument, returns R.
 */
public interface Function1<P1, R> extends i5.c_2<R> {
    public R invoke(P1 p1);
}
