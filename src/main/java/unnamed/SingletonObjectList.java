/*
 * A fixed list of exactly one element, given at construction. size is always 1, get accepts only
 * index 0, and iteration, contains and spliterator go through CollectionUtils helpers built for
 * one element. removeIf and replaceAll throw UnsupportedOperationException, and sort leaves the
 * list as it is.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.RandomAccess;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

class SingletonObjectList extends AbstractList implements RandomAccess
{
	private final Object element;

	SingletonObjectList(final Object o)
	{
		this.element = o;
	}

	@Override
	public Iterator iterator()
	{
		return CollectionUtils.singletonIterator(this.element);
	}

	@Override
	public int size()
	{
		return 1;
	}

	@Override
	public boolean contains(final Object obj)
	{
		return CollectionUtils.containsElement(obj, this.element);
	}

	@Override
	public Object get(final int n)
	{
		if (n != 0)
		{
			// For example, get(1) throws with the message "Index: 1, Size: 1". The same happens
			// for any negative index.
			throw new IndexOutOfBoundsException("Index: " + n + ", Size: 1");
		}
		return this.element;
	}

	@Override
	public void forEach(final Consumer consumer)
	{
		// The consumer is called exactly once, with the single element.
		consumer.accept(this.element);
	}

	@Override
	public boolean removeIf(final Predicate predicate)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void replaceAll(final UnaryOperator unaryOperator)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * A one-element list is already in order, so the comparator is never used.
	 */
	@Override
	public void sort(final Comparator comparator)
	{
		// NOP
	}

	@Override
	public Spliterator spliterator()
	{
		return CollectionUtils.singletonSpliterator(this.element);
	}
}
