package unnamed;

import java.util.Iterator;
import java.util.NavigableSet;
import java.util.SortedSet;

class SynchronizedNavigableSet extends SynchronizedSortedSet implements NavigableSet {
    // field that stores the delegate, requires a more derivative type than delegate field in parent class
    private final NavigableSet delegate5;

    /**
     * Constructor for instantiating an object to synchronize access to the given NavigableSet using its intrinsic
     * lock.
     *
     * @param delegate The NavigableSet to wrap and synchronize.
     */
    SynchronizedNavigableSet(NavigableSet delegate) {
        super(delegate);
        this.delegate5 = delegate;
    }

    /**
     * Constructor for instantiating an object to synchronize access to the given NavigableSet using a given mutex
     * object.
     *
     * @param delegate The NavigableSet to wrap and synchronize.
     * @param mutex The external mutex to lock on.
     */
    SynchronizedNavigableSet(NavigableSet delegate, Object mutex) {
        super(delegate, mutex);
        this.delegate5 = delegate;
    }

    // implementation of NavigableSet methods
    @Override
    public Object lower(Object e) {
        synchronized (this.mutex) {
            return delegate5.lower(e);
        }
    }

    @Override
    public Object floor(Object e) {
        synchronized (this.mutex) {
            return delegate5.floor(e);
        }
    }

    @Override
    public Object ceiling(Object e) {
        synchronized (this.mutex) {
            return delegate5.ceiling(e);
        }
    }

    @Override
    public Object higher(Object e) {
        synchronized (this.mutex) {
            return delegate5.higher(e);
        }
    }

    @Override
    public Object pollFirst() {
        synchronized (this.mutex) {
            return delegate5.pollFirst();
        }
    }

    @Override
    public Object pollLast() {
        synchronized (this.mutex) {
            return delegate5.pollLast();
        }
    }

    @Override
    public NavigableSet descendingSet() {
        synchronized (this.mutex) {
            return new SynchronizedNavigableSet(delegate5.descendingSet(), mutex);
        }
    }

    @Override
    public Iterator descendingIterator() {
        synchronized (this.mutex) {
            return descendingSet().iterator();
        }
    }

    public NavigableSet subSetRange(Object lower, Object upper) {
        synchronized (this.mutex) {
            return new SynchronizedNavigableSet(delegate5.subSet(lower, true, upper, false), mutex);
        }
    }

    public NavigableSet headSetExclusive(Object upper) {
        synchronized (this.mutex) {
            return new SynchronizedNavigableSet(delegate5.headSet(upper, false), mutex);
        }
    }

    public NavigableSet tailSetInclusive(Object lower) {
        synchronized (this.mutex) {
            return new SynchronizedNavigableSet(delegate5.tailSet(lower, true), mutex);
        }
    }

    @Override
    public NavigableSet subSet(Object fromElement, boolean fromInclusive, Object toElement, boolean toInclusive) {
        synchronized (this.mutex) {
            return new SynchronizedNavigableSet(delegate5.subSet(fromElement, fromInclusive, toElement, toInclusive), mutex);
        }
    }

    @Override
    public NavigableSet headSet(Object toElement, boolean inclusive) {
        synchronized (this.mutex) {
            return new SynchronizedNavigableSet(delegate5.headSet(toElement, inclusive), mutex);
        }
    }

    @Override
    public NavigableSet tailSet(Object fromElement, boolean inclusive) {
        synchronized (this.mutex) {
            return new SynchronizedNavigableSet(delegate5.tailSet(fromElement, inclusive), mutex);
        }
    }

    @Override
    public SortedSet tailSet(Object fromElement) {return tailSetInclusive(fromElement);}
    @Override
    public SortedSet headSet(Object toElement) {return headSetExclusive(toElement);}
    @Override
    public SortedSet subSet(Object fromElement, Object toElement) {return subSetRange(fromElement, toElement);}
}
