/*
 * HybridSet that reports itself case-insensitive and, when asked for a backing set, supplies a
 * MapBackedSet over a ConfigMap whose HashMap has initial capacity getMaxArraySize() + 1.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class MapBackedSet2<E> extends HybridSet<E> {
  public MapBackedSet2() {
  }

  public MapBackedSet2(Collection<E> collection) {
    super(collection);
  }

  @Override
  protected Set<E> createBackingSet() {
    return new MapBackedSet<>(Collections.emptySet(),
      new ConfigMap(Collections.emptyMap(), new HashMap<>(this.getMaxArraySize() + 1)));
  }

  @Override
  protected boolean isCaseInsensitive() {
    return true;
  }
}
