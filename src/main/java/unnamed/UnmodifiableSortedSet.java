/*
 * Adds the SortedSet methods to UnmodifiableSet, keeping the same delegate in a field of the
 * narrower SortedSet type; comparator, first and last read straight through it.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedSet;

class UnmodifiableSortedSet extends UnmodifiableSet implements SortedSet {
    private final SortedSet delegate3;

    UnmodifiableSortedSet(SortedSet delegate) {
        super(delegate);
        this.delegate3 = delegate;
    }

    @Override
    public Comparator comparator() {return this.delegate3.comparator();}

    @Override
    public SortedSet subSet(Object fromElement, Object toElement) {
        // Each range view is wrapped in a new instance, so it reaches callers only through this
        // class.
        return new UnmodifiableSortedSet(delegate3.subSet(fromElement, toElement));}

    @Override
    public SortedSet headSet(Object toElement) {
        return new UnmodifiableSortedSet(delegate3.headSet(toElement));}

    @Override
    public SortedSet tailSet(Object fromElement) {
        return new UnmodifiableSortedSet(delegate3.tailSet(fromElement));}

    @Override
    public Object first() {return delegate3.first();}
    @Override
    public Object last() {return delegate3.last();}
}
