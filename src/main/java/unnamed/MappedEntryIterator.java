/*
 * Wraps each entry from the EntrySetView's shared iterator field in a MappedEntry bound to the
 * view's outer map; hasNext and remove go to that same iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

class MappedEntryIterator implements Iterator
{
  final EntrySetView outer;

  MappedEntryIterator(EntrySetView outer) {
    this.outer = outer;
  }

  @Override public boolean hasNext() {
    return  outer.iterator.hasNext();
  }

  public Map.Entry nextEntry() {
    return new MappedEntry(outer.outer, (Map.Entry) outer.iterator.next());
  }

  @Override public void remove() {
    // Removes the entry last returned by next, through the view's backing iterator.
    outer.iterator.remove();
  }

  @Override public Object next() {
    return nextEntry();
  }
}
