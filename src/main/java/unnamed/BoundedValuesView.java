/*
 * Values view of an AbstractBoundedMap: size and clear go to the map, and each iterator() call
 * stores a fresh entry iterator on the view for the ValueIterator it returns.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Map;

class BoundedValuesView extends AbstractCollection {

	BoundedValuesView(AbstractBoundedMap abstractboundedmap) {
        lastEntry = null;
        map = abstractboundedmap;
    }

	@Override
	public Iterator iterator() {
        iterator = map.getBackingMap().entrySet().iterator();
        return new ValueIterator(this);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void clear() {
        map.clear();
    }

    Iterator iterator;
    Map.Entry lastEntry;
    final AbstractBoundedMap map;
}
