/*
 * Adds the RandomAccess marker to a type-checked list, and keeps both the check and the marker on
 * sublists by wrapping the delegate's sublist with the same element type.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

class CheckedRandomAccessList extends CheckedList implements RandomAccess {
   CheckedRandomAccessList(List list, Class type) {
      super(list, type);
   }

   @Override
   public List subList(int fromIndex, int toIndex) {
      return new CheckedRandomAccessList(this.delegate.subList(fromIndex, toIndex), this.type);
   }
}
