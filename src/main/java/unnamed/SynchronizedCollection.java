package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

class SynchronizedCollection<E> implements Collection<E> {
    //fields that store the delegate and mutex
    final Collection delegate;
    final Object mutex; // package-private

    /**
     * Constructor for instantiating an object to synchronize access to the given Collection using its intrinsic
     * lock.
     *
     * @param c The collection to wrap and synchronize.
     */
    SynchronizedCollection(Collection c) {
        delegate = Objects.requireNonNull(c);
        mutex = this;
    }

    /**
     * Constructor for instantiating an object to synchronize access to the given Collection using a given mutex
     * object.
     *
     * @param c The collection to wrap and synchronize.
     * @param mutex The external mutex to lock on.
     */
    SynchronizedCollection(Collection c, Object mutex) {
        delegate = Objects.requireNonNull(c);
        this.mutex = Objects.requireNonNull(mutex);
    }

    // the following methods are the implementation of the actual collection interface in a
    // synchronized manner
    @Override
    public int size() {
        synchronized (this.mutex) {
            return delegate.size();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (this.mutex) {
            return delegate.isEmpty();
        }
    }

    @Override
    public boolean contains(Object o) {
        synchronized (this.mutex) {
            return delegate.contains(o);
        }
    }

    @Override
    public Object[] toArray() {
        synchronized (this.mutex) {
            return delegate.toArray();
        }
    }

    @Override
    public <T> T[] toArray(T[] a) {
        synchronized (this.mutex) {
            return (T[]) delegate.toArray(a);
        }
    }

    // concurrent access to the iterator must be handled by the caller
    // therefore, this method is not synchronized
    @Override
    public Iterator iterator() {return delegate.iterator();}

    @Override
    public boolean add(Object o) {
        synchronized (this.mutex) {
            return delegate.add(o);
        }
    }

    @Override
    public boolean remove(Object o) {
        synchronized (this.mutex) {
            return delegate.remove(o);
        }
    }

    @Override
    public boolean containsAll(Collection coll) {
        synchronized (this.mutex) {
            return delegate.containsAll(coll);
        }
    }

    @Override
    public boolean addAll(Collection coll) {
        synchronized (this.mutex) {
            return delegate.addAll(coll);
        }
    }

    @Override
    public boolean removeAll(Collection coll) {
        synchronized (this.mutex) {
            return delegate.removeAll(coll);
        }
    }

    @Override
    public boolean retainAll(Collection coll) {
        synchronized (this.mutex) {
            return delegate.retainAll(coll);
        }
    }

    @Override
    public void clear() {
        synchronized (this.mutex) {
            delegate.clear();
        }
    }

    @Override
    public String toString() {
        synchronized (this.mutex) {
            return delegate.toString();
        }
    }

    // Overrides of the interface's default methods
    @Override
    public void forEach(Consumer action) {
        synchronized (this.mutex) {
            delegate.forEach(action);
        }
    }

    @Override
    public boolean removeIf(Predicate filter) {
        synchronized (this.mutex) {
            return delegate.removeIf(filter);
        }
    }

    // concurrent access to the splititerator must be handled by the caller as well
    @Override
    public Spliterator spliterator() {return delegate.spliterator();}

    // streams are not synchronized either
    @Override
    public Stream stream() {return delegate.stream();}
    @Override
    public Stream parallelStream() {return delegate.parallelStream();}

    // Writes the default serialized form while holding the lock
    private void writeObject(ObjectOutputStream obj) throws IOException {
        synchronized (this.mutex) {
            obj.defaultWriteObject();
        }
    }
}
