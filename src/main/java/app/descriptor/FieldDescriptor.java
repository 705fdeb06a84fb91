/*
 * Immutable field key made of a name and a map of class-keyed properties. It is compared by value,
 * so two descriptors with the same name and properties are equal. The only factory, of, gives
 * every instance an empty property map.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;
    private final Map<Class<?>, Object> properties;
    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
    /**
     * name must not be null, because equals and hashCode call methods on it.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;

        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }

        FieldDescriptor other = (FieldDescriptor) o;
        if (!name.equals(other.name) || !properties.equals(other.properties)) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same two parts that equals compares, so equal descriptors always get equal
        // hashes.
        return name.hashCode() * 31 + properties.hashCode();
    }
    @Override
    public String toString() {
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                '}';
    }
}
