/*
 * A read-only NavigableSet view over a delegate. Lookups such as lower, floor, ceiling and higher
 * are passed to the delegate. pollFirst and pollLast always throw because they would remove
 * elements.
 */
package unnamed;

import java.util.Iterator;
import java.util.NavigableSet;

class UnmodifiableNavigableSet extends UnmodifiableSortedSet implements NavigableSet {
   static final NavigableSet EMPTY = new TreeBackedSet();
   /**
    * Kept typed as NavigableSet so that the navigation methods can call it directly. The
    * superclass receives the same object.
    */
   private final NavigableSet delegate4;

   UnmodifiableNavigableSet(NavigableSet delegate) {
      super(delegate);
      this.delegate4 = delegate;
   }

   public Object lower(Object element) {
      return this.delegate4.lower(element);
   }

   public Object floor(Object element) {
      return this.delegate4.floor(element);
   }

   public Object ceiling(Object element) {
      return this.delegate4.ceiling(element);
   }

   public Object higher(Object element) {
      return this.delegate4.higher(element);
   }

   public Object pollFirst() {
      throw new UnsupportedOperationException();
   }

   public Object pollLast() {
      throw new UnsupportedOperationException();
   }

   /**
    * The descending set and every subset, head set and tail set are wrapped again, so views
    * derived from this one stay read-only too.
    */
   public NavigableSet descendingSet() {
      return new UnmodifiableNavigableSet(this.delegate4.descendingSet());
   }

   public Iterator descendingIterator() {
      return this.descendingSet().iterator();
   }

   public NavigableSet subSet(Object fromElement, boolean fromInclusive, Object toElement, boolean toInclusive) {
      return new UnmodifiableNavigableSet(this.delegate4.subSet(fromElement, fromInclusive, toElement, toInclusive));
   }

   public NavigableSet headSet(Object toElement, boolean inclusive) {
      return new UnmodifiableNavigableSet(this.delegate4.headSet(toElement, inclusive));
   }

   public NavigableSet tailSet(Object fromElement, boolean inclusive) {
      return new UnmodifiableNavigableSet(this.delegate4.tailSet(fromElement, inclusive));
   }
}
