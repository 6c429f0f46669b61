/*
 * Static string utilities: null-tolerant equality and length checks, hex conversion of byte
 * arrays, wildcard-to-regex translation, two edit distances, random letter strings, charset
 * encoding and a case-insensitive hash. The methods share no state beyond the DIGITS table that
 * bytesToHex reads through hexDigit. The private constructor keeps the class from being
 * instantiated.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public final class StringHelper {

    public static final String PATH_SEPARATOR = "/";

    private StringHelper() {
    }

    /**
     * Two nulls compare equal and a null never equals a non-null, because the fallback compares
     * references only when at least one side is null; the three variants below follow the same
     * rule.
     */
    public static boolean isEqual(String val, String val2) {
        return val != null && val2 != null ? val.equals(val2) : val == val2;
    }

    public static boolean isEqualIgnoreCase(String val, String val2) {
        return val != null && val2 != null ? val.equalsIgnoreCase(val2) : val == val2;
    }

    public static boolean isEqualTrimmed(String val, String val2) {
        return val != null && val2 != null ? val.trim().equals(val2.trim()) : val == val2;
    }

    public static boolean isEqualIgnoreCaseTrimmed(String val, String val2) {
        return val != null && val2 != null ? val.trim().equalsIgnoreCase(val2.trim()) : val == val2;
    }

    /**
     * Null, empty and whitespace-only strings are all blank, since trimmedLength maps null to 0.
     */
    public static boolean isBlank(String val) {
        return trimmedLength(val) == 0;
    }

    public static boolean isNotBlank(String val) {
        return trimmedLength(val) != 0;
    }

    public static int rawLength(String val) {
        return val == null ? 0 : val.length();
    }

    public static int trimmedLength(String val) {
        return val == null ? 0 : val.trim().length();
    }

    /**
     * A null key gives -1, the same result as a character that is not found.
     */
    public static int lastIndexOfChar(String key, char prefix) {
        return key == null ? -1 : key.lastIndexOf(prefix);
    }

    /**
     * Reads two hex digits per byte, high digit first, so "1F" becomes 1*16+15 = 31. An odd-length
     * string yields null rather than a partial array.
     */
    public static byte[] hexToBytes(String val) {
        int bLen = val.length();
        if (bLen % 2 != 0)
            return null;

        byte[] out = new byte[bLen / 2];
        int pos = 0;
        for (int i = 0; i < bLen; i += 2) {
            byte first = (byte) Character.digit(val.charAt(i), 16);
            byte last = (byte) Character.digit(val.charAt(i + 1), 16);
            out[pos++] = (byte) (first * 16 + last);
        }
        return out;
    }

    /**
     * Writes each byte as two upper-case hex digits, high nibble first, so the output is twice the
     * input length, which is the capacity the shift reserves.
     */
    public static String bytesToHex(byte[] hash) {
        StringBuilder hex = new StringBuilder(hash.length << 1);
        for (byte aHash : hash) {
            // The shift sign-extends negative bytes, but hexDigit masks to the low four bits, so
            // byte -1 (0xFF) still gives "F" for each nibble.
            hex.append(hexDigit((aHash >> 4)));
            hex.append(hexDigit((aHash & 0xf)));
        }
        return hex.toString();
    }

    private final static char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static char hexDigit(int x) {
        return DIGITS[x & 0xf];
    }

    public static int countChar(String str, char ch) {
        // A whitespace-only string counts as blank here, so counting ' ' in a string of three
        // spaces gives 0.
        if (isBlank(str))
            return 0;

        int res = 0;
        for (int i = 0, len = str.length(); i < len; ++i) {
            if (str.charAt(i) == ch)
                ++res;
        }
        return res;
    }

    /**
     * Anchors the pattern with ^ and $ so the whole input must match. A '*' becomes ".*", a '?'
     * becomes '.', and regex metacharacters are escaped, so "a*.txt" becomes "^a.*\.txt$".
     */
    public static String wildcardToRegex(String wildcard) {
        StringBuilder s = new StringBuilder(wildcard.length());
        s.append('^');
        for (int i = 0, l = wildcard.length(); i < l; i++) {
            char c = wildcard.charAt(i);
            switch (c) {
                case '*':
                    s.append(".*");
                    break;
                case '?':
                    s.append('.');
                    break;
                // escape special regexp-characters
                case '(':
                case ')':
                case '[':
                case ']':
                case '$':
                case '^':
                case '.':
                case '{':
                case '}':
                case '|':
                case '+':
                case '\\':
                    s.append('\\');
                    s.append(c);
                    break;
                default:
                    s.append(c);
                    break;
            }
        }
        s.append('$');
        return s.toString();
    }

    /**
     * Keeps only two rows of the edit-distance table: costs holds the previous row and newCosts
     * the current one, so memory grows with rhs alone. A null or empty String on either side makes
     * the distance the other side's length. "kitten" against "sitting" gives 3.
     */
    public static int levenshteinDistance(CharSequence lhs, CharSequence rhs) {
        if (lhs == null || "".equals(lhs))
            return rhs == null || "".equals(rhs) ? 0 : rhs.length();

        if (rhs == null || "".equals(rhs))
            return lhs == null || "".equals(lhs) ? 0 : lhs.length();

        int[] costs = new int[rhs.length() + 1];
        int[] newCosts = new int[rhs.length() + 1];
        for (int i = 0; i < costs.length; ++i) {
            costs[i] = i;
        }
        int lLen = lhs.length();
        int rLen = rhs.length();
        for (int i = 0; i < lLen; ++i) {
            newCosts[0] = i + 1;
            for (int j = 0; j < rLen; ++j) {
                int newCost = lhs.charAt(i) == rhs.charAt(j) ? 0 : 1;
                // The three candidates are insertion (newCosts[j] + 1), deletion (costs[j + 1] +
                // 1) and a match or substitution (costs[j] + newCost).
                newCosts[j + 1] = (int) MathHelper.min(newCosts[j] + 1,
                        costs[j + 1] + 1,
                        costs[j] + newCost);
            }
            // The finished row becomes the previous row for the next character of lhs.
            System.arraycopy(newCosts, 0, costs, 0, costs.length);
        }
        return newCosts[rhs.length()];
    }

    /**
     * Fills the full (lLen+1) by (rLen+1) table and also counts a swap of two adjacent characters
     * as one edit. Each substring is edited at most once, so "ab" against "ba" gives 1 here but 2
     * with levenshteinDistance.
     */
    public static int damerauLevenshteinDistance(CharSequence lhs, CharSequence rhs) {
        if (lhs == null || "".equals(lhs))
            return rhs == null || "".equals(rhs) ? 0 : rhs.length();

        if (rhs == null || "".equals(rhs))
            return lhs == null || "".equals(lhs) ? 0 : lhs.length();

        int lLen = lhs.length();
        int rLen = rhs.length();
        int[][] res = new int[lLen + 1][rLen + 1];
        for (int i = 0; i <= lLen; ++i)
            res[i][0] = i;
        for (int i = 0; i <= rLen; ++i)
            res[0][i] = i;

        for (int i = 1; i <= lLen; i++) {
            for (int j = 1; j <= rLen; j++) {
                int cost = lhs.charAt(i - 1) == rhs.charAt(j - 1) ? 0 : 1;
                res[i][j] = (int) MathHelper.min(res[i - 1][j] + 1,
                        res[i][j - 1] + 1,
                        res[i - 1][j - 1] + cost); // substitution
                // Needs i and j of at least 2 to look back two characters. For "ab" and "ba" at i
                // = j = 2, res[0][0] + 1 = 1 beats the other candidates, which are each 2.
                if (i != 1 && j != 1 && lhs.charAt(i - 1) == rhs.charAt(j - 2) && lhs.charAt(i - 2) == rhs.charAt(j - 1))
                    res[i][j] = (int) MathHelper.min(res[i][j], res[i - 2][j - 2] + cost); // transposition
            }
        }
        return res[lLen][rLen];
    }

    public static String randomString(Random rnd, int minSize, int maxSize) {
        StringBuilder sb = new StringBuilder();
        // The length is drawn from minSize to maxSize inclusive: with 3 and 5, nextInt(3) gives 0
        // to 2, so the size is 3 to 5. A maxSize below minSize makes the bound non-positive, and
        // nextInt throws IllegalArgumentException.
        int sz = minSize + rnd.nextInt(maxSize - minSize + 1);
        for (int i = 0; i < sz; ++i) {
            // Only the first letter is upper case, giving strings like "Qxkd".
            sb.append(randomLetter(rnd, i == 0));
        }
        return sb.toString();
    }

    public static String randomLetter(Random rnd, boolean isUpper) {
        int let = rnd.nextInt(26);
        return isUpper ? "" + (char) ('A' + let) : "" + (char) ('a' + let);
    }

    /**
     * A null string gives null. An unknown charset name is rethrown as an unchecked
     * IllegalArgumentException, so callers need no checked handler.
     */
    public static byte[] encodeString(String s, String charsetName) {
        try {
            return s == null ? null : s.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(String.format("Encoding (%s) is not supported by your JVM", charsetName), e);
        }
    }

    public static String decodeUtf8(byte[] utf8) {
        return decodeString(utf8, "UTF-8");
    }

    public static byte[] encodeUtf8(String s) {
        return encodeString(s, "UTF-8");
    }

    public static String decodeString(byte[] buf, String charsetName) {
        try {
            return buf == null ? null : new String(buf, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(String.format("Encoding (%s) is not supported by your JVM", charsetName), e);
        }
    }

    /**
     * Behaves the same as decodeUtf8.
     */
    public static String toStringUtf8(byte[] buf) {
        return decodeString(buf, "UTF-8");
    }

    /**
     * Follows the String.hashCode recurrence over lower-cased characters, so "AB" and "ab" both
     * give 97*31+98 = 3105. The int arithmetic wraps on overflow, and null hashes to 0.
     */
    public static int caseInsensitiveHash(String s) {
        if (s == null)
            return 0;
        int res = 0;
        for (int i = 0, len = s.length(); i < len; ++i) {
            res = res * 31 + Character.toLowerCase(s.charAt(i));
        }
        return res;
    }
}
