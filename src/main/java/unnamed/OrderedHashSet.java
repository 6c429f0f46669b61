package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * HybridSet backed by a LinkedHashSet, keeping insertion order.
 *
 */
public class OrderedHashSet extends HybridSet
{
	public OrderedHashSet()
	{
		super();
	}

	public OrderedHashSet( Collection contents )
	{
		super( contents );
	}

	protected Set createBackingSet()
	{
		// The initial capacity is one above getMaxArraySize(). LinkedHashSet keeps insertion order
		// when iterating.
		return new LinkedHashSet( this.getMaxArraySize() + 1 );
	}
}
