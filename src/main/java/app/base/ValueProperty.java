package app.base;

/**
 * A value a view shows; subclasses override set to push the value into their view.
 */
public class ValueProperty<T> {
    private T value;

    public ValueProperty(T initial) {
        this.value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
