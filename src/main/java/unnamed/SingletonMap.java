/*
 * Holds one key and one value, fixed at construction, and answers every lookup by comparing the
 * argument with that key through CollectionUtils.areEqual. The key, entry and value views are each
 * built on first request from CollectionUtils.singleton and then reused. Each mutating method the
 * class overrides throws UnsupportedOperationException, so no call through those methods changes
 * the pair.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A simple, readonly map with only one entry.
 */
class SingletonMap<K, V> extends AbstractMap<K, V> {

    /**
     * Both fields are final and set only in the constructor, so the cached views built from them
     * never go stale.
     */
    private final K key;

    private final V value;

    /**
     * Each cache stays null until its view method first runs; after that, the method returns the
     * same object on every call.
     */
    private transient Set<K> keySetCache = null;
    private transient Set<Map.Entry<K, V>> entrySetCache = null;
    private transient Collection<V> valuesCache = null;

    SingletonMap(K key, V value) {
        this.key = key;
        this.value = value;
    }

    /**
     * {@inheritDoc}
     * @return 1
     */
    @Override
    public int size() {
        return 1;
    }

    /**
     * {@inheritDoc}
     * @return false
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean containsKey(Object k) {
        return CollectionUtils.areEqual(k, key);
    }

    @Override
    public boolean containsValue(Object v) {
        return CollectionUtils.areEqual(v, value);
    }

    @Override
    public V get(Object k) {
        // A null result is ambiguous: it comes from a non-matching key and also from a matching
        // key whose stored value is null, so use containsKey to tell them apart.
        return (CollectionUtils.areEqual(k, key) ? value : null);
    }

    @Override
    public Set<K> keySet() {
        if (keySetCache == null) {
            keySetCache = CollectionUtils.singleton(key);
        }
        return keySetCache;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        if (entrySetCache == null) {
            entrySetCache = CollectionUtils
                    .singleton(new SimpleImmutableEntry<>(key, value));
        }
        return entrySetCache;
    }

    @Override
    public Collection<V> values() {
        if (valuesCache == null) {
            valuesCache = CollectionUtils.singleton(value);
        }
        return valuesCache;
    }

    @Override
    public V getOrDefault(Object k, V defaultValue) {
        // A matching key returns the stored value even when it is null, so getOrDefault(key, d)
        // with a null value gives null, not d.
        return (CollectionUtils.areEqual(k, key) ? this.value : defaultValue);
    }

    @Override
    public void forEach(BiConsumer<? super K, ? super V> biConsumer) {
        // Calls the consumer exactly once, with the single pair.
        biConsumer.accept(key, value);
    }

    @Override
    public void replaceAll(BiFunction<? super K, ? super V, ? extends V> biFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public V putIfAbsent(K k, V v) {
        // Throws even when k already maps to a non-null value; the inherited Map default would
        // instead just return that value without writing.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object o, Object o1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean replace(K k, V v, V v1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public V replace(K k, V v) {
        throw new UnsupportedOperationException();
    }

    @Override
    public V computeIfAbsent(K k, Function<? super K, ? extends V> function) {
        throw new UnsupportedOperationException();
    }

    @Override
    public V computeIfPresent(K k, BiFunction<? super K, ? super V, ? extends V> bifunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public V compute(K k, BiFunction<? super K, ? super V, ? extends V> bifunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public V merge(K k, V v, BiFunction<? super V, ? super V, ? extends V> bifunction) {
        throw new UnsupportedOperationException();
    }

}
