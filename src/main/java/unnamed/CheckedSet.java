package unnamed;

import java.util.Set;

class CheckedSet extends CheckedCollection implements Set {
    /**
     * Create a new instance of <code>CheckedSet</code>.
     *
     * @param s The source Set
     * @param type The Class passed on to the parent collection
     */
    CheckedSet(Set s, Class type) {
        super(s, type);
    }

    // Compliance with Set Interface
    @Override
    public boolean equals(Object o) {return o == this || this.collection.equals(o);}
    @Override
    public int hashCode() {return this.collection.hashCode();}
}
