package unnamed;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Folds look-alike text for the word filter, so entries and message words compare like with like.
 * Case, spaces, punctuation and "::" prefixes are kept.
 */
public class TextNormalizer {

    /** Cyrillic and Greek letters that look like Latin ones, and the Latin letter each stands for. */
    static final String LOOKALIKES = "аеорсухкмтіјѕԁһАВЕКМНОРСТХУІЈЅαοιρτυνκεΑΒΕΖΗΙΚΜΝΟΡΤΥΧ";
    static final String LATIN = "aeopcyxkmtijsdhABEKMHOPCTXYIJSaoiptuvkeABEZHIKMNOPTYX";

    static final Pattern INVISIBLE = Pattern.compile("\\p{Cf}+");
    static final Pattern LATIN_MARKS = Pattern.compile("(?<=[A-Za-z])\\p{M}+");
    static final Pattern WORD = Pattern.compile("\\S+");

    /**
     * Drops invisible format characters (zero-width spaces, soft hyphens), turns compatibility forms
     * into plain ones (full-width "ａ", "𝐚" and ligatures), strips accents from Latin letters
     * ("é" gives "e"), and in a word that mixes Latin with Cyrillic or Greek look-alikes ("bаd" with
     * a Cyrillic "а") replaces the look-alikes with Latin letters. Words wholly in another script
     * stay as they are.
     */
    public static String normalize(String text) {
        String result = INVISIBLE.matcher(text).replaceAll("");
        result = LATIN_MARKS.matcher(Normalizer.normalize(result, Normalizer.Form.NFKD)).replaceAll("");
        result = Normalizer.normalize(result, Normalizer.Form.NFC);
        Matcher words = WORD.matcher(result);
        StringBuffer out = new StringBuffer();
        while (words.find()) {
            String word = words.group();
            if (word.matches(".*[A-Za-z].*")) {
                StringBuilder folded = new StringBuilder(word);
                for (int i = 0; i < folded.length(); i++) {
                    int index = LOOKALIKES.indexOf(folded.charAt(i));
                    if (index >= 0) folded.setCharAt(i, LATIN.charAt(index));
                }
                word = folded.toString();
            }
            words.appendReplacement(out, Matcher.quoteReplacement(word));
        }
        words.appendTail(out);
        return out.toString();
    }

    /** Collapses each run of whitespace to one space and trims the ends. */
    public static String normalizeSpaces(String text) {
        return text.replaceAll("\\s+", " ").trim();
    }
}
