/*
 * Keeps objects in insertion order in a backing array: add appends, remove shifts the later
 * elements left, and getAt checks the index against elementCount rather than the array length.
 */
package unnamed;

import java.util.Arrays;

/**
 * Growable array that locks on itself. modCount counts structural changes, so VectorIterator
 * can fail fast.
 */
class ObjectVector {
    private Object[] elementData = new Object[10];
    int elementCount;
    int modCount;

    synchronized Object getAt(int index) {
        if (index >= elementCount) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        }
        return elementData[index];
    }

    synchronized void add(Object o) {
        modCount++;
        if (elementCount == elementData.length) {
            // A full array doubles in size, so the 10 starting slots become 20, then 40.
            elementData = Arrays.copyOf(elementData, elementCount * 2);
        }
        elementData[elementCount++] = o;
    }

    synchronized Object remove(int index) {
        Object old = getAt(index);
        modCount++;
        // The freed last slot is then nulled.
        System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
        elementData[--elementCount] = null;
        return old;
    }
}
