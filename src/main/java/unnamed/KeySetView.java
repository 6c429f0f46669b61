/*
 * Live key view over a ConfigMap's backing map: size, clear, iteration, retainAll, toArray and
 * hashCode read or change the backing map directly, while remove and removeAll go through
 * ConfigMap.remove. Each change method reports true only when the backing map's size changed.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class KeySetView extends AbstractSet {

	KeySetView(ConfigMap configMap) {
		map = configMap;
	}

    @Override
    public boolean contains(Object obj) {
        return map.containsKey(obj);
    }

    @Override
    public boolean remove(Object obj) {
        // Success is judged by a size change, so removing an absent key returns false.
        int prevLength = map.map.size();
        map.remove(obj);
        return map.map.size() != prevLength;
    }

    @Override
    public boolean removeAll(Collection c) {
        int prevLength = map.map.size();
        for (Iterator iterator = c.iterator(); iterator.hasNext(); map.remove(iterator.next()))
        	;
        return map.map.size() != prevLength;
    }

    @Override
    public boolean retainAll(Collection c) {
        // Only the keys matter here; every value is stored as null.
        Map retained = new ConfigMap();
        for (Iterator iterator = c.iterator(); iterator.hasNext(); retained.put(iterator.next(), null))
        	;
        int prevLength = map.map.size();
        Iterator keys = map.map.keySet().iterator();
        
        do {
        	if (!keys.hasNext())
        		break;
        	
        	Object key = keys.next();
        	if (!retained.containsKey(key))
        		keys.remove();
        } while (true);
        
        return map.map.size() != prevLength;
    }

    @Override
    public Object[] toArray() {
        Object aobj[] = new Object[size()];
        int i = 0;
        Object key;

        // CaseInsensitiveKey keys are returned as their toString form, and other keys as stored.
        for (Iterator iterator = map.map.keySet().iterator(); iterator.hasNext(); aobj[i++] = !(key instanceof CaseInsensitiveKey) ? key
                        : ((Object) (key.toString())))
        	key = iterator.next();

        return aobj;
    }

    @Override
    public int size() {
        return map.map.size();
    }

    @Override
    public void clear() {
        map.map.clear();
    }

    @Override
    public int hashCode() {
        int i = 0;
        Object key;

        // Sums the key hash codes, counting a null key as 0, as the Set contract asks.
        for (Iterator iterator = map.map.keySet().iterator(); iterator.hasNext(); i += key != null ? key.hashCode() : 0)
        	key = iterator.next();

        return i;
    }

    @Override
    public Iterator iterator() {
        // The backing iterator is kept in a field, so each call replaces the one stored before.
        iterator = map.map.keySet().iterator();
        return new KeySetIterator(this);
    }

    Iterator iterator;
    final ConfigMap map;
}
