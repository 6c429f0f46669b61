package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map over a backing map that subclasses build in createMap(). When isBounded() is true, the
 * first entry the backing map iterates is dropped once more than getMaxSize() entries are held.
 */
abstract class AbstractBoundedMap extends AbstractMap {
    private Map backing;

    AbstractBoundedMap() {
    }

    AbstractBoundedMap(Map map) {
        putAll(map);
    }

    protected abstract Map createMap();

    protected boolean isBounded() {
        return false;
    }

    protected int getMaxSize() {
        return 80;
    }

    /**
     * Built on first use, so a subclass's own fields are set before createMap() reads them
     * (unless the copying constructor already filled the map).
     */
    Map getBackingMap() {
        if (backing == null) {
            backing = createMap();
        }
        return backing;
    }

    /**
     * Removes the entry a view's iterator last returned; null means next() was not called first.
     */
    void removeEntry(Map.Entry entry, Iterator iterator) {
        if (entry == null) {
            throw new IllegalStateException();
        }
        iterator.remove();
    }

    public Object put(Object key, Object value) {
        Map map = getBackingMap();
        Object old = map.put(key, value);
        if (isBounded() && map.size() > getMaxSize()) {
            Iterator eldest = map.keySet().iterator();
            eldest.next();
            eldest.remove();
        }
        return old;
    }

    public Object get(Object key) {
        return getBackingMap().get(key);
    }

    public boolean containsKey(Object key) {
        return getBackingMap().containsKey(key);
    }

    public Object remove(Object key) {
        return getBackingMap().remove(key);
    }

    public int size() {
        return getBackingMap().size();
    }

    public void clear() {
        getBackingMap().clear();
    }

    public Set keySet() {
        return new BoundedKeySetView(this);
    }

    public Collection values() {
        return new BoundedValuesView(this);
    }

    public Set entrySet() {
        return new BoundedEntrySetView(this);
    }
}
