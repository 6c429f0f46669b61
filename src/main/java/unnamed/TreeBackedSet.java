/*
 * Passes a new, empty natural-order TreeSet to UnmodifiableNavigableSet's constructor.
 */
package unnamed;

import java.util.TreeSet;

class TreeBackedSet extends UnmodifiableNavigableSet {
  public TreeBackedSet() {
    super(new TreeSet<>());
    }

  private Object getSentinel() {
    return UnmodifiableNavigableSet.EMPTY;
  }
}
