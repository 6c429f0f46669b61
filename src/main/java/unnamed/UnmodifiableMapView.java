/*
 * A read-only Map view over a delegate map. Queries, iteration, equals, hashCode and toString are
 * forwarded to the delegate. Each method that could change the map, including the Java 8 default
 * ones, throws UnsupportedOperationException. The key set, values and entry set are wrapped on
 * first request and cached, so later calls return the same wrapper, and changes made to the
 * delegate through other references show through the view.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

class UnmodifiableMapView implements Map {

    /*
     * The delegate map; all methods are performed on this map.
     */
    private final Map delegate;

    /**
     * Creates an immutable map from the specified view.
     *
     * @param delegate the view backing the immutable map.
     * @throws NullPointerException if delegate is null.
     */
    UnmodifiableMapView(Map delegate) {
        // Checked here so that a null delegate fails at construction rather than on first use.
        if (delegate == null) {
            throw new NullPointerException();
        }
        this.delegate = delegate;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return delegate.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return delegate.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return delegate.get(key);
    }

    @Override
    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putAll(Map m) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    private transient Set keySetView = null;

    @Override
    public Set keySet() {
        // Created on first call and cached; the wrapper comes from CollectionUtils.wrapSet around
        // the delegate's live key set.
        if (keySetView == null) {
            keySetView = CollectionUtils.wrapSet(delegate.keySet());
        }
        return keySetView;
    }

    private transient Set entrySetView = null;

    @Override
    public Set entrySet() {
        if (entrySetView == null) {
            // Entries get their own wrapper type, EntrySetView3, instead of the generic set
            // wrapper used for keys.
            entrySetView = new EntrySetView3(delegate.entrySet());
        }
        return entrySetView;
    }

    private transient Collection valuesView = null;

    @Override
    public Collection values() {
        if (valuesView == null) {
            valuesView = CollectionUtils.wrapCollection(delegate.values());
        }
        return valuesView;
    }

    @Override
    public boolean equals(Object o) {
        // The identity test answers true without comparing entries; otherwise the delegate
        // decides, so the view equals any map that equals its delegate.
        return o == this || delegate.equals(o);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public Object getOrDefault(Object key, Object defaultValue) {
        return delegate.getOrDefault(key, defaultValue);
    }



    @Override
    public void forEach(BiConsumer action) {
        // Read-only traversal is forwarded, so the action sees the delegate's keys and values
        // directly.
        delegate.forEach(action);
    }

    @Override
    public void replaceAll(BiFunction function) {
        throw new UnsupportedOperationException();
    }


    @Override
    public Object putIfAbsent(Object key, Object value) {
        // Like every mutator here, it throws without checking anything, even when nothing would
        // change, for example putIfAbsent on a key that is already present.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean replace(Object key, Object oldValue, Object newValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object replace(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object computeIfAbsent(Object key, Function mappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object computeIfPresent(Object key, BiFunction remappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object compute(Object key, BiFunction remappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object merge(Object key, Object value, BiFunction remappingFunction) {
        throw new UnsupportedOperationException();
    }

}
