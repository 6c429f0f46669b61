/*
 * Checks types only when putting; get, remove, containsKey, size and clear go straight to the
 * backing map. AbstractMap's putAll calls put, so it is checked too. entrySet wraps the backing
 * entry set in a new ClassCheckedEntrySet with valueClass on each call.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Map view over a delegate whose keys and values must be instances of keyClass and valueClass;
 * entries handed out check setValue the same way.
 */
class WrappedMap extends AbstractMap {
    private final Map map;
    final Class keyClass;
    final Class valueClass;

    WrappedMap(Map m, Class keyClass, Class valueClass) {
        this.map = Objects.requireNonNull(m);
        this.keyClass = Objects.requireNonNull(keyClass);
        this.valueClass = Objects.requireNonNull(valueClass);
    }

    /**
     * Null always passes; otherwise, putting an Integer into a map whose type is String throws
     * ClassCastException naming both classes.
     */
    static void check(Object o, Class type) {
        if (o != null && !type.isInstance(o)) {
            throw new ClassCastException("Attempt to insert " + o.getClass() + " into a map of " + type);
        }
    }

    /**
     * The key is checked before the value, so the key's class is reported when both are wrong;
     * nothing is written unless both checks pass.
     */
    public Object put(Object key, Object value) {
        check(key, keyClass);
        check(value, valueClass);
        return map.put(key, value);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public Object remove(Object key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    public Set entrySet() {
        return new ClassCheckedEntrySet(map.entrySet(), valueClass);
    }
}
