package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterator of a ClassCheckedEntrySet: every entry is wrapped with entryClass; remove reaches the
 * delegate.
 */
class MappedEntryIterator implements Iterator {
    private final Iterator iterator;
    private final Class entryClass;

    MappedEntryIterator(ClassCheckedEntrySet owner, Iterator iterator, Class entryClass) {
        this.iterator = iterator;
        this.entryClass = entryClass;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return ClassCheckedEntrySet.wrapEntry((Map.Entry) iterator.next(), entryClass);
    }

    public void remove() {
        iterator.remove();
    }
}
