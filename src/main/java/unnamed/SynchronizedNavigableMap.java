/*
 * Wraps a NavigableMap so each navigation, polling and view call runs while holding one shared
 * lock object. Each view it returns, whether the descending map, the key sets or a sub, head or
 * tail map, is wrapped again with the same lock, so locking on that object guards all the views
 * together. The SortedMap range methods are answered through their navigable forms, which lets
 * them return synchronized navigable maps as well.
 */
package unnamed;

import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedMap;

class SynchronizedNavigableMap extends SynchronizedSortedMap implements NavigableMap {
   /**
    * Kept as a NavigableMap reference so the navigation methods can reach it; it is the same map
    * passed to the superclass.
    */
   private final NavigableMap backingMap;

   SynchronizedNavigableMap(NavigableMap map) {
      super(map);
      this.backingMap = map;
   }

   /**
    * Used for views, so a view and the map it came from lock on the same object.
    */
   SynchronizedNavigableMap(NavigableMap map, Object mutex) {
      super(map, mutex);
      this.backingMap = map;
   }

   @Override
   public Map.Entry lowerEntry(Object key) {
      synchronized(this.mutex) {
         return this.backingMap.lowerEntry(key);
      }
   }

   @Override
   public Object lowerKey(Object key) {
      synchronized(this.mutex) {
         return this.backingMap.lowerKey(key);
      }
   }

   @Override
   public Map.Entry floorEntry(Object key) {
      synchronized(this.mutex) {
         return this.backingMap.floorEntry(key);
      }
   }

   @Override
   public Object floorKey(Object key) {
      synchronized(this.mutex) {
         return this.backingMap.floorKey(key);
      }
   }

   @Override
   public Map.Entry ceilingEntry(Object key) {
      synchronized(this.mutex) {
         return this.backingMap.ceilingEntry(key);
      }
   }

   @Override
   public Object ceilingKey(Object key) {
      synchronized(this.mutex) {
         return this.backingMap.ceilingKey(key);
      }
   }

   @Override
   public Map.Entry higherEntry(Object key) {
      synchronized(this.mutex) {
         return this.backingMap.higherEntry(key);
      }
   }

   @Override
   public Object higherKey(Object key) {
      synchronized(this.mutex) {
         return this.backingMap.higherKey(key);
      }
   }

   @Override
   public Map.Entry firstEntry() {
      synchronized(this.mutex) {
         return this.backingMap.firstEntry();
      }
   }

   @Override
   public Map.Entry lastEntry() {
      synchronized(this.mutex) {
         return this.backingMap.lastEntry();
      }
   }

   /**
    * Polling removes the entry, so the read and the removal happen under the same lock.
    */
   @Override
   public Map.Entry pollFirstEntry() {
      synchronized(this.mutex) {
         return this.backingMap.pollFirstEntry();
      }
   }

   @Override
   public Map.Entry pollLastEntry() {
      synchronized(this.mutex) {
         return this.backingMap.pollLastEntry();
      }
   }

   @Override
   public NavigableMap descendingMap() {
      synchronized(this.mutex) {
         return new SynchronizedNavigableMap(this.backingMap.descendingMap(), this.mutex);
      }
   }

   public NavigableSet keySetView() {
      return this.navigableKeySet();
   }

   @Override
   public NavigableSet navigableKeySet() {
      synchronized(this.mutex) {
         return new SynchronizedNavigableSet(this.backingMap.navigableKeySet(), this.mutex);
      }
   }

   @Override
   public NavigableSet descendingKeySet() {
      synchronized(this.mutex) {
         return new SynchronizedNavigableSet(this.backingMap.descendingKeySet(), this.mutex);
      }
   }

   /**
    * The lower bound is inclusive and the upper bound exclusive, as SortedMap requires; on keys 1
    * to 5, subMap(2, 4) holds 2 and 3.
    */
   @Override
   public SortedMap subMap(Object fromKey, Object toKey) {
      synchronized(this.mutex) {
         return new SynchronizedNavigableMap(this.backingMap.subMap(fromKey, true, toKey, false), this.mutex);
      }
   }

   /**
    * toKey itself is left out, so headMap(3) on keys 1 to 5 holds 1 and 2.
    */
   @Override
   public SortedMap headMap(Object toKey) {
      synchronized(this.mutex) {
         return new SynchronizedNavigableMap(this.backingMap.headMap(toKey, false), this.mutex);
      }
   }

   /**
    * fromKey itself is included, so tailMap(3) on keys 1 to 5 holds 3, 4 and 5.
    */
   @Override
   public SortedMap tailMap(Object fromKey) {
      synchronized(this.mutex) {
         return new SynchronizedNavigableMap(this.backingMap.tailMap(fromKey, true), this.mutex);
      }
   }

   @Override
   public NavigableMap subMap(Object fromKey, boolean fromInclusive, Object toKey, boolean toInclusive) {
      synchronized(this.mutex) {
         return new SynchronizedNavigableMap(this.backingMap.subMap(fromKey, fromInclusive, toKey, toInclusive), this.mutex);
      }
   }

   @Override
   public NavigableMap headMap(Object toKey, boolean inclusive) {
      synchronized(this.mutex) {
         return new SynchronizedNavigableMap(this.backingMap.headMap(toKey, inclusive), this.mutex);
      }
   }

   @Override
   public NavigableMap tailMap(Object fromKey, boolean inclusive) {
      synchronized(this.mutex) {
         return new SynchronizedNavigableMap(this.backingMap.tailMap(fromKey, inclusive), this.mutex);
      }
   }

   /**
    * keySet goes through keySetView, so it returns the synchronized navigable key set rather than
    * a plain Set.
    */
   @Override
   public Set keySet() {
      return this.keySetView();
   }
}
