/*
 * Presents a map's keys as a set, storing each element as a key mapped to Boolean.TRUE. size,
 * contains, add and remove go straight to the map. Iteration, bulk operations, equality and
 * streams go through a cached view of the map's keys, so both paths see the same contents.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

class MapKeySet<E> extends AbstractSet<E> implements Set<E> {
    private final Map<E, Boolean> map;
    /**
     * This field is transient, so it is not written out with the set, and readObject rebuilds it
     * from the map.
     */
    private transient Set<E> keySet;

    MapKeySet(Map<E, Boolean> map) {
        // The map must start empty, so that the set's contents are exactly what was added through
        // it. A non-empty map throws IllegalArgumentException.
        if(!map.isEmpty()) {
            throw new IllegalArgumentException("Map is non-empty");
        } else {
            this.map = map;
            this.keySet = map.keySet();
        }
    }

    public void clear() {
        this.map.clear();
    }

    public int size() {
        return this.map.size();
    }

    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    public boolean contains(Object o) {
        return this.map.containsKey(o);
    }

    public boolean remove(Object o) {
        // Every stored value is Boolean.TRUE, so a non-null previous value means the element was
        // present.
        return this.map.remove(o) != null;
    }

    public boolean add(E e) {
        // put returns null only for a new key, so add reports true just when the element was
        // absent.
        return this.map.put(e, Boolean.TRUE) == null;
    }

    public Iterator<E> iterator() {
        return this.keySet.iterator();
    }

    public Object[] toArray() {
        return this.keySet.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return this.keySet.toArray(a);
    }

    public String toString() {
        return this.keySet.toString();
    }

    public int hashCode() {
        return this.keySet.hashCode();
    }

    public boolean equals(Object object) {
        return object == this || this.keySet.equals(object);
    }

    public boolean containsAll(Collection<?> c) {
        return this.keySet.containsAll(c);
    }

    public boolean removeAll(Collection<?> c) {
        return this.keySet.removeAll(c);
    }

    public boolean retainAll(Collection<?> c) {
        return this.keySet.retainAll(c);
    }

    public void forEach(Consumer<? super E> action) {
        this.keySet.forEach(action);
    }

    public boolean removeIf(Predicate<? super E> filter) {
        return this.keySet.removeIf(filter);
    }

    public Spliterator<E> spliterator() {
        return this.keySet.spliterator();
    }

    public Stream<E> stream() {
        return this.keySet.stream();
    }

    public Stream<E> parallelStream() {
        return this.keySet.parallelStream();
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        // After default deserialisation restores the map, the key view is recreated here;
        // otherwise iterator and the bulk methods would dereference null.
        this.keySet = this.map.keySet();
    }
}
