/*
 * Walks an ObjectVector by index from zero, checking against its current elementCount at each
 * step.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class VectorEnumeration implements Enumeration {
    final ObjectVector vector;
    int index;

    VectorEnumeration(ObjectVector vector) {
        this.vector = vector;
        this.index = 0;
    }

    public boolean hasMoreElements() {
        return this.index < this.vector.elementCount;
    }

    public Object nextElement() {
        // The check and the read happen under the vector's lock, which keeps the index from
        // passing elementCount. Past the end it throws.
        synchronized(this.vector) {
            if(this.index < this.vector.elementCount) {
                return this.vector.getAt(this.index++);
            }
        }

        throw new NoSuchElementException("Vector Enumeration");
    }
}
