package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The iterator and toArray hand out entries wrapped with valueClass. Adding is always rejected,
 * while removal and clear pass through to the delegate.
 */
class ClassCheckedEntrySet implements Set
{
  private final Set delegate;
  private final Class valueClass;

  ClassCheckedEntrySet(Set delegate, Class valueClass) {
    this.delegate = delegate;
    this.valueClass = valueClass;
  }

  @Override
	public int size() {
    return delegate.size();
  }

  @Override
	public boolean isEmpty() {
    return delegate.isEmpty();
  }

  @Override
	public String toString() {
    return delegate.toString();
  }

  @Override
	public int hashCode() {
    return delegate.hashCode();
  }

  @Override
	public void clear() {
    delegate.clear();
  }

  /**
   * Both add and addAll end in UnsupportedOperationException.
   */
  public boolean addEntry(Map.Entry e) {
    throw new UnsupportedOperationException();
  }

  @Override
	public boolean addAll(Collection coll) {
    throw new UnsupportedOperationException();
  }

  @Override
	public Iterator iterator() {
    return new WrappedEntryIterator(this, delegate.iterator(), valueClass);
  }

  @Override
	public  Object[] toArray()
  {
    Object[] entries = delegate.toArray();
    Object[] array =
      (WrappedEntry.class.isInstance(entries.getClass().getComponentType()))
      ? entries : new Object[entries.length];

    for (int i = 0; i < entries.length; i++)
    {
      // Each raw delegate entry is wrapped with valueClass before it is returned.
      array[i] = wrapEntry((Map.Entry)entries[i], valueClass);
    }

    return array;
  }

  @Override
	public  Object[] toArray(Object[] array)
  {
    // A zero-length array makes the delegate allocate a fresh one. After wrapping, the too-small
    // or copy-and-null-terminate rule of toArray applies.
    Object[] r = delegate.toArray(
      array.length == 0 ? array : Arrays.<Object>copyOf(array, 0));

    for (int i = 0; i < r.length; i++)
    {
      r[i] = wrapEntry((Map.Entry)r[i], valueClass);
    }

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

  @Override
	public boolean contains(Object o)
  {
    if (! (o instanceof Map.Entry))
    {
      return false;
    }

    Map.Entry e = (Map.Entry) o;

    // An entry that is already a WrappedEntry is looked up as it is; any other entry is wrapped
    // with valueClass first.
    return delegate.contains(e instanceof WrappedEntry
      ? (WrappedEntry) e : wrapEntry(e, valueClass));
  }

  @Override
	public boolean containsAll(Collection coll)
  {
    for (Object o : coll)
    {
      if (!contains(o))
      {
        return false;
      }
    }

    return true;
  }

  @Override
	public boolean remove(Object o)
  {
    if (!(o instanceof Map.Entry))
    {
      return false;
    }

    // The entry is copied into a SimpleImmutableEntry, which compares key and value as any
    // Map.Entry does.
    return delegate.remove(
      new AbstractMap.SimpleImmutableEntry<>((Map.Entry)o));
  }

  @Override
	public boolean removeAll(Collection coll) {
    return batchRemove(coll, false);
  }

  @Override
	public boolean retainAll(Collection coll) {
    return batchRemove(coll, true);
  }

  /**
   * With complement false, elements found in coll are removed (removeAll). With true, only those
   * elements are kept (retainAll). Removal goes through the iterator and so reaches the delegate.
   */
  private boolean batchRemove(Collection coll, boolean complement) 
  {
    Objects.requireNonNull(coll);
    boolean modified = false;
    Iterator it = iterator();

    while (it.hasNext())
    {
      // coll is checked against the wrapped entries the iterator yields, not against the raw
      // delegate entries.
      if (coll.contains(it.next()) != complement)
      {
        it.remove();
        modified = true;
      }
    }

    return modified;
  }

  /**
   * Compares the specified object with this set for equality.  Returns
   * {@code true} if the specified object is also a set, the two sets
   * have the same size, and every member of the specified set is
   * contained in this set.
   */
  @Override
	public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }

    if (!(o instanceof Set))
    {
      return false;
    }

    Set c = (Set) o;
    return c.size() == delegate.size() && containsAll(c);
  }

  static WrappedEntry wrapEntry(Map.Entry e, Class valueClass) {
    return new WrappedEntry(e, valueClass);
  }

  @Override
	public boolean add(Object e) {
    return addEntry((Map.Entry) e);
  }
}
