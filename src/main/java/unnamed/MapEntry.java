package unnamed;

import java.util.AbstractMap;

/**
 * An entry of an AbstractBoundedMap; setValue writes through to the map.
 */
class MapEntry extends AbstractMap.SimpleEntry {
    final AbstractBoundedMap map;

    MapEntry(AbstractBoundedMap map, Object key, Object value) {
        super(key, value);
        this.map = map;
    }

    public Object setValue(Object value) {
        map.put(getKey(), value);
        return super.setValue(value);
    }
}
