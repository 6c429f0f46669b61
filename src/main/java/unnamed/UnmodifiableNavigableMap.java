/*
 * A read-only navigable view of a NavigableMap. Key lookups pass straight to the backing map,
 * entries come back wrapped in ReadOnlyEntry, and every derived view is wrapped again through
 * CollectionUtils. The two poll methods, which would remove from the map, throw instead. Later
 * changes to the backing map show through, since only a reference is kept.
 */
package unnamed;

import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;

/**
 * Unmodifiable navigable map.
 */
class UnmodifiableNavigableMap<K,V>
    extends UnmodifiableSortedMap<K,V>
    implements NavigableMap<K,V>
{

    /**
     * Backing Map.
     */
    private final NavigableMap<K,V> delegate;


    /**
     * Shared empty navigable map.
     */
    static final EmptyNavigableMap emptyMap = new EmptyNavigableMap();


    /**
     * Construct map.
     *
     * @param bMap Backing navigable map.
     */
    UnmodifiableNavigableMap(final NavigableMap<K,V> bMap)
    {
        // The superclass gets the same map for the sorted-map methods, while delegate keeps the
        // navigable type for the methods here.
        super(bMap);
        delegate = bMap;
    }


    @Override
    public K lowerKey(final K key)
    {
        // Keys are returned as they are, and a missing key yields the backing map's null.
        return delegate.lowerKey(key);
    }


    @Override
    public K floorKey(final K key)
    {
        return delegate.floorKey(key);
    }


    @Override
    public K ceilingKey(final K key)
    {
        return delegate.ceilingKey(key);
    }


    @Override
    public K higherKey(final K key)
    {
        return delegate.higherKey(key);
    }


    @Override
    public Map.Entry<K,V> lowerEntry(final K key)
    {
        final var entry = delegate.lowerEntry(key);
        // A null from the backing map, meaning there is no entry below the key, is passed through
        // unwrapped.
        return (null == entry) ? null : new ReadOnlyEntry(entry);
    }


    @Override
    public Map.Entry<K,V> floorEntry(final K key)
    {
        final var entry = delegate.floorEntry(key);
        return (null == entry) ? null : new ReadOnlyEntry(entry);
    }


    @Override
    public Map.Entry<K,V> ceilingEntry(final K key)
    {
        final var entry = delegate.ceilingEntry(key);
        return (null == entry) ? null : new ReadOnlyEntry(entry);
    }


    @Override
    public Map.Entry<K,V> higherEntry(final K key)
    {
        final var entry = delegate.higherEntry(key);
        return (null == entry) ? null : new ReadOnlyEntry(entry);
    }


    @Override
    public Map.Entry<K,V> firstEntry()
    {
        final var entry = delegate.firstEntry();
        return (null == entry) ? null : new ReadOnlyEntry(entry);
    }


    @Override
    public Map.Entry<K,V> lastEntry()
    {
        final var entry = delegate.lastEntry();
        return (null == entry) ? null : new ReadOnlyEntry(entry);
    }


    @Override
    public Map.Entry<K,V> pollFirstEntry()
    {
        // Always throws, because polling would remove the first entry from the map.
        throw new UnsupportedOperationException();
    }


    @Override
    public Map.Entry<K,V> pollLastEntry()
    {
        throw new UnsupportedOperationException();
    }


    @Override
    public NavigableMap<K,V> descendingMap()
    {
        // The descending map is itself navigable, so it gets the same wrapping and stays tied to
        // delegate.
        return CollectionUtils.unmodifiableNavigableMap(delegate.descendingMap());
    }


    @Override
    public NavigableSet<K> navigableKeySet()
    {
        // Both key-set views are wrapped, so callers never receive delegate's own set objects.
        return CollectionUtils.unmodifiableNavigableSet(delegate.navigableKeySet());
    }


    @Override
    public NavigableSet<K> descendingKeySet()
    {
        return CollectionUtils.unmodifiableNavigableSet(delegate.descendingKeySet());
    }


    @Override
    public NavigableMap<K,V> subMap(final K fromKey, final boolean fromInclusive, final K toKey, final boolean toInclusive)
    {
        // Range views are live windows on delegate, wrapped the same way as the full map.
        return CollectionUtils.unmodifiableNavigableMap(delegate.subMap(fromKey, fromInclusive, toKey, toInclusive));
    }


    @Override
    public NavigableMap<K,V> headMap(final K toKey, final boolean inclusive)
    {
        return CollectionUtils.unmodifiableNavigableMap(delegate.headMap(toKey, inclusive));
    }


    @Override
    public NavigableMap<K,V> tailMap(final K fromKey, final boolean inclusive)
    {
        return CollectionUtils.unmodifiableNavigableMap(delegate.tailMap(fromKey, inclusive));
    }

}
