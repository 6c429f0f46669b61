/*
 * Reads such as size, get, comparator and the first and last keys go straight to the backing map.
 * keySet, values and entrySet all come from one UnmodifiableMapView built in the constructor. Each
 * range call wraps the backing map's own range view in a new UnmodifiableSortedMap, so the result
 * stays live.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Read-only sorted map over a live delegate, the base of UnmodifiableNavigableMap: reads pass
 * through, views and sub-maps are read-only too, and every write throws.
 */
class UnmodifiableSortedMap<K,V> extends AbstractMap<K,V> implements SortedMap<K,V> {
    /**
     * Not copied, so later changes to the backing map show through this wrapper.
     */
    private final SortedMap<K,V> map;
    /**
     * Built once and shared by every keySet, values and entrySet call.
     */
    private final Map<K,V> view;

    UnmodifiableSortedMap(SortedMap<K,V> m) {
        map = m;
        view = new UnmodifiableMapView(m);
    }

    public int size() {return map.size();}
    public boolean containsKey(Object key) {return map.containsKey(key);}
    public V get(Object key) {return map.get(key);}
    public Set<K> keySet() {return view.keySet();}
    public Collection<V> values() {return view.values();}
    public Set<Map.Entry<K,V>> entrySet() {return view.entrySet();}
    public Comparator<? super K> comparator() {return map.comparator();}
    public K firstKey() {return map.firstKey();}
    public K lastKey() {return map.lastKey();}
    /**
     * Range bounds and any exception for bad ones come from the backing map's subMap.
     */
    public SortedMap<K,V> subMap(K fromKey, K toKey) {return new UnmodifiableSortedMap<>(map.subMap(fromKey, toKey));}
    public SortedMap<K,V> headMap(K toKey) {return new UnmodifiableSortedMap<>(map.headMap(toKey));}
    public SortedMap<K,V> tailMap(K fromKey) {return new UnmodifiableSortedMap<>(map.tailMap(fromKey));}
}
