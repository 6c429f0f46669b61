package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Entry view of an AbstractBoundedMap. Removal and clear go straight to the map.
 */
class BoundedEntrySetView extends AbstractSet {
    final AbstractBoundedMap map;
    Iterator iterator;
    Map.Entry entry;

    BoundedEntrySetView(AbstractBoundedMap map) {
        this.map = map;
    }

    public Iterator iterator() {
        iterator = map.getBackingMap().entrySet().iterator();
        return new MapEntryIterator(this);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
