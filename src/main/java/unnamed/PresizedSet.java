package unnamed;

import java.util.Collection;
import java.util.Set;

/**
 * HybridSet whose backing set is created with room for one more element than the array size limit.
 */
public class PresizedSet extends HybridSet {

    public PresizedSet () {
        super();
    }

    public PresizedSet (final Collection ca) {
        super(ca);
    }

    @Override
    protected Set createBackingSet() {
        // Example: an array size limit of 8 gives a backing set sized for 9.
        return new MapBackedSet(getMaxArraySize() + 1);
    }

    @Override
    protected boolean isCaseInsensitive() {
        // Always reports true for this subclass.
        return true;
    }
}
