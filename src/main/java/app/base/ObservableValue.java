package app.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A value of a view model that bound view properties follow: every setValue is passed on to each
 * bound ValueProperty.
 */
public class ObservableValue<T> {
    private T value;
    private final List<ValueProperty<T>> bound = new ArrayList<ValueProperty<T>>();

    public ObservableValue(T initial) {
        this.value = initial;
    }

    public synchronized T getValue() {
        return value;
    }

    public void setValue(T value) {
        List<ValueProperty<T>> targets;
        synchronized (this) {
            this.value = value;
            targets = new ArrayList<ValueProperty<T>>(bound);
        }
        for (ValueProperty<T> p : targets) {
            p.set(value);
        }
    }

    /** Short spelling of getValue that the live-view slices use. */
    public T get() {
        return getValue();
    }

    /** Short spelling of setValue that the live-view slices use. */
    public void set(T value) {
        setValue(value);
    }

    /** Passes the current value to the bound properties again. */
    public void notifyChange() {
        setValue(getValue());
    }

    /** The property takes the current value now and every later one. */
    public void bind(ValueProperty<T> property) {
        synchronized (this) {
            bound.add(property);
        }
        property.set(getValue());
    }

    /** As bind, but the property takes the current value now only when setNow is true. */
    public void bind(ValueProperty<T> property, boolean setNow) {
        synchronized (this) {
            bound.add(property);
        }
        if (setNow) {
            property.set(getValue());
        }
    }

    /** Unbinds every property; the value stays. */
    public synchronized void release() {
        bound.clear();
    }
}
