/*
 * Walks an ObjectVector by index and fails fast: each next or remove compares the vector's
 * modCount with the value it saw, and both run while holding the vector's lock.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

class VectorIterator implements Iterator {

    int cursor;
    int lastReturned;
    int expectedModCount;
    final ObjectVector list;

    VectorIterator(final ObjectVector vector) {
        list = vector;
        // Set to -1 whenever no element may be removed: before the first next and after each
        // remove.
        lastReturned = -1;
        expectedModCount = list.modCount;
    }

    /** Overrides java.util.Iterator. */
    public boolean hasNext() {
        // This check takes no lock and does not check for modification.
        return cursor != list.elementCount;
    }

    /** Overrides java.util.Iterator. */
    public Object next() {
        synchronized (list) {
            checkComodification();

            int i = cursor;

            if (i >= list.elementCount) {
                throw new NoSuchElementException();
            }

            cursor = i + 1;

            // Keeps the index just returned so that remove knows which slot to drop.
            return list.getAt(lastReturned = i);
        }
    }

    /** Overrides java.util.Iterator. */
    public void remove() {
        if (lastReturned == -1) {
            throw new IllegalStateException();
        }

        synchronized (list) {
            checkComodification();
            list.remove(lastReturned);
            // The iterator's own removal changes modCount, so the count is synced again to avoid a
            // false failure on the next call.
            expectedModCount = list.modCount;
        }

        // After next returns index 2 the cursor is 3; remove steps it back to 2 and clears
        // lastReturned, so a second remove without next is rejected.
        cursor = lastReturned;
        lastReturned = -1;
    }

    /** Throws if the vector was modified other than through this iterator. */
    final void checkComodification() {
        if (list.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }
}
