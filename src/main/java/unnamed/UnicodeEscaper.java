/*
 * Converts strings to and from backslash-u escape text. escapeToUnicode walks code points and
 * formats each with toUnicodeEscape, whose lowercase hex zeroPad widens to at least four digits;
 * unescapeUnicode folds backslash-U into backslash-u, splits on it and parses each part as hex.
 */
package unnamed;

public class UnicodeEscaper {

    private static final String LOWER_PREFIX = "\\u";
    private static final String UPPER_PREFIX = "\\U";
    private static final String DOUBLE_UPPER_PREFIX = "\\\\U";
    private static final String DOUBLE_LOWER_PREFIX = "\\\\u";

    /**
     * For every input character cp of sequence, its unicode equivalent (or so in the case of surrogate pairs)
     * are consecutively appended to one query string.
     */
    public static String escapeToUnicode(String original) {
        StringBuilder builder = new StringBuilder();
        // Null or empty input returns an empty string rather than throwing.
        if (original == null || original.isEmpty()) {
            return builder.toString();
        }
        for (int i = 0; i < original.length(); i++) {
            int cp = Character.codePointAt(original, i);
            String unicode = toUnicodeEscape(cp);
            builder.append(unicode);
            // Example: U+1F600 is a surrogate pair; codePointAt yields 0x1F600, written as
            // backslash-u1f600 with five unpadded digits, and the i++ below skips its low
            // surrogate.
            if (Character.isHighSurrogate(original.charAt(i))) {
                i++; // we skip the next cp as its known to be from the same surrogate group
            }
        }
        return builder.toString();
    }

    public static String unescapeUnicode(String unicodeSequence) {

        StringBuilder rawVal = new StringBuilder();

        try {
            String normalized = normalizeUppercaseU(unicodeSequence).trim();
            // Input must start with the two-character prefix, since it is dropped without a check;
            // e.g. backslash-u0041backslash-u0042 leaves 0041backslash-u0042, which splits into
            // 0041 and 0042, giving "AB".
            normalized = normalized.substring(LOWER_PREFIX.length());
            String[] parts = normalized.split(DOUBLE_LOWER_PREFIX);

            for (String part : parts) {
                int cp = Integer.parseInt(part.trim(), 16);
                char[] chars = Character.toChars(cp);
                rawVal.append(chars);
            }

        } catch (Exception e) {
            String errorMessage = "Error occurred while converting unicode sequence String to String";
            throw new IllegalArgumentException(errorMessage, e);
        }

        return rawVal.toString();
    }

    private static String normalizeUppercaseU(String uString) {
        String normalized = uString;
        if (uString != null && uString.contains(UPPER_PREFIX)) {

            // replaceAll reads both arguments as regex and replacement syntax, so each doubled
            // backslash matches or writes one literal backslash.
            normalized = uString.replaceAll(DOUBLE_UPPER_PREFIX, DOUBLE_LOWER_PREFIX);
        }
        return normalized;
    }

    private static String toUnicodeEscape(int cp) {
        StringBuilder unicodeRep = new StringBuilder(LOWER_PREFIX);

        String hex = Integer.toHexString(cp);
        // Integer.toHexString gives a leading 0 only for zero, so code point 0 becomes empty and
        // pads to four zeros; 'A' (65) gives 41, padded to 0041.
        String normalizedHex = (hex.startsWith("0")) ? hex.substring(1) : hex;

        // pad short values to four hex digits
        if (normalizedHex.length() <= 4) {
            unicodeRep.append(zeroPad(normalizedHex.length()));
        }

        unicodeRep.append(normalizedHex);
        return unicodeRep.toString();
    }

    private static String zeroPad(int numZeros) {

        StringBuilder zeroStr = new StringBuilder();

        // Loops 4 - numZeros times, so a length of 2 yields 00 and a length of 4 or more yields
        // nothing.
        for (int i = 0; i < 4 - numZeros; i++) {
            zeroStr.append("0");
        }

        return zeroStr.toString();
    }
}
