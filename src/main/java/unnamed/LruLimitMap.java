/*
 * A bounded map: isBounded returns true, and createMap wraps a HashMap sized getMaxSize() + 1 in a
 * ConfigMap with an empty default map.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LruLimitMap extends AbstractBoundedMap {

	public LruLimitMap() {
		super();
	}

	public LruLimitMap(Map defaultMap) {
		super(defaultMap);
	}

	@Override protected Map createMap() {
		return new ConfigMap(Collections.emptyMap(), new HashMap<>(getMaxSize() + 1));
	}

	@Override protected boolean isBounded() {
		return true;
	}
}
