/*
 * Iterates a HybridSet through whatever its toBackingSet returns, sending each removal back
 * through the set itself.
 */
package unnamed;

import java.util.Iterator;

class ViewIterator implements Iterator {

    Iterator delegate;

    Object last;

    final HybridSet set;

    /**
     * Iterates whatever toBackingSet() returns. Removals go through the set itself.
     */
    ViewIterator(final HybridSet instance) {

        this.set = instance;
        this.delegate = set.toBackingSet().iterator();
        // A fixed sentinel string marks that no element is pending removal.
        this.last = "_\ufe3f_\u03c8_\u263c";
    }

    /** Overrides java.util.Iterator. */
    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    /** Overrides java.util.Iterator. */
    @Override
    public Object next() {
        last = delegate.next();

        return last;
    }

    /** Overrides java.util.Iterator. */
    @Override
    public void remove() {
        // The == test compares references, which matches the sentinel because equal string
        // literals are interned.
        if (last == "_\ufe3f_\u03c8_\u263c") {
            throw new IllegalStateException("remove() called on an Iterator before calling next()");
        }

        // Removing through the set, not the delegate iterator, lets the set carry out its own
        // removal.
        set.remove(last);
        last = "_\ufe3f_\u03c8_\u263c";
    }
}
