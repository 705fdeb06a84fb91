package app.function;

/**
 * Function type of arity zero: invoke takes nothing and returns R.
 */
public interface Function0<R> extends i5.c_2<R> {
    public R invoke();
}
