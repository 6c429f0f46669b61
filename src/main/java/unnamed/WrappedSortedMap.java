/*
 * Adds a SortedMap layer on top of WrappedMap. The delegate is kept typed as SortedMap, so
 * comparator, firstKey and lastKey pass straight through. subMap, headMap and tailMap results are
 * wrapped again through CollectionUtils.wrapSortedMap with the same key and value classes.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;

class WrappedSortedMap extends WrappedMap implements java.util.SortedMap {

    /**
     * The field is private, so WrappedNavigableMap holds its own typed reference to the same map.
     */
    private final SortedMap delegate;

    WrappedSortedMap(SortedMap m, Class keyClass, Class valueClass) {
        super(m, keyClass, valueClass);
        delegate = m;
    }

    @Override
    public Comparator comparator() {
        return delegate.comparator();
    }

    @Override
    public Object firstKey() {
        // On an empty delegate this throws NoSuchElementException, as SortedMap specifies.
        return delegate.firstKey();
    }

    @Override
    public Object lastKey() {
        return delegate.lastKey();
    }

    @Override
    public SortedMap subMap(Object fromKey, Object toKey) {
        return CollectionUtils.wrapSortedMap(delegate.subMap(fromKey, toKey), keyClass, valueClass);
    }

    @Override
    public SortedMap headMap(Object toKey) {
        return CollectionUtils.wrapSortedMap(delegate.headMap(toKey), keyClass, valueClass);
    }

    @Override
    public SortedMap tailMap(Object fromKey) {
        return CollectionUtils.wrapSortedMap(delegate.tailMap(fromKey), keyClass, valueClass);
    }

}
