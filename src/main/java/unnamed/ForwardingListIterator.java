/*
 * Wraps a list iterator owned by a CheckedList and forwards every call to it. The exceptions are
 * set and add, which first pass the element to the owner's checkType. Elements written through the
 * iterator therefore face the owner's type check before they reach the list.
 */
package unnamed;

import java.util.ListIterator;
import java.util.function.Consumer;

class ForwardingListIterator implements ListIterator {
	final ListIterator delegate;
	final CheckedList owner;

	ForwardingListIterator(CheckedList owner, ListIterator delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	public boolean hasNext() {
		return this.delegate.hasNext();
	}

	public Object next() {
		return this.delegate.next();
	}

	public boolean hasPrevious() {
		return this.delegate.hasPrevious();
	}

	public Object previous() {
		return this.delegate.previous();
	}

	public int nextIndex() {
		return this.delegate.nextIndex();
	}

	public int previousIndex() {
		return this.delegate.previousIndex();
	}

	public void remove() {
		this.delegate.remove();
	}

	public void set(Object element) {
		// The check runs before the delegate is touched, so an element that checkType throws on is
		// never stored.
		this.owner.checkType(element);
		this.delegate.set(element);
	}

	public void add(Object element) {
		this.owner.checkType(element);
		this.delegate.add(element);
	}

	public void forEachRemaining(Consumer action) {
		this.delegate.forEachRemaining(action);
	}
}
