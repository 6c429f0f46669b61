/*
 * A read-only wrapper around a Map.Entry. The constructor rejects null, reads and toString go to
 * the wrapped entry, and setValue always throws.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

class ReadOnlyEntry implements Map.Entry {
   private Map.Entry entry;

   ReadOnlyEntry(Map.Entry entry) {
      this.entry = Objects.requireNonNull(entry);
   }

   public Object getKey() {
      return this.entry.getKey();
   }

   public Object getValue() {
      return this.entry.getValue();
   }

   public Object setValue(Object value) {
      throw new UnsupportedOperationException();
   }

   public int hashCode() {
      return this.entry.hashCode();
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof Map.Entry)) {
         return false;
      } else {
         Map.Entry otherEntry = (Map.Entry)other;
         // Equality compares key and value with CollectionUtils.eq against any Map.Entry, not only
         // other wrappers.
         return CollectionUtils.eq(this.entry.getKey(), otherEntry.getKey()) && CollectionUtils.eq(this.entry.getValue(), otherEntry.getValue());
      }
   }

   public String toString() {
      return this.entry.toString();
   }
}
