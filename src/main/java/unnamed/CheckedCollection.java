/*
 * Wraps a delegate and throws ClassCastException on add or addAll of any non-null element that is
 * not an instance of type; reads, removal and iteration reach the delegate unchanged.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

/**
 * Collection view over a delegate whose insertions must be instances of type; everything else
 * passes straight through.
 */
class CheckedCollection extends AbstractCollection {
    final Collection collection;
    final Class type;

    CheckedCollection(Collection c, Class type) {
        this.collection = Objects.requireNonNull(c);
        this.type = Objects.requireNonNull(type);
    }

    /**
     * Null always passes, and the element is returned so a caller can check and forward it in one
     * expression.
     */
    Object checkType(Object o) {
        if (o != null && !type.isInstance(o)) {
            throw new ClassCastException("Attempt to insert " + o.getClass() + " element into collection with element type " + type);
        }
        return o;
    }

    /**
     * Checks a copy of c, so the delegate receives only elements that passed.
     */
    Collection checkAll(Collection c) {
        // One bad element throws before anything is added, so a failed addAll leaves the delegate
        // untouched.
        Object[] copy = c.toArray();
        for (Object o : copy) {
            checkType(o);
        }
        return Arrays.asList(copy);
    }

    public int size() {
        return collection.size();
    }

    /**
     * The delegate's iterator is returned as is; its remove works, and it offers no way to insert.
     */
    public Iterator iterator() {
        return collection.iterator();
    }

    public boolean contains(Object o) {
        return collection.contains(o);
    }

    public boolean remove(Object o) {
        return collection.remove(o);
    }

    public void clear() {
        collection.clear();
    }

    public boolean add(Object o) {
        return collection.add(checkType(o));
    }

    public boolean addAll(Collection c) {
        return collection.addAll(checkAll(c));
    }

    public String toString() {
        return collection.toString();
    }
}
