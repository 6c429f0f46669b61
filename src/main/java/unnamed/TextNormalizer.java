package unnamed;

import java.text.Normalizer;

/**
 * Folds text for the word filter, so entries and message words compare like with like.
 */
public class TextNormalizer {

    /** Turns compatibility forms into plain ones (full-width "ａ", "𝐚") and strips accents ("é" gives "e"). */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFKD).replaceAll("\\p{M}+", "");
    }

    /** Makes every whitespace character a plain space; nothing is removed, so word positions are kept. */
    public static String normalizeSpaces(String text) {
        return text.replaceAll("\\s", " ");
    }
}
