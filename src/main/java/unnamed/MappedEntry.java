package unnamed;

import java.util.AbstractMap;
import java.util.Map;

/**
 * An entry in a config map
 */
public class MappedEntry extends AbstractMap.SimpleEntry {

	final ConfigMap map;

	public MappedEntry(ConfigMap map, Map.Entry entry) {
		super(entry);
		this.map = map;
	}

	@Override
	public Object getKey() {
		// A CaseInsensitiveKey is unwrapped to its text; getRawKey returns the stored wrapper.
		Object key = super.getKey();

		if (key instanceof CaseInsensitiveKey) {
			return ((CaseInsensitiveKey) key).text;
		}

		return key;
	}

	public Object getRawKey() {
		return super.getKey();
	}

	@Override
	public Object setValue(Object newValue) {
		// Writes through to the backing map using the raw stored key, and keeps this entry's value
		// in step.
		super.setValue(newValue);
		return map.map.put(super.getKey(), newValue);
	}
}
