/*
 * Presents a deque as a Queue that inserts and removes at the same end, the front, so elements
 * come back in last-in, first-out order. Every method forwards to the wrapped deque, which is held
 * by reference, so changes made through either one are seen by both.
 */
package unnamed;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.Queue;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

class DequeAsQueue<E> extends AbstractQueue<E>
    implements Queue<E>
{
    private final Deque<E> deque;

    DequeAsQueue(Deque<E> deque)
    {
        this.deque = deque;
    }

    /**
     * add and offer both push at the front: after add(a) then add(b), poll returns b.
     */
    public boolean add(E e)
    {
        deque.addFirst(e);
        return true;
    }

    /**
     * Returns the deque's own answer, which a deque with a capacity limit may make false.
     */
    public boolean offer(E e)
    {
        return deque.offerFirst(e);
    }

    public E poll()
    {
        return deque.pollFirst();
    }

    /**
     * remove and element throw on an empty deque, while poll and peek return null.
     */
    public E remove()
    {
        return deque.removeFirst();
    }

    public E peek()
    {
        return deque.peekFirst();
    }

    public E element()
    {
        return deque.getFirst();
    }

    public void clear()
    {
        deque.clear();
    }

    public int size()
    {
        return deque.size();
    }

    public boolean isEmpty()
    {
        return deque.isEmpty();
    }

    public boolean contains(Object o)
    {
        return deque.contains(o);
    }

    public boolean remove(Object o)
    {
        return deque.remove(o);
    }

    /**
     * Iteration runs from front to back, the same order in which poll would remove the elements.
     */
    public Iterator<E> iterator()
    {
        return deque.iterator();
    }

    public Object[] toArray()
    {
        return deque.toArray();
    }

    public <T> T[] toArray(T[] a)
    {
        return deque.toArray(a);
    }

    public String toString()
    {
        return deque.toString();
    }

    public boolean containsAll(Collection<?> c)
    {
        return deque.containsAll(c);
    }

    public boolean removeAll(Collection<?> c)
    {
        return deque.removeAll(c);
    }

    public boolean retainAll(Collection<?> c)
    {
        return deque.retainAll(c);
    }

    public void forEach(Consumer<? super E> action)
    {
        deque.forEach(action);
    }

    public boolean removeIf(Predicate<? super E> filter)
    {
        return deque.removeIf(filter);
    }

    public Spliterator<E> spliterator()
    {
        return deque.spliterator();
    }

    public Stream<E> stream()
    {
        return deque.stream();
    }

    public Stream<E> parallelStream()
    {
        return deque.parallelStream();
    }
}
