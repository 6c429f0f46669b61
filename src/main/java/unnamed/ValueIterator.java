/*
 * Iterates a BoundedValuesView's values by stepping the view's shared entry iterator, recording
 * each entry in owner.lastEntry for remove().
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

class ValueIterator implements Iterator {
    final BoundedValuesView owner;

    ValueIterator(BoundedValuesView owner) {
        this.owner = owner;
    }

    public boolean hasNext() {
        return owner.iterator.hasNext();
    }

    public Object next() {
        owner.lastEntry = (Map.Entry) owner.iterator.next();
        return owner.lastEntry.getValue();
    }

    /**
     * Removes through the owning map with the shared iterator, then clears lastEntry.
     */
    public void remove() {
        owner.map.removeEntry(owner.lastEntry, owner.iterator);
        owner.lastEntry = null;
    }
}
