/*
 * Walks the owner's delegate, wrapping each element, cast to Map.Entry, in a new ReadOnlyEntry;
 * remove always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

class EntryIterator implements Iterator {
    private final Iterator entries;

    final EntrySetView3 owner;

    EntryIterator(EntrySetView3 owner) {
        this.owner = owner;
        // The delegate iterator is taken once, when the iterator is built.
        this.entries = this.owner.delegate.iterator();
    }

    @Override
    public boolean hasNext() {
        return this.entries.hasNext();
    }

    public Map.Entry nextEntry() {
        // A non-entry element fails here with ClassCastException.
        return new ReadOnlyEntry((Map.Entry) this.entries.next());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return this.nextEntry();
    }
}
