/*
 * Keeps a set's elements in one field that switches between an empty marker, a small array grown
 * one slot per add, and a backing Set once the array is full. The add method moves elements from
 * the array into a Set when the array reaches getMaxArraySize. The remove method moves them back
 * into an array when the Set shrinks to that limit. In array mode, lookups go through valuesMatch.
 * In Set mode they go through the Set from createBackingSet. Subclasses tune behaviour through
 * three protected hooks.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class HybridSet<E> extends AbstractSet<E> {
    private static final String EMPTY_TEXT = "";
    private static final String EMPTY_LABEL = "";
    // Holds EMPTY_TEXT when empty, an Object[] while small, and a Set once it grows past the array limit.
    private Object storage = "";

    /**
     * getMaxArraySize is a virtual call made during construction, so an override runs before its
     * own subclass's fields are initialized.
     */
    public HybridSet() {
        if (this.getMaxArraySize() < 2) {
            throw new IllegalStateException("");
        }
    }

    /**
     * AbstractSet.addAll calls add for each element, so duplicates are dropped and the switch to a
     * Set happens as elements arrive.
     */
    public HybridSet(Collection values) {
        this();
        this.addAll(values);
    }

    public int size() {
        // The array length is the count because each add grows the array by exactly one slot and
        // each remove shrinks it by one.
        if (this.storage instanceof Object[]) {
            return ((Object[])this.storage).length;
        }
        if (this.storage instanceof Set) {
            return ((Set)this.storage).size();
        }
        return 0;
    }

    public boolean isEmpty() {
        return this.storage == EMPTY_TEXT;
    }

    /**
     * A String matches only another String, and with isCaseInsensitive true "Abc" matches "aBC".
     * Other values use Objects.equals, so two nulls match.
     */
    private boolean valuesMatch(Object a, Object b) {
        if (a instanceof String) {
            if (!(b instanceof String)) {
                return false;
            }
            if (this.isCaseInsensitive()) {
                return ((String)b).equalsIgnoreCase((String)a);
            }
            return b.equals(a);
        }
        return Objects.equals(a, b);
    }

    public boolean contains(Object value) {
        if (this.storage instanceof Object[]) {
            Object[] array = (Object[])this.storage;
            for (int i = 0; i < array.length; ++i) {
                if (!this.valuesMatch(value, array[i])) continue;
                return true;
            }
            return false;
        }
        if (this.storage instanceof Set) {
            return ((Set)this.storage).contains(value);
        }
        return false;
    }

    public Iterator iterator() {
        return new ViewIterator(this);
    }

    /**
     * Copies the current elements into a new set from createBackingSet, whatever the storage mode.
     */
    final Set toBackingSet() {
        Set<Object> result = this.createBackingSet();
        if (this.storage instanceof Object[]) {
            Object[] array = (Object[])this.storage;
            for (Object val : array) {
                result.add(val);
            }
        } else if (this.storage instanceof Set) {
            result.addAll((Collection<Object>)this.storage);
        }
        return result;
    }

    public boolean add(Object object) {
        if (this.storage instanceof Object[]) {
            if (this.contains(object)) {
                return false;
            }
            Object[] array = (Object[])this.storage;
            // Below the limit, each add copies the whole array into one that is one slot longer.
            if (this.size() < this.getMaxArraySize()) {
                Object[] n = new Object[array.length + 1];
                System.arraycopy(array, 0, n, 0, array.length);
                n[n.length - 1] = object;
                this.storage = n;
            } else {
                // With the default limit of 80, adding an 81st distinct element moves all 81 into
                // a HashSet.
                Set<Object> h = this.createBackingSet();
                Object[] values = (Object[])this.storage;
                for (Object val : values) {
                    h.add(val);
                }
                h.add(object);
                this.storage = h;
            }
            return true;
        }
        if (this.storage instanceof Set) {
            return ((Set)this.storage).add(object);
        }
        // The first element added to an empty set becomes a one-element array.
        this.storage = new Object[]{object};
        return true;
    }

    public boolean remove(Object object) {
        if (this.storage instanceof Object[]) {
            Object[] curvalues = (Object[])this.storage;
            int len = curvalues.length;
            for (int i = 0; i < len; ++i) {
                if (!this.valuesMatch(curvalues[i], object)) continue;
                if (len == 1) {
                    this.storage = EMPTY_TEXT;
                    return true;
                }
                Object[] n = new Object[len - 1];
                // Shifts the elements after i left inside the current array, then copies the first
                // len-1 into a new array, so removing b from [a,b,c] gives [a,c].
                System.arraycopy(curvalues, i + 1, curvalues, i, len - i - 1);
                System.arraycopy(curvalues, 0, n, 0, len - 1);
                this.storage = n;
                return true;
            }
            return false;
        }
        if (this.storage instanceof Set) {
            Set set = (Set)this.storage;
            if (!set.contains(object)) {
                return false;
            }
            boolean ret = set.remove(object);
            // Shrink back to array storage once the set is small enough again.
            if (set.size() == this.getMaxArraySize()) {
                Object[] a = new Object[this.getMaxArraySize()];
                int i = 0;
                for (Object o : set) {
                    a[i++] = o;
                }
                this.storage = a;
            }
            return ret;
        }
        return false;
    }

    public void clear() {
        this.storage = EMPTY_TEXT;
    }

    protected Set createBackingSet() {
        return new HashSet(this.getMaxArraySize() + 1);
    }

    protected boolean isCaseInsensitive() {
        return false;
    }

    protected int getMaxArraySize() {
        return 80;
    }
}
