/*
 * Wraps a delegate entry set so that each entry it hands out is a ReadOnlyEntry. This applies to
 * forEach, spliterator, both stream methods, iterator and both toArray methods. contains wraps the
 * probe entry in the same way before asking the delegate. equals holds when the other set has the
 * delegate's size and this view contains every one of its members.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

class EntrySetView3 extends UnmodifiableSet
{
  EntrySetView3(Set delegate) {
    super(delegate);
  }

  /**
   * The consumer never sees a raw delegate entry, only a ReadOnlyEntry made around it.
   */
  static Consumer wrapConsumer(final Consumer consumer) {
    return entry -> consumer.accept(new ReadOnlyEntry((Map.Entry) entry));
  }

  @Override public void forEach(Consumer action) {
    Objects.requireNonNull(action);
    delegate.forEach(wrapConsumer(action));
  }

  @Override public Spliterator spliterator() {
    return new ReadOnlyEntrySpliterator(delegate.spliterator());
  }

  @Override public Stream stream() {
    // Sequential and parallel streams share the same wrapping spliterator and differ only in the
    // parallel flag.
    return StreamSupport.stream(spliterator(), false);
  }

  @Override public Stream parallelStream() {
    return StreamSupport.stream(spliterator(), true);
  }

  @Override public Iterator iterator() {
    return new EntryIterator(this);
  }

  @Override public Object[] toArray()
  {
    Object[] entries = delegate.toArray();

    for (int i = 0; i < entries.length; i++)
    {
      entries[i] = new ReadOnlyEntry((Map.Entry)entries[i]);
    }

    return entries;
  }

  @Override public  Object[] toArray(Object[] array)
  {
    // A zero-length array of the caller's type makes the delegate return an array sized exactly to
    // its entries.
    Object[] r = delegate.toArray(
      array.length == 0 ? array : Arrays.<Object>copyOf(array, 0));

    for (int i = 0; i < r.length; i++)
    {
      r[i] = new ReadOnlyEntry((Map.Entry)r[i]);
    }

    // If the caller's array is too small, the new array is returned. Otherwise the entries are
    // copied in; for example, 3 entries in a length-5 array fill slots 0 to 2, and slot 3 is set
    // to null.
    if (r.length > array.length)
    {
      return r;
    }

    System.arraycopy(r, 0, array, 0, r.length);

    // Terminate the copied elements with a null if the array is larger
    if (array.length > r.length)
    {
      array[r.length] = null;
    }

    return array;
  }

  @Override public boolean contains(Object o)
  {
    if (! (o instanceof Map.Entry))
    {
      return false;
    }
    
    return delegate.contains(
      new ReadOnlyEntry((Map.Entry) o));
  }

  @Override public boolean containsAll(Collection c)
  {
    for (Object o : c)
    {
      if (!contains(o))
      {
        return false;
      }
    }

    return true;
  }

  @Override public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }

    if (!(o instanceof Set))
    {
      return false;
    }

    Set<?> that = (Set<?>) o;
    return that.size() == delegate.size()
      && containsAll(that);
  }
}
