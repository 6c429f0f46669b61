/*
 * A bounded map backed by a LinkedHashMap, so iteration follows insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class InsertionOrderedMap extends AbstractBoundedMap {
	public InsertionOrderedMap() {
		super();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public InsertionOrderedMap(Map map) {
		super(map);
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Map createMap() {
		// The initial capacity is the maximum size plus one.
		return new LinkedHashMap(getMaxSize() + 1);
	}
}
