/*
 * A Map that stores every String key wrapped in CaseInsensitiveKey inside a backing map chosen at
 * construction. Non-String keys are stored as they are. put, get, containsKey and remove all wrap
 * String keys the same way, so they agree with each other. The single-map constructor picks a
 * backing type that matches the source map. keySet and entrySet return KeySetView and EntrySetView
 * objects built over this instance, while unwrap exposes the backing map with its wrapped keys.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class ConfigMap implements Map {
   /**
    * This is the backing store, holding the wrapped keys, and every read and write goes through
    * it.
    */
   final Map map;

   public ConfigMap() {
      // The default backing map is a LinkedHashMap, so iteration follows insertion order.
      this.map = new LinkedHashMap();
   }

   public ConfigMap(int initialCapacity) {
      this.map = new LinkedHashMap(initialCapacity);
   }

   public ConfigMap(int initialCapacity, float loadFactor) {
      this.map = new LinkedHashMap(initialCapacity, loadFactor);
   }

   /**
    * The given target becomes the backing map itself rather than a copy of it, and any entries it
    * already holds stay in it.
    */
   public ConfigMap(Map source, Map target) {
      this.map = this.copyEntries(source, target);
   }

   public ConfigMap(Map source) {
      // The order of checks matters because LinkedHashMap extends HashMap and
      // ConcurrentSkipListMap implements ConcurrentMap. With the parent tested first, those
      // sources would land in the parent's branch. The sorted copies use the no-argument
      // constructors.
      if(source instanceof TreeMap) {
         this.map = this.copyEntries(source, new TreeMap());
      } else if(source instanceof LinkedHashMap) {
         this.map = this.copyEntries(source, new LinkedHashMap(source.size()));
      } else if(source instanceof ConcurrentSkipListMap) {
         this.map = this.copyEntries(source, new ConcurrentSkipListMap());
      } else if(source instanceof ConcurrentMap) {
         this.map = this.copyEntries(source, new ConcurrentHashMap(source.size()));
      } else if(source instanceof WeakHashMap) {
         this.map = this.copyEntries(source, new WeakHashMap(source.size()));
      } else if(source instanceof HashMap) {
         this.map = this.copyEntries(source, new HashMap(source.size()));
      } else {
         // Map types not listed above fall back to a LinkedHashMap sized to the source.
         this.map = this.copyEntries(source, new LinkedHashMap(source.size()));
      }

   }

   // String keys are stored wrapped in CaseInsensitiveKey
   protected Map copyEntries(Map source, Map target) {
      Iterator iterator = source.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Object key;
         // A MappedEntry contributes the key from getRawKey rather than getKey.
         if(this.isEntry(entry)) {
            key = ((MappedEntry)entry).getRawKey();
         } else {
            key = entry.getKey();
         }

         Object storedKey;
         if(key instanceof String) {
            storedKey = new CaseInsensitiveKey((String)key);
         } else {
            storedKey = key;
         }

         // When two source keys produce equal stored keys, the later entry overwrites the earlier
         // one in the target.
         target.put(storedKey, entry.getValue());
      }

      return target;
   }

   private boolean isEntry(Object value) {
      return MappedEntry.class.isInstance(value);
   }

   /**
    * The String key is wrapped exactly as put wraps it, so the lookup uses the same stored key
    * type.
    */
   public Object get(Object key) {
      if(key instanceof String) {
         String text = (String)key;
         return this.map.get(new CaseInsensitiveKey(text));
      } else {
         return this.map.get(key);
      }
   }

   public boolean containsKey(Object key) {
      if(key instanceof String) {
         String text = (String)key;
         return this.map.containsKey(new CaseInsensitiveKey(text));
      } else {
         return this.map.containsKey(key);
      }
   }

   public Object put(Object key, Object value) {
      if(key instanceof String) {
         CaseInsensitiveKey wrapped = new CaseInsensitiveKey((String)key);
         return this.map.put(wrapped, value);
      } else {
         return this.map.put(key, value);
      }
   }

   /**
    * putRaw behaves the same as put: String keys are wrapped and other keys are stored as they
    * are.
    */
   public Object putRaw(Object key, Object value) {
      if(key instanceof String) {
         CaseInsensitiveKey wrapped = new CaseInsensitiveKey((String)key);
         return this.map.put(wrapped, value);
      } else {
         return this.map.put(key, value);
      }
   }

   /**
    * A null source is ignored. Each entry goes through put, so String keys and MappedEntry raw
    * keys get wrapped.
    */
   public void putAll(Map source) {
      if(source != null) {
         Iterator iterator = source.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if(this.isEntry(entry)) {
               this.put(((MappedEntry)entry).getRawKey(), entry.getValue());
            } else {
               this.put(entry.getKey(), entry.getValue());
            }
         }

      }
   }

   public Object remove(Object key) {
      if(key instanceof String) {
         String text = (String)key;
         return this.map.remove(new CaseInsensitiveKey(text));
      } else {
         return this.map.remove(key);
      }
   }

   public int size() {
      return this.map.size();
   }

   public boolean isEmpty() {
      return this.map.isEmpty();
   }

   /**
    * After the size check, each of the other map's keys is looked up through this map's
    * containsKey and get, so the other map's String keys are wrapped before lookup. Values are
    * compared with Objects.equals.
    */
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof Map)) {
         return false;
      } else {
         Map otherMap = (Map)other;
         if(otherMap.size() != this.size()) {
            return false;
         } else {
            Iterator iterator = otherMap.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               Object key = entry.getKey();
               if(!this.containsKey(key)) {
                  return false;
               }

               Object value = entry.getValue();
               if(!Objects.equals(this.get(key), value)) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   /**
    * The hash sums key hash XOR value hash over the backing entries, so it does not depend on
    * iteration order and uses the wrapped keys' hashCode.
    */
   public int hashCode() {
      int hash = 0;

      Iterator iterator = this.map.entrySet().iterator();
      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Object key = entry.getKey();
         int keyHash = key == null?0:key.hashCode();
         Object value = entry.getValue();
         hash += keyHash ^ (value == null?0:value.hashCode());
      }

      return hash;
   }

   public String toString() {
      return this.map.toString();
   }

   public void clear() {
      this.map.clear();
   }

   public boolean containsValue(Object value) {
      return this.map.containsValue(value);
   }

   public Collection values() {
      return this.map.values();
   }

   /**
    * Both minus and plus always throw UnsupportedOperationException.
    */
   public Map minus(Object other) {
      throw new UnsupportedOperationException("Unsupported operation [minus] or [-] between Maps.  Use removeAll() or retainAll() instead.");
   }

   public Map plus(Object other) {
      throw new UnsupportedOperationException("Unsupported operation [plus] or [+] between Maps.  Use putAll() instead.");
   }

   /**
    * Returns the backing map itself, so writes made through it skip key wrapping.
    */
   public Map unwrap() {
      return this.map;
   }

   /**
    * A new view object is built on every call.
    */
   public Set keySet() {
      return new KeySetView(this);
   }

   public Set entrySet() {
      return new EntrySetView(this);
   }
}
