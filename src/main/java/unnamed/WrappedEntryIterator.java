package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterator of a ClassCheckedEntrySet: every entry is wrapped with valueClass; remove reaches the
 * delegate.
 */
class WrappedEntryIterator implements Iterator {
    private final Iterator iterator;
    private final Class valueClass;

    WrappedEntryIterator(ClassCheckedEntrySet owner, Iterator iterator, Class valueClass) {
        this.iterator = iterator;
        this.valueClass = valueClass;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return ClassCheckedEntrySet.wrapEntry((Map.Entry) iterator.next(), valueClass);
    }

    public void remove() {
        iterator.remove();
    }
}
