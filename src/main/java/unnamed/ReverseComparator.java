/*
 * Reverses a comparator's order by swapping the arguments it passes on.
 */
package unnamed;

import java.util.Comparator;

class ReverseComparator implements Comparator {

    final Comparator delegate;

    ReverseComparator(final Comparator c) {

        // This is checked only when assertions are enabled.
        assert c != null;

        this.delegate = c;
    }

    /** Overrides java.util.Comparator. */
    public int compare(final Object o1, final Object o2) {
        return delegate.compare(o2, o1);
    }

    /** Overrides java.util.Comparator. */
    public boolean equals(final Object obj) {
        return obj == this || ((obj instanceof ReverseComparator) &&
                delegate.equals(((ReverseComparator) obj).delegate));
    }

    /** Overrides java.util.Comparator. */
    public int hashCode() {

        // Flipping the sign bit makes the hash differ from the delegate's own.
        return delegate.hashCode() ^ 0x80000000;
    }

    /** Overrides java.util.Comparator. */
    public Comparator reversed() {
        // The delegate is returned directly, since reversing twice restores its order.
        return delegate;
    }
}
