/*
 * Adapts a collection to Enumeration. The iterator is taken once at construction, so each instance
 * walks the collection a single time.
 */
package unnamed;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Enumeration that uses an iterator to 
 * provide the contents.
 *
 */
final class IteratorEnumeration implements Enumeration
{
	private final Iterator iterator;
	final Collection collection;
	
	IteratorEnumeration( Collection collection )
	{
		this.collection = collection;
		this.iterator = this.collection.iterator();
	}
	
	public boolean hasMoreElements() 
	{
		return iterator.hasNext();
	}
	
	public Object nextElement()
	{
		return iterator.next();
	}
}
