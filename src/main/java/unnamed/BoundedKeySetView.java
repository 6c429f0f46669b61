/*
 * Presents the keys of an AbstractBoundedMap as a Set. Size, clear and contains go straight to the
 * map, and each removal reports success by comparing the map's size before and after.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class BoundedKeySetView extends AbstractSet {

   final AbstractBoundedMap map;
   Iterator iterator;
   Map.Entry currentEntry = null;

   BoundedKeySetView(AbstractBoundedMap map) {
      this.map = map;
   }

   public Iterator iterator() {
      // Each call replaces the shared field with a fresh iterator over the backing map's entries
      // before the key iterator is built on this view.
      iterator = this.map.getBackingMap().entrySet().iterator();
      return new MapKeyIterator(this);
   }

   public int size() {
      return this.map.size();
   }

   public void clear() {
      this.map.clear();
   }

   public boolean contains(Object key) {
      return this.map.containsKey(key);
   }

   public boolean remove(Object key) {
      int oldSize = this.size();
      this.map.remove(key);
      return this.size() != oldSize;
   }

   public boolean removeAll(Collection collection) {
      int oldSize = this.size();
      Iterator it = collection.iterator();

      while(it.hasNext()) {
         this.map.remove(it.next());
      }

      return this.size() != oldSize;
   }

   public boolean retainAll(Collection collection) {
      // The wanted keys are first gathered with null values in a separate map, so each test below
      // is a containsKey lookup. Keys missing there are dropped through the iterator's remove.
      Map retained = new ForwardingBoundedMap(this);
      Iterator it = collection.iterator();

      while(it.hasNext()) {
         retained.put(it.next(), (Object)null);
      }

      int oldSize = this.size();
      it = this.map.keySet().iterator();

      while(it.hasNext()) {
         Object key = it.next();
         if(!retained.containsKey(key)) {
            it.remove();
         }
      }

      return this.size() != oldSize;
   }
}
