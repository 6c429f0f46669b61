/*
 * Wraps a SortedSet so that each sorted operation runs while holding the mutex inherited from
 * SynchronizedCollection. The views returned by subSet, headSet and tailSet are wrapped again with
 * that same mutex, so a view and the set it came from lock together.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedSet;

class SynchronizedSortedSet extends SynchronizedCollection implements SortedSet {
    /**
     * The same set passed to the superclass, kept typed as SortedSet for the sorted-only calls.
     */
    private final SortedSet delegate;

    SynchronizedSortedSet(final SortedSet s) {
        super(s);
        delegate = s;
    }

    SynchronizedSortedSet(final SortedSet s, final Object mutex) {
        super(s, mutex);
        delegate = s;
    }

    @Override
    public Comparator comparator() {
        synchronized (mutex) {return delegate.comparator();}
    }

    @Override
    public SortedSet subSet(final Object fromElement, final Object toElement) {
        synchronized (mutex) {return new SynchronizedSortedSet(delegate.subSet(fromElement, toElement), mutex);}
    }

    @Override
    public SortedSet headSet(final Object toElement) {
        synchronized (mutex) {return new SynchronizedSortedSet(delegate.headSet(toElement), mutex);}
    }

    @Override
    public SortedSet tailSet(final Object fromElement) {
        synchronized (mutex) {return new SynchronizedSortedSet(delegate.tailSet(fromElement), mutex);}
    }

    @Override
    public Object first() {
        synchronized (mutex) {return delegate.first();}
    }

    @Override
    public Object last() {
        synchronized (mutex) {return delegate.last();}
    }
}
