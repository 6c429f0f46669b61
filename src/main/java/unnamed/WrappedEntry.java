/*
 * Passes reads, equality, hash and text straight to the wrapped entry; only setValue adds a check,
 * using WrappedMap.check.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

/**
 * Entry view whose setValue checks the value against valueClass before writing through.
 */
class WrappedEntry implements Map.Entry {
    private final Map.Entry entry;
    /**
     * Not null-checked here, unlike entry.
     */
    private final Class valueClass;

    WrappedEntry(Map.Entry entry, Class valueClass) {
        this.entry = Objects.requireNonNull(entry);
        this.valueClass = valueClass;
    }

    public Object getKey() {
        return entry.getKey();
    }

    public Object getValue() {
        return entry.getValue();
    }

    /**
     * A value of the wrong type throws ClassCastException before the write, leaving the entry
     * unchanged; null always passes.
     */
    public Object setValue(Object value) {
        WrappedMap.check(value, valueClass);
        return entry.setValue(value);
    }

    public boolean equals(Object o) {
        return o == this || entry.equals(o);
    }

    public int hashCode() {
        return entry.hashCode();
    }

    public String toString() {
        return entry.toString();
    }
}
