package unnamed;

import java.util.Set;

class UnmodifiableSet extends UnmodifiableCollection implements Set {
    /**
     * Creates an immutable set from the specified view.
     *
     * @param delegate the view backing the immutable set.
     * @throws NullPointerException if delegate is null.
     */
    UnmodifiableSet(Set delegate) {
        super(delegate);
    }

    /**
     * Equality and hash come from the delegate, so the wrapper behaves exactly like the backing
     * set in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || delegate.equals(o);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
