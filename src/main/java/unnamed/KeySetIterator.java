package unnamed;

import java.util.Iterator;

/**
 * Iterates a ConfigMap's keys, handing out a CaseInsensitiveKey as its text.
 */
class KeySetIterator implements Iterator {
    final KeySetView owner;

    KeySetIterator(KeySetView owner) {
        this.owner = owner;
    }

    public boolean hasNext() {
        return owner.iterator.hasNext();
    }

    public Object next() {
        Object key = owner.iterator.next();
        return key instanceof CaseInsensitiveKey ? key.toString() : key;
    }

    public void remove() {
        owner.iterator.remove();
    }
}
