/*
 * Iterator over exactly one value, which may be null: hasValue starts true and is cleared by next
 * or forEachRemaining, after which next throws NoSuchElementException.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Consumer;

final class SingleItemIterator<E> implements Iterator<E> {
    final E value;
    private boolean hasValue;

    SingleItemIterator(E value) {
        this.value = value;
        this.hasValue = true;
    }

    public boolean hasNext() {
        return this.hasValue;
    }

    public E next() {
        if(this.hasValue) {
            this.hasValue = false;
            return this.value;
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void forEachRemaining(Consumer<? super E> action) {
        // A null action throws even when the iterator is already exhausted; otherwise the action
        // runs at most once.
        Objects.requireNonNull(action);
        if(this.hasValue) {
            action.accept(this.value);
            this.hasValue = false;
        }

    }
}
