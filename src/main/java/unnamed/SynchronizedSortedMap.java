/*
 * Wraps a SortedMap so each call runs inside synchronized(mutex), where mutex is either the
 * wrapper itself or a lock the caller supplies. The values and entry-set views are wrapped again
 * with that same mutex, so holding the map's lock also guards them. Iterators and streams from
 * those views come from SynchronizedCollection, which does not lock them, so a caller holds mutex
 * while iterating.
 */
package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;

/**
 * Sorted map whose every call holds mutex; its value and entry views share that mutex.
 * Subclasses supply keySet() and the range views.
 */
abstract class SynchronizedSortedMap implements SortedMap {
    /**
     * Backing map; every method here touches it only inside synchronized(mutex).
     */
    private final SortedMap map;
    /**
     * Package-private so subclasses and the SyncSet view lock on the very same object.
     */
    final Object mutex;

    /**
     * Locks on the wrapper itself, so outside code can synchronize on this map to make a
     * check-then-act sequence atomic.
     */
    SynchronizedSortedMap(SortedMap m) {
        map = Objects.requireNonNull(m);
        mutex = this;
    }

    /**
     * An outside lock lets several wrappers share one mutex; a null map or mutex throws
     * NullPointerException at once.
     */
    SynchronizedSortedMap(SortedMap m, Object mutex) {
        map = Objects.requireNonNull(m);
        this.mutex = Objects.requireNonNull(mutex);
    }

    public int size() {synchronized (mutex) {return map.size();}}
    public boolean isEmpty() {synchronized (mutex) {return map.isEmpty();}}
    public boolean containsKey(Object key) {synchronized (mutex) {return map.containsKey(key);}}
    public boolean containsValue(Object value) {synchronized (mutex) {return map.containsValue(value);}}
    public Object get(Object key) {synchronized (mutex) {return map.get(key);}}
    public Object put(Object key, Object value) {synchronized (mutex) {return map.put(key, value);}}
    public Object remove(Object key) {synchronized (mutex) {return map.remove(key);}}
    public void putAll(Map m) {synchronized (mutex) {map.putAll(m);}}
    public void clear() {synchronized (mutex) {map.clear();}}
    public Comparator comparator() {synchronized (mutex) {return map.comparator();}}
    public Object firstKey() {synchronized (mutex) {return map.firstKey();}}
    public Object lastKey() {synchronized (mutex) {return map.lastKey();}}
    /**
     * A new view wrapper is built on each call, but it locks on this map's mutex, so it stays
     * consistent with the map's own calls.
     */
    public Collection values() {synchronized (mutex) {return new SynchronizedCollection(map.values(), mutex);}}
    public Set entrySet() {synchronized (mutex) {return new SyncSet(map.entrySet(), mutex);}}
    /**
     * The identity check needs no lock; any other comparison is done by the backing map under
     * mutex.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        synchronized (mutex) {return map.equals(o);}
    }
    public int hashCode() {synchronized (mutex) {return map.hashCode();}}
    public String toString() {synchronized (mutex) {return map.toString();}}

    /**
     * Reuses SynchronizedCollection's locking and adds Set's equals and hashCode, both taken from
     * the delegate under the shared mutex.
     */
    static class SyncSet extends SynchronizedCollection implements Set {
        SyncSet(Set s, Object mutex) {super(s, mutex);}
        public boolean equals(Object o) {
            if (this == o) return true;
            synchronized (mutex) {return delegate.equals(o);}
        }
        public int hashCode() {synchronized (mutex) {return delegate.hashCode();}}
    }
}
