/*
 * A bounded map whose storage is a ConfigMap over an empty map and a LinkedHashMap sized one above
 * getMaxSize().
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache
	extends AbstractBoundedMap
{
	
	public LruCache()
	{
		super();
	}
	
	
	public LruCache(Map map)
	{
		super(map);
	}
	
	
	@Override
	protected Map createMap()
	{
		return new ConfigMap(
			Collections.emptyMap(),
			new LinkedHashMap( getMaxSize() + 1 ));
	}


	@Override
	protected boolean isBounded()
	{
		return true;
	}
	
}
