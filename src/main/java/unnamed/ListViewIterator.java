/*
 * Provides a read-only ListIterator over a ReadOnlyList's inner list, starting at a given index.
 * Movement and index queries pass straight to the inner list's iterator. remove, set and add
 * always throw UnsupportedOperationException, so the list cannot be changed through this iterator.
 */
package unnamed;

import java.util.ListIterator;
import java.util.function.Consumer;

class ListViewIterator implements ListIterator {

    private final ListIterator iterator;
    final int startIndex;
    final ReadOnlyList owner;

    ListViewIterator(ReadOnlyList list, int startIndex) {
        this.owner = list;
        this.startIndex = startIndex;
        // listIterator throws IndexOutOfBoundsException when startIndex is below 0 or above the
        // list size. The first nextIndex() equals startIndex.
        this.iterator = list.list.listIterator(startIndex);
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }

    @Override
    public boolean hasPrevious() {
        return iterator.hasPrevious();
    }

    @Override
    public Object previous() {
        return iterator.previous();
    }

    @Override
    public int nextIndex() {
        return iterator.nextIndex();
    }

    @Override
    public int previousIndex() {
        return iterator.previousIndex();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void forEachRemaining(Consumer action) {
        iterator.forEachRemaining(action);
    }
}
