package unnamed;

import java.util.Iterator;

/**
 * Iterator over an UnmodifiableCollection's delegate; remove() keeps Iterator's default, which throws.
 */
class UnmodifiableIterator implements Iterator {
    private final Iterator iterator;

    UnmodifiableIterator(UnmodifiableCollection owner) {
        this.iterator = owner.delegate.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return iterator.next();
    }
}
