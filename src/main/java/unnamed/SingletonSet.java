/*
 * A set of exactly one element. size always returns 1, and contains compares with
 * CollectionUtils.eq. Iteration, forEach and spliterator yield the stored value once, and removeIf
 * always throws.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;

class SingletonSet extends AbstractSet {
   private final Object value;

   SingletonSet(Object value) {
      this.value = value;
   }

   public Iterator iterator() {
      return CollectionUtils.singletonIterator(this.value);
   }

   public int size() {
      return 1;
   }

   public boolean contains(Object element) {
      return CollectionUtils.eq(element, this.value);
   }

   public void forEach(Consumer action) {
      action.accept(this.value);
   }

   public Spliterator spliterator() {
      return CollectionUtils.singletonSpliterator(this.value);
   }

   public boolean removeIf(Predicate filter) {
      throw new UnsupportedOperationException();
   }
}
