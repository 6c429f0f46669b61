/*
 * Spliterator over exactly one element: it hands the element to the first action it is given, then
 * reports itself exhausted.
 */
package unnamed;

import java.util.Objects;
import java.util.Spliterator;
import java.util.function.Consumer;

final class SingleElementSpliterator implements Spliterator {
    final Object element;
    long remaining;

    SingleElementSpliterator(Object ele) {
        this.element = ele;
        this.remaining = 1L;
    }

    public Spliterator trySplit() {
        // A single element can't be split, so no second spliterator is ever produced.
        return null;
    }

    public boolean tryAdvance(Consumer action) {
        Objects.requireNonNull(action);
        if (this.remaining > 0L) {
            --this.remaining;
            action.accept(this.element);
            return true;
        } else {
            return false;
        }
    }

    public void forEachRemaining(Consumer action) {
        // At most one element remains, so one tryAdvance drains it.
        this.tryAdvance(action);
    }

    public long estimateSize() {
        return this.remaining;
    }

    public int characteristics() {
        int result = SIZED | SUBSIZED | IMMUTABLE | DISTINCT | ORDERED;
        // NONNULL is reported only when the held element is non-null.
        return this.element != null?result | NONNULL:result;
    }
}
