/*
 * Provides a singleton comparator that orders Comparable values in descending natural order by
 * swapping the arguments. For example, compare(1, 2) evaluates 2.compareTo(1), which is positive,
 * so 2 sorts before 1.
 */
package unnamed;

import java.util.Comparator;

@SuppressWarnings("unchecked") // raw Comparable
class ReverseNaturalComparator implements Comparator {
  static final ReverseNaturalComparator INSTANCE = new ReverseNaturalComparator();

  private ReverseNaturalComparator() {
  }

  public int compare(Comparable left, Comparable right) {
    return right.compareTo(left);
  }

  private Object sentinelValue() {
    return CollectionUtils.reverseOrder();
  }

  /**
   * Reversing a reversed order yields plain natural order directly instead of wrapping this
   * comparator.
   */
  @Override
  public Comparator reversed() {
    return Comparator.naturalOrder();
  }

  @Override
  public int compare(Object left, Object right) {
    // A non-Comparable argument fails this cast with ClassCastException.
    return compare((Comparable) left, (Comparable) right);
  }
}
