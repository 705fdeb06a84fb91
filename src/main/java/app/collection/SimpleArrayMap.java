/*
 * Stores key-value pairs in two parallel arrays: hashes holds each key's hash code in ascending
 * order, and array holds the key at 2i and its value at 2i+1 for the same slot i. A lookup
 * binary-searches the hashes with ArrayMapKt.binarySearchInts and then scans neighbouring slots
 * with the same hash for an equal key, so colliding keys sit side by side. put runs the same
 * search and either overwrites a value or uses the negative result as an insertion slot, growing
 * both arrays and shifting later entries up. Null keys are stored under hash 0, and only the first
 * size slots are live.
 */
package app.collection;

import kotlin.collections.ArraysKt;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SimpleArrayMap<K, V> {
    /**
     * Sorted ascending over the first size entries; slot i here pairs with array[2i] and
     * array[2i+1].
     */
    private int[] hashes;

    /**
     * Twice the length of hashes, with keys at even indices and values at odd ones.
     */
    private Object[] array;

    private int size;

    /**
     * A capacity of 0 shares the empty arrays instead of allocating, and the first put then grows
     * them to 4 slots.
     */
    public SimpleArrayMap(int capacity) {
        if (capacity == 0) {
            hashes = ArrayMapKt.EMPTY_INTS;
            array = ArrayMapKt.EMPTY_OBJECTS;
        } else {
            hashes = new int[capacity];
            array = new Object[capacity << 1];
        }
        size = 0;
    }

    // Bit 0 of the mask selects the default capacity of 0
    public SimpleArrayMap(int i, int mask, DefaultConstructorMarker constructorMarker) {
        this((mask & 1) != 0 ? 0 : i);
    }

    public SimpleArrayMap() {
        this(0, 1, null);
    }

    public final boolean containsKey2(K k) {
        return indexOfKey(k) >= 0;
    }

    public final V get2(K k) {
        int indexOfKey = indexOfKey(k);

        // A missing key and a key mapped to null both give null here; containsKey2 tells the two
        // cases apart.
        return indexOfKey >= 0 ? (V) array[(indexOfKey << 1) + 1] : null;
    }

    /**
     * Returns the slot of an equal key, or the complement of an insertion slot when the key is
     * absent. Example: with hashes [5, 7, 7, 9] and an absent key whose hash is 7, the search
     * lands on slot 1 or 2, the forward scan stops at 3, and the result is ~3, so put inserts
     * after the run of 7s.
     */
    protected final int indexOf(Object key, int hash) {
        Intrinsics.checkNotNullParameter(key, "key");

        int current = size;
        // An empty map answers -1, which is ~0, so the insertion goes at slot 0.
        if (current == 0) {
            return -1;
        } else {
            int index = ArrayMapKt.binarySearchInts(hashes, current, hash);

            if (index >= 0) {
                if (Intrinsics.areEqual(key, array[index << 1])) {
                    return index;
                } else {
                    int forward;
                    // Equal hashes can fill several slots and the binary search may land anywhere
                    // in that run, so the run is scanned in both directions.
                    for (forward = index + 1; forward < current && hashes[forward] == hash; forward++) {
                        if (Intrinsics.areEqual(key, array[forward << 1])) {
                            return forward;
                        }
                    }

                    for (int backward = index-1; backward >= 0 && hashes[backward] == hash; --backward) {
                        if (Intrinsics.areEqual(key, array[backward << 1])) {
                            return backward;
                        }
                    }
                    // Only the end point of the forward scan is returned, so a new key joins the
                    // end of its hash run.
                    return ~forward;
                }
            } else {
                // This is already the complement of the insertion point from the search.
                return index;
            }
        }
    }

    public final int indexOfKey(Object obj) {
        // A null key cannot be hashed, so it goes through a search that looks for a null key under
        // hash 0.
        return obj == null ? indexOfNull() : indexOf(obj, obj.hashCode());
    }

    /**
     * Runs the same search as indexOf, fixed to hash 0 and testing for a null key; non-null keys
     * whose hashCode is 0 share this run.
     */
    protected final int indexOfNull() {
        int current = size;
        if (current == 0) {
            return -1;
        } else {
            int index = ArrayMapKt.binarySearchInts(hashes, current, 0);

            if (index >= 0) {
                if (array[index << 1] == null) {
                    return index;
                } else {
                    int forward;
                    for (forward = index + 1; forward < current && hashes[forward] == 0; forward++) {
                        if (array[forward << 1] == null) {
                            return forward;
                        }
                    }

                    for (int backward = index - 1; backward >= 0 && hashes[backward] == 0; --backward) {
                        if (array[backward << 1] == null) {
                            return backward;
                        }
                    }
                    return ~forward;
                }
            } else {
                return index;
            }
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            try {
                // Once the sizes match, each of this map's keys is looked up in the other map and
                // the values are compared.
                if (obj instanceof SimpleArrayMap){
                    if (size != ((SimpleArrayMap<?, ?>) obj).size) {
                        return false;
                    } else {
                        for (int i = 0; i < size; i++) {
                            K key = keyAt(i);
                            Object value = valueAt(i);
                            Object otherValue = ((SimpleArrayMap<K, V>) obj).get2(key);

                            // A null value also needs a containsKey check, because get2 returns
                            // null for a missing key as well.
                            if (value == null) {
                                if (otherValue != null || !((SimpleArrayMap<K, V>) obj).containsKey2(key)) {
                                    return false;
                                }
                            } else if (!Intrinsics.areEqual(value, otherValue)) {
                                return false;
                            }
                        }

                        return true;
                    }
                } else if (obj instanceof Map) {
                    if (size != ((Map<?, ?>) obj).size()) {
                        return false;
                    } else {
                        int i = 0;
                        for (int j = size; i < j; i++) {
                            Object key = keyAt(i);
                            Object value = valueAt(i);
                            Object otherValue = ((Map<?, ?>) obj).get(key);

                            if (value == null) {
                                if (otherValue != null || !((Map<?, ?>) obj).containsKey(key)) {
                                    return false;
                                }
                            } else if (!Intrinsics.areEqual(value, otherValue)) {
                                return false;
                            }
                        }
                        return true;
                    }
                } else {
                    return false;
                }
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
        }
    }

    public final boolean isEmpty() {
        return size <= 0;
    }

    public final K keyAt(int index) {
        // The index must be below size; slot index maps to array index 2 * index.
        return (K) array[index << 1];
    }

    /**
     * Returns the previous value when the key was present, or null after inserting a new entry.
     */
    public final V put(K key, V value) {
        int index;
        int hash;
        int currentSize = size;

        if (key == null) {
            index = indexOfNull();
            hash = 0;
        } else {
            hash = key.hashCode();
            index = indexOf(key, hash);
        }

        if (index >= 0) {
            int valueIndex = (index << 1) + 1;
            V oldValue = (V) array[valueIndex];
            array[valueIndex] = value;

            return oldValue;
        } else {
            // Turns the negative search result back into the insertion slot.
            index = ~index;

            if (currentSize >= hashes.length) {
                // Sizes below 4 grow to 4, sizes 4 to 7 grow to 8, and from 8 up the arrays grow
                // by half. Example: 0 becomes 4, 4 becomes 8, 8 becomes 12, 12 becomes 18.
                int newSize = currentSize >= 8 ? currentSize + (currentSize >> 1) : (currentSize >= 4 ? 8 : 4);

                int[] arrayCopy = Arrays.copyOf(hashes, newSize);
                Intrinsics.checkNotNullExpressionValue(arrayCopy, "copyOf(this, newSize)");
                hashes = arrayCopy;

                Object[] objectCopy = Arrays.copyOf(array, newSize << 1);
                Intrinsics.checkNotNullExpressionValue(objectCopy, "copyOf(this, newSize)");
                array = objectCopy;

                // size is read again after the copies; a change means another write happened in
                // between.
                if (currentSize != size) {
                    throw new ConcurrentModificationException();
                }
            }
            if (index < currentSize) {
                int[] hashArray = hashes;
                // Shifts slots index to currentSize-1 up by one to open a gap, which keeps hashes
                // sorted.
                ArraysKt.copyInto(hashArray, hashArray, index + 1, index, currentSize);

                Object[] keyValues = array;
                int destinationOffset = (index + 1) << 1;
                int startIndex = index << 1;
                // Makes the same shift in the key-value array, two entries per slot.
                ArraysKt.copyInto(keyValues, keyValues, destinationOffset, startIndex, size << 1);
            }

            // Checks a second time that size has not changed during the shift before the new entry
            // is stored.
            if (currentSize == size) {
                int[] currentHashes = hashes;

                if (index < currentHashes.length) {
                    currentHashes[index] = hash;
                    int keyIndex = index << 1;
                    array[keyIndex] = key;
                    array[keyIndex + 1] = value;
                    size++;
                    return null;
                }
            }

            // Reached when either check above fails.
            throw new ConcurrentModificationException();
        }
    }

    public int hashCode() {
        // Adds up the value hash XOR the stored key hash for each entry, with 0 for a null value;
        // null keys carry stored hash 0. Example: one entry with key hash 5 and value hash 3 gives
        // 5 ^ 3 = 6.
        int[] iArr = hashes;
        Object[] objArr = array;
        int i = 0;
        int valueIndex = 1;
        int result = 0;

        while (i < size) {
            Object obj = objArr[valueIndex];
            int hash = iArr[i];

            result += (obj != null ? obj.hashCode() : 0) ^ hash;
            i++;
            valueIndex += 2;
        }

        return result;
    }

    public final V valueAt(int index) {
        return (V) array[(index << 1) + 1];
    }

    public String toString() {
        if (isEmpty()) {
            return "{}";
        } else {
            // The initial capacity assumes about 28 characters per entry to reduce resizing.
            StringBuilder stringBuilder = new StringBuilder(size * 28);
            stringBuilder.append('{');

            int count = size;
            for (int index = 0; index < count; index++) {
                if (index > 0) {
                    stringBuilder.append(", ");
                }

                K key = keyAt(index);

                // A map stored inside itself is printed as a marker instead of recursing into its
                // own toString.
                if (key != this) {
                    stringBuilder.append(key);
                } else {
                    stringBuilder.append("(this Map)");
                }

                stringBuilder.append('=');
                V value = valueAt(index);

                if (value != this) {
                    stringBuilder.append(value);
                } else {
                    stringBuilder.append("(this Map)");
                }
            }

            stringBuilder.append('}');
            String result = stringBuilder.toString();
            Intrinsics.checkNotNullExpressionValue(result, "buffer.toString()");

            return result;
        }
    }
}
