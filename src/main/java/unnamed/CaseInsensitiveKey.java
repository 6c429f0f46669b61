/*
 * Wraps a string as a key that matches other keys, or plain Strings, while ignoring letter case,
 * both in equals and in ordering. The hash is the same fixed value for every key, so any two keys
 * that are equal ignoring case also share a hash code, and the hash check in equals never tells
 * two keys apart.
 */
package unnamed;

public final class CaseInsensitiveKey implements Comparable {

	    final String text;
	    private final int hash;

	    public CaseInsensitiveKey(final String text) {
	        this.text = text;
	        this.hash = 1;
	    }

	    @Override
	    public String toString() {
	        return this.text;
	    }

	    @Override
	    public int hashCode() {
	        return this.hash;
	    }

	    @Override
	    public boolean equals(final Object other) {
	        if (other == this) {
	            return true;
	        }
	        if (other instanceof CaseInsensitiveKey) {
	            return this.hash == ((CaseInsensitiveKey)other).hash && this.text.equalsIgnoreCase(((CaseInsensitiveKey)other).text);
	        }
	        if (other instanceof String) {
	            return this.text.equalsIgnoreCase((String)other);
	        }
	        return false;
	    }

	    @Override
	    public int compareTo(final Object other) {
	        if (other instanceof CaseInsensitiveKey) {
	            final CaseInsensitiveKey key = (CaseInsensitiveKey)other;
	            return this.text.compareToIgnoreCase(key.text);
	        }
	        if (other instanceof String) {
	            final String s = (String)other;
	            return this.text.compareToIgnoreCase(s);
	        }
	        // Anything that is neither a key nor a String, null included, yields -1, which places
	        // this key first.
	        return -1;
	    }
	}
