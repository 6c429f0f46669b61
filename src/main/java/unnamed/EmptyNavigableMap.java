package unnamed;

import java.util.TreeMap;

/**
 * The empty read-only navigable map, shared as UnmodifiableNavigableMap.emptyMap.
 */
class EmptyNavigableMap extends UnmodifiableNavigableMap {
    EmptyNavigableMap() {
        super(new TreeMap());
    }
}
