package app.base;

/**
 * A value a view shows; subclasses override onValueChanged (called by set after the value is
 * stored) or set itself (then calling store) to push the value into their view.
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
        store(value);
        onValueChanged(value);
    }

    protected void store(T value) {
        this.value = value;
    }

    public void onValueChanged(T newValue) {
    }
}
