/*
 * SynchronizedList marked RandomAccess, so callers may choose index-based loops over it.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

class RandomAccessSyncList<E> extends SynchronizedList<E> implements RandomAccess {
    RandomAccessSyncList(List<E> list) {
        super(list);
    }

    RandomAccessSyncList(List<E> list, Object mutex) {
        super(list, mutex);
    }

    public List<E> subList(int fromIndex, int toIndex) {
        synchronized(this.mutex) {
            // The sublist reuses this.mutex, so locking the parent also locks the view and both
            // share one lock.
            return new RandomAccessSyncList<>(this.list.subList(fromIndex, toIndex), this.mutex);
        }
    }

    private Object copyList() {
        return new SynchronizedList(this.list);
    }
}
