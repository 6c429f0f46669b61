/*
 * Walks the entries of the map behind a BoundedEntrySetView, keeping the cursor and the last entry
 * returned in that owner. Each step returns a new MapEntry built from the owner's map and that
 * entry's key and value.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

class MapEntryIterator implements Iterator {
    final BoundedEntrySetView owner;

    MapEntryIterator(final BoundedEntrySetView owner) {
        this.owner = owner;
    }

    @Override
    public boolean hasNext() {
        return this.owner.iterator.hasNext();
    }

    public Map.Entry nextEntry() {
        this.owner.entry = (Map.Entry) this.owner.iterator.next();
        return new MapEntry(this.owner.map, this.owner.entry.getKey(), this.owner.entry.getValue());
    }

    @Override
    public void remove() {
        // Uses the entry stored by the last next; clearing it afterwards means a second remove
        // passes null to removeEntry.
        this.owner.map.removeEntry(this.owner.entry, this.owner.iterator);
        this.owner.entry = null;
    }

    @Override
    public Object next() {
        return this.nextEntry();
    }
}
