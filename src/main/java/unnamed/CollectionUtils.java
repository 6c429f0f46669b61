/*
 * Static factories for the package's singleton, read-only and wrapper views and a shared reverse
 * comparator, plus null-tolerant equality helpers.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.Spliterator;

/**
 * Static helpers of the package's collection classes, after java.util.Collections. The wrapSet and
 * wrapCollection views are read-only; the other wrap* views are type-checked.
 */
final class CollectionUtils {
    /**
     * Private, so the helpers are reached only statically.
     */
    private CollectionUtils() {
    }

    /**
     * Two nulls are equal, null and non-null are not, and otherwise a.equals(b) decides.
     */
    static boolean eq(Object a, Object b) {
        return Objects.equals(a, b);
    }

    static boolean areEqual(Object a, Object b) {
        return eq(a, b);
    }

    /** Whether a one-element collection holding element contains o. */
    static boolean containsElement(Object o, Object element) {
        // Nulls count too, so containsElement(null, null) is true.
        return eq(o, element);
    }

    static <E> Iterator<E> singletonIterator(E e) {
        return new SingleItemIterator<>(e);
    }

    static Spliterator singletonSpliterator(Object e) {
        return new SingleElementSpliterator(e);
    }

    static <T> Set<T> singleton(T o) {
        return new SingletonSet(o);
    }

    static Set wrapSet(Set s) {
        return new UnmodifiableSet(s);
    }

    static Collection wrapCollection(Collection c) {
        return new UnmodifiableCollection(c);
    }

    static SortedMap wrapSortedMap(SortedMap m, Class keyClass, Class valueClass) {
        return new WrappedSortedMap(m, keyClass, valueClass);
    }

    static NavigableMap wrapNavigableMap(NavigableMap m, Class keyClass, Class valueClass) {
        return new WrappedNavigableMap(m, keyClass, valueClass);
    }

    static NavigableSet wrapNavigableSet(NavigableSet s, Class type) {
        // Unlike the map wrappers here, this returns the JDK's checked set, which throws
        // ClassCastException when an element not of type is added.
        return Collections.checkedNavigableSet(s, type);
    }

    static <K,V> NavigableMap<K,V> unmodifiableNavigableMap(NavigableMap<K,V> m) {
        return new UnmodifiableNavigableMap<>(m);
    }

    static <T> NavigableSet<T> unmodifiableNavigableSet(NavigableSet<T> s) {
        return new UnmodifiableNavigableSet(s);
    }

    static Comparator reverseOrder() {
        // Every call returns the same shared instance rather than a new comparator.
        return ReverseNaturalComparator.INSTANCE;
    }
}
