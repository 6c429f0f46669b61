/*
 * Wraps another spliterator and passes size, characteristics and comparator through unchanged.
 * Only advancing goes through EntrySetView3.wrapConsumer, and each split part is wrapped the same
 * way.
 */
package unnamed;

import java.util.Comparator;
import java.util.Objects;
import java.util.Spliterator;
import java.util.function.Consumer;

/**
 * Spliterator over map entries that hands each one out as a ReadOnlyEntry.
 */
class ReadOnlyEntrySpliterator implements Spliterator {
    private final Spliterator spliterator;

    ReadOnlyEntrySpliterator(Spliterator spliterator) {
        this.spliterator = spliterator;
    }

    public boolean tryAdvance(Consumer action) {
        // A null action fails here, before the source is touched.
        Objects.requireNonNull(action);
        return spliterator.tryAdvance(EntrySetView3.wrapConsumer(action));
    }

    public Spliterator trySplit() {
        Spliterator split = spliterator.trySplit();
        // A null split means the source would not divide, and null is passed back rather than
        // wrapped.
        return split == null ? null : new ReadOnlyEntrySpliterator(split);
    }

    public long estimateSize() {
        return spliterator.estimateSize();
    }

    public int characteristics() {
        return spliterator.characteristics();
    }

    public Comparator getComparator() {
        return spliterator.getComparator();
    }
}
