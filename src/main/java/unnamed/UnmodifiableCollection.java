/*
 * Wraps a non-null collection as a read-only view. Size, lookup, array, stream, spliterator and
 * forEach calls pass straight to the wrapped collection, while add, remove, addAll, removeAll,
 * retainAll, clear and removeIf throw UnsupportedOperationException. Changes made directly to the
 * wrapped collection show through the view.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

class UnmodifiableCollection implements Collection {
    final Collection delegate;

    /**
     * Null is rejected here, so no other method needs a null check on the delegate.
     */
    UnmodifiableCollection(Collection c) {
        if (c == null) {
            throw new NullPointerException();
        }
        this.delegate = c;
    }
    
    public int size() {
        return this.delegate.size();
    }
    
    public boolean isEmpty() {
        return this.delegate.isEmpty();
    }
    
    public boolean contains(Object o) {
        return this.delegate.contains(o);
    }
    
    public Object[] toArray() {
        return this.delegate.toArray();
    }
    
    public Object[] toArray(Object[] a) {
        return this.delegate.toArray(a);
    }
    
    public String toString() {
        return this.delegate.toString();
    }
    
    /**
     * Iteration goes through an UnmodifiableIterator built around this wrapper, not the delegate's
     * own iterator.
     */
    public Iterator iterator() {
        return new UnmodifiableIterator(this);
    }
    
    public boolean add(Object e) {
        throw new UnsupportedOperationException();
    }
    
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }
    
    public boolean containsAll(Collection coll) {
        return this.delegate.containsAll(coll);
    }
    
    public boolean addAll(Collection coll) {
        throw new UnsupportedOperationException();
    }
    
    public boolean removeAll(Collection coll) {
        throw new UnsupportedOperationException();
    }
    
    public boolean retainAll(Collection coll) {
        throw new UnsupportedOperationException();
    }
    
    public void clear() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The action is handed to the delegate as is and receives its elements directly.
     */
    public void forEach(Consumer action) {
        this.delegate.forEach(action);
    }
    
    public boolean removeIf(Predicate filter) {
        throw new UnsupportedOperationException();
    }
    
    public Spliterator spliterator() {
        return this.delegate.spliterator();
    }
    
    public Stream stream() {
        return this.delegate.stream();
    }
    
    public Stream parallelStream() {
        return this.delegate.parallelStream();
    }
    
}
