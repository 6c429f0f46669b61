/*
 * Iterates a BoundedKeySetView's keys by advancing the view's shared entry iterator and recording
 * the current entry there, so remove can pass it to the map's removeEntry.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

class MapKeyIterator implements Iterator {
    final BoundedKeySetView source;

    MapKeyIterator(BoundedKeySetView tracker) {
        this.source = tracker;
    }
    
    public boolean hasNext() {
        return this.source.iterator.hasNext();
    }
    
    public Object next() {
        this.source.currentEntry = (Map.Entry)this.source.iterator.next();
        return this.source.currentEntry.getKey();
    }
    
    public void remove() {
        this.source.map.removeEntry(this.source.currentEntry, this.source.iterator);
        this.source.currentEntry = null;
    }
}
