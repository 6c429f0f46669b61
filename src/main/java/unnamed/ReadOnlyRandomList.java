/*
 * A ReadOnlyList that also carries the RandomAccess marker. subList wraps the backing list's
 * sublist in this same type, so views keep the marker.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

class ReadOnlyRandomList extends ReadOnlyList implements RandomAccess {

        ReadOnlyRandomList(final List list) {
            super(list);
        }

        @Override
        public List subList(final int fromIndex, final int toIndex) {
            return new ReadOnlyRandomList(list.subList(fromIndex, toIndex));
        }

        private Object readOnlyCopy() {
            return new ReadOnlyList(list);
        }
    }
