/*
 * Wraps a list so each list operation runs while holding one shared mutex, which
 * SynchronizedCollection also uses for the collection methods. Sublists are wrapped with the same
 * mutex, so a view and its parent never run at the same time. Iterators are the one part left
 * unlocked.
 */
package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.function.UnaryOperator;

class SynchronizedList<E>
	extends SynchronizedCollection<E>
	implements List<E> 
{
	final List<E> list;

	SynchronizedList(List<E> list) 
	{
		super(list);
		this.list = list;
	}
	
	/**
	 * Lets a caller supply the lock, as subList does to share its parent's lock.
	 */
	SynchronizedList(List<E> list, Object mutex) 
	{
		super(list, mutex);
		this.list = list;
	}

	public boolean equals(Object o) 
	{
		// Identity is checked before locking, so comparing the list with itself never takes the
		// mutex.
		if (this == o)
			return true;
		
		synchronized (this.mutex ) 
		{
			return list.equals(o);
		}
	}
	
	public int hashCode() 
	{
		synchronized (this.mutex) 
		{
			return list.hashCode();
		}
	}

	@Override
	public E get(int index) 
	{
		synchronized (this.mutex) 
		{
			return list.get(index);
		}
	}
	
	@Override
	public E set(int index, E element) 
	{
		synchronized (this.mutex) 
		{
			return list.set(index, element);
		}
	}
	
	@Override
	public void add(int index, E element) 
	{
		synchronized (this.mutex) 
		{
			list.add(index, element);
		}
	}
	
	@Override
	public E remove(int index) 
	{
		synchronized (this.mutex) 
		{
			return list.remove(index);
		}
	}

	@Override
	public int indexOf(Object o) 
	{
		synchronized (this.mutex) 
		{
			return list.indexOf(o);
		}
	}
	
	@Override
	public int lastIndexOf(Object o) 
	{
		synchronized (this.mutex) 
		{
			return list.lastIndexOf(o);
		}
	}
	
	@Override
	public boolean addAll(int index, Collection<? extends E> c) 
	{
		synchronized (this.mutex) 
		{
			return list.addAll(index, c);
		}
	}

	@Override
	public ListIterator<E> listIterator() 
	{
		return list.listIterator(); // Must be manually synched by user
	}
	
	@Override
	public ListIterator<E> listIterator(int index) 
	{
		return list.listIterator(index); // Must be manually synched by user
	}
	
	@Override
	public List<E> subList(int fromIndex, int toIndex) 
	{
		synchronized (this.mutex) 
		{
			// The sublist is a live window on list, and passing this.mutex makes it lock on the
			// same object as its parent.
			return new SynchronizedList<E>(
				list.subList(fromIndex, toIndex), 
				this.mutex);
		}
	}
	
	@Override
	public void replaceAll(UnaryOperator<E> operator) 
	{
		synchronized (this.mutex) 
		{
			list.replaceAll(operator);
		}
	}
	
	@Override
	public void sort(Comparator<? super E> c) 
	{
		synchronized (this.mutex) 
		{
			list.sort(c);
		}
	}

	/**
	 * Returns a random-access variant when the backing list supports
	 * random access, otherwise this instance.
	 */
	private Object readResolve() 
	{
		// Serialization calls this after reading an instance and uses the returned object in its
		// place.
		return (list instanceof RandomAccess ?
			new RandomAccessSyncList<>(list) : this);
	}
}
