/*
 * Extends WrappedSortedMap to the full NavigableMap interface over the same delegate. Key queries
 * pass straight through. Entry queries wrap a non-null entry in WrappedEntry with valueClass and
 * return null unchanged. Every derived map or key set is wrapped again through CollectionUtils
 * with the same key and value classes. The SortedMap overloads and keySet are routed to navigable
 * versions, so they also return navigable wrappers.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedMap;

class WrappedNavigableMap extends WrappedSortedMap implements java.util.NavigableMap {

    /**
     * This is the same object the parent stores as a private SortedMap. It is kept again here with
     * its NavigableMap type so the navigation methods can be called.
     */
    private final NavigableMap delegate2;

    WrappedNavigableMap(NavigableMap m, Class keyClass, Class valueClass) {
        super(m, keyClass, valueClass);
        delegate2 = m;
    }

    @Override
    public Comparator comparator() {
        return delegate2.comparator();
    }

    @Override
    public Object firstKey() {
        return delegate2.firstKey();
    }

    @Override
    public Object lastKey() {
        return delegate2.lastKey();
    }

    @Override
    public Map.Entry lowerEntry(Object key) {
        Map.Entry e2 = delegate2.lowerEntry(key);
        // A null result means no key is strictly lower. It is returned as null rather than
        // wrapped.
        return null != e2 ? new WrappedEntry(e2, valueClass) : null;
    }

    @Override
    public Object lowerKey(Object key) {
        return delegate2.lowerKey(key);
    }

    @Override
    public Map.Entry floorEntry(Object key) {
        Map.Entry e2 = delegate2.floorEntry(key);
        return null != e2 ? new WrappedEntry(e2, valueClass) : null;
    }

    @Override
    public Object floorKey(Object key) {
        return delegate2.floorKey(key);
    }

    @Override
    public Map.Entry ceilingEntry(Object key) {
        Map.Entry e2 = delegate2.ceilingEntry(key);
        return null != e2 ? new WrappedEntry(e2, valueClass) : null;
    }

    @Override
    public Object ceilingKey(Object key) {
        return delegate2.ceilingKey(key);
    }

    @Override
    public Map.Entry higherEntry(Object key) {
        Map.Entry e2 = delegate2.higherEntry(key);
        return null != e2 ? new WrappedEntry(e2, valueClass) : null;
    }

    @Override
    public Object higherKey(Object key) {
        return delegate2.higherKey(key);
    }

    @Override
    public Map.Entry firstEntry() {
        Map.Entry e2 = delegate2.firstEntry();
        return null != e2 ? new WrappedEntry(e2, valueClass) : null;
    }

    @Override
    public Map.Entry lastEntry() {
        Map.Entry e2 = delegate2.lastEntry();
        return null != e2 ? new WrappedEntry(e2, valueClass) : null;
    }

    /**
     * pollFirstEntry removes the entry from the delegate itself, so the removal is visible in the
     * backing map. Only the returned entry is wrapped.
     */
    @Override
    public Map.Entry pollFirstEntry() {
        Map.Entry e2 = delegate2.pollFirstEntry();
        return null == e2 ? null : new WrappedEntry(e2, valueClass);
    }

    @Override
    public Map.Entry pollLastEntry() {
        Map.Entry e2 = delegate2.pollLastEntry();
        return null == e2 ? null : new WrappedEntry(e2, valueClass);
    }

    @Override
    public NavigableMap descendingMap() {
        NavigableMap m2 = delegate2.descendingMap();
        // The descending view is wrapped with the same classes, so its entries and sub-views
        // behave like this map's, just in reverse key order.
        return CollectionUtils.wrapNavigableMap(m2, keyClass, valueClass);
    }

    public NavigableSet keySetView() {
        return navigableKeySet();
    }

    @Override
    public NavigableSet navigableKeySet() {
        NavigableSet s2 = delegate2.navigableKeySet();
        return CollectionUtils.wrapNavigableSet(s2, keyClass);
    }

    @Override
    public NavigableSet descendingKeySet() {
        NavigableSet s2 = delegate2.descendingKeySet();
        return CollectionUtils.wrapNavigableSet(s2, keyClass);
    }

    public NavigableMap subMapView(Object fromKey, Object toKey) {
        // The bounds follow SortedMap.subMap: fromKey inclusive, toKey exclusive. With keys 1 to
        // 5, subMapView(2, 4) holds 2 and 3.
        return CollectionUtils.wrapNavigableMap(delegate2.subMap(fromKey, true, toKey, false), keyClass, valueClass);
    }

    public NavigableMap headMapView(Object toKey) {
        // toKey is exclusive, so headMapView(3) over keys 1 to 5 holds 1 and 2.
        return CollectionUtils.wrapNavigableMap(delegate2.headMap(toKey, false), keyClass, valueClass);
    }

    public NavigableMap tailMapView(Object fromKey) {
        // fromKey is inclusive, so tailMapView(3) over keys 1 to 5 holds 3, 4 and 5.
        return CollectionUtils.wrapNavigableMap(delegate2.tailMap(fromKey, true), keyClass, valueClass);
    }

    @Override
    public NavigableMap subMap(Object fromKey, boolean fromInclusive, Object toKey, boolean toInclusive) {
        return CollectionUtils.wrapNavigableMap(delegate2.subMap(fromKey, fromInclusive, toKey, toInclusive), keyClass, valueClass);
    }

    @Override
    public NavigableMap headMap(Object toKey, boolean inclusive) {
        return CollectionUtils.wrapNavigableMap(delegate2.headMap(toKey, inclusive), keyClass, valueClass);
    }

    @Override
    public NavigableMap tailMap(Object fromKey, boolean inclusive) {
        return CollectionUtils.wrapNavigableMap(delegate2.tailMap(fromKey, inclusive), keyClass, valueClass);
    }

    /**
     * Overrides the parent's tailMap, which would only wrap a SortedMap, so callers get a
     * navigable wrapper instead.
     */
    @Override
    public SortedMap tailMap(Object fromKey) {
        return tailMapView(fromKey);
    }

    @Override
    public SortedMap headMap(Object toKey) {
        return headMapView(toKey);
    }

    @Override
    public SortedMap subMap(Object fromKey, Object toKey) {
        return subMapView(fromKey, toKey);
    }

    /**
     * keySet returns the wrapped navigable key set in place of the parent's keySet.
     */
    @Override
    public Set keySet() {
        return keySetView();
    }
}
