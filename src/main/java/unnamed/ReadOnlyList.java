/*
 * Wraps a List so that reads reach the live backing list. set, add, remove and addAll at an index
 * throw UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * Read-only List view over a live list: reads pass through, every mutator throws.
 */
class ReadOnlyList extends UnmodifiableCollection implements List {
    final List list;

    ReadOnlyList(List list) {
        super(list);
        this.list = list;
    }

    public boolean equals(Object o) {
        // Equality and hashCode defer to the wrapped list, so this view equals any list that has
        // the same elements in the same order.
        return o == this || list.equals(o);
    }

    public int hashCode() {
        return list.hashCode();
    }

    public Object get(int index) {
        return list.get(index);
    }

    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    public Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    public void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    public Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException();
    }

    public ListIterator listIterator() {
        return listIterator(0);
    }

    public ListIterator listIterator(int index) {
        // Iteration runs through a ListViewIterator over this view, starting at the given index.
        return new ListViewIterator(this, index);
    }

    public List subList(int fromIndex, int toIndex) {
        // Sub-lists are wrapped again, so they are read-only as well.
        return new ReadOnlyList(list.subList(fromIndex, toIndex));
    }
}
