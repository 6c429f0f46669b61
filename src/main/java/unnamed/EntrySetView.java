package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Entry view of a ConfigMap; its entries are MappedEntry, which write through to the map.
 */
class EntrySetView extends AbstractSet {
    final ConfigMap outer;
    Iterator iterator;

    EntrySetView(ConfigMap outer) {
        this.outer = outer;
    }

    public Iterator iterator() {
        iterator = outer.map.entrySet().iterator();
        return new MappedEntryIterator(this);
    }

    public int size() {
        return outer.map.size();
    }

    public void clear() {
        outer.map.clear();
    }
}
