/*
 * Wraps a List so that every insertion or replacement is first passed through the inherited
 * checkType or checkAll against the stored type, while reads, removals and reordering go straight
 * to the wrapped list. Views made from it, sub-lists and list iterators, are wrapped as well, so
 * writes through them are checked too.
 */
package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.UnaryOperator;

class CheckedList extends CheckedCollection implements List {

    final List delegate;

    CheckedList(final List l, final Class type) {
        super(l, type);
        this.delegate = l;
    }

    /** Overrides java.util.List. */
    public boolean equals(final Object obj) {
        return obj == this || delegate.equals(obj);
    }

    /** Overrides java.util.List. */
    public int hashCode() {
        return delegate.hashCode();
    }

    /** Overrides java.util.List. */
    public Object get(final int index) {
        return delegate.get(index);
    }

    /** Overrides java.util.List. */
    public Object remove(final int index) {
        // Removal and lookups add no element, so they skip the type check.
        return delegate.remove(index);
    }

    /** Overrides java.util.List. */
    public int indexOf(final Object o) {
        return delegate.indexOf(o);
    }

    /** Overrides java.util.List. */
    public int lastIndexOf(final Object o) {
        return delegate.lastIndexOf(o);
    }

    /** Overrides java.util.List. */
    public Object set(final int idx, final Object o) {
        checkType(o);
        return delegate.set(idx, o);
    }

    /** Overrides java.util.List. */
    public void add(final int idx, final Object o) {
        checkType(o);
        delegate.add(idx, o);
    }

    /** Overrides java.util.List. */
    public boolean addAll(final int idx, final Collection c) {
        return delegate.addAll(idx, checkAll(c));
    }

    /** Overrides java.util.List. */
    public ListIterator listIterator() {
        return listIterator(0);
    }

    /** Overrides java.util.List. */
    public ListIterator listIterator(final int idx) {
        ListIterator lit = delegate.listIterator(idx);

        // The iterator is handed this list as well as the delegate's iterator, so its writes are
        // not applied to the raw list directly.
        return new ForwardingListIterator(this, lit);
    }

    /** Overrides java.util.List. */
    public List subList(final int fromIdx, final int toIdx) {
        // The sub-list is wrapped with the same type, so adding through the view is still checked.
        return new CheckedList(delegate.subList(fromIdx, toIdx), type);
    }

    /** Overrides java.util.List. */
    public void replaceAll(final UnaryOperator uo) {
        // Each replacement runs through the type check before the delegate stores it.
        delegate.replaceAll(e -> checkType(uo.apply(e)));
    }

    /** Overrides java.util.List. */
    public void sort(final Comparator comp) {
        // Sorting only reorders existing elements, so no check is needed.
        delegate.sort(comp);
    }
}
