package unnamed;

import java.util.Collection;
import java.util.Map;

/**
 * Set over the keys of a map; by default a case-insensitive ConfigMap.
 */
class MapBackedSet<E> extends MapKeySet<E> {
    MapBackedSet(int initialCapacity) {
        super(new ConfigMap(initialCapacity));
    }

    MapBackedSet(Collection<E> values, Map<E, Boolean> map) {
        super(map);
        addAll(values);
    }
}
