/*
 * Rewrites a chat message in up to three passes chosen by the boolean fields: whole-word
 * replacements from the corrections map, upper-casing the first letter after each period, then
 * appending a period. loadConfig must run before correct, because until then all three flags are
 * false and the map is empty. The private passes are reached only through correct.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.HashMap;
import java.util.Locale;

/**
 * Optionally fixes words, capitalizes sentences and adds a final period. Each step is enabled by a
 * flag in auto-grammar.yml.
 */
public class AutoGrammarModule {

    Main plugin;

    public boolean capitalize;
    public boolean addPeriods;
    public boolean fixTypos;

    public HashMap corrections = new HashMap();

    public AutoGrammarModule(Main plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        capitalize = plugin.autoGrammarConfig.getConfig().getBoolean("capitalize");
        fixTypos = plugin.autoGrammarConfig.getConfig().getBoolean("fix-typos");
        addPeriods = plugin.autoGrammarConfig.getConfig().getBoolean("add-periods");

        // Each entry reads "from -> to"; an entry without " -> " holds no correction and is
        // skipped. The map is rebuilt, so entries removed from the config go on a reload.
        corrections.clear();
        for (String string : plugin.autoGrammarConfig.getConfig().getStringList("corrections")) {
            String[] str = string.split(" -> ");
            if (str.length < 2) continue;
            corrections.put(str[0], str[1]);
        }
    }

    /**
     * The passes run in a fixed order. Replacements come first, so a replaced word at the start of
     * a sentence is still capitalized, and the period check comes last, so it sees the final last
     * word. With all flags on, "teh -> the" loaded, and assuming "end" does not match the link
     * pattern, "teh end" becomes "The end.".
     */
    public String correct(String input) {

        if (this.fixTypos) {
            input = replaceCorrections(input);
        }
        if (this.capitalize) {
            input = capitalizeSentences(input);
        }
        if (this.addPeriods) {
            input = addTrailingPeriod(input);
        }

        return input;
    }

    //replace all corrections
    private String replaceCorrections(String input) {

        StringBuilder result = new StringBuilder();

        // Splitting on single spaces yields empty strings for runs of spaces. When unmatched,
        // these are re-added with a space, so inner spacing survives and only the trailing space
        // is trimmed.
        String[] array = input.split(" ");
        for (String word : array) {
            boolean changed = false;
            for (Object key : this.corrections.keySet()) {
                // A word written fully in capitals that equals the upper-cased key gets the
                // replacement in capitals and ends the key search. Any other case match uses the
                // replacement as stored: with "teh -> the", "TEH" becomes "THE" and "Teh" becomes
                // "the". The (?i) pattern spans the whole word, since the word already equals the
                // key.
                if (word.equals(((String) key).toUpperCase())) {
                    result.append(word.replaceAll("(?i)" + StringUtils.escapeRegex((String) key), ((String) this.corrections.get(key)).toUpperCase(Locale.ROOT) + " "));
                    changed = true;
                    break;
                } else if (word.equalsIgnoreCase((String) key)) {
                    result.append(word.replaceAll("(?i)" + StringUtils.escapeRegex((String) key), (String) this.corrections.get(key) + " "));
                    changed = true;
                }
            }

            if (!changed) {
                result.append(word).append(" ");
            }
        }

        return result.toString().trim();
    }

    // Capitalize sentences of any string passed while avoiding capitalizing numbers slashes and whatnot
    private String capitalizeSentences(String input) {

        if (input.length() <= 2) {
            return input;
        }

        boolean capitalizeNext = true;
        StringBuilder builder = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char currentChar = input.charAt(i);
            if (currentChar == '.') {
                capitalizeNext = true;
            } else if (capitalizeNext && Character.isAlphabetic(currentChar)) {
                // split("") gives one element per character, so index i + 1 is the next character.
                // For the final character it is out of range, and the letter is kept as it is; a
                // letter followed by a space is kept too. In both cases capitalizeNext stays set,
                // so "hello. i am" becomes "Hello. i Am", and digits or symbols never clear the
                // flag.
                try {
                    String next = input.split("")[i + 1];
                } catch (Exception e) {
                    builder.append(currentChar);
                    continue;
                }
                if (input.split("")[i + 1].equals(" ")) {
                    builder.append(currentChar);
                    continue;
                }
                capitalizeNext = false;
                currentChar = Character.toUpperCase(currentChar);
            }
            builder.append(currentChar);
        }

        return builder.toString();
    }

    private String addTrailingPeriod(String input) {

        //get last character of the message
        String lastChar = input.substring(input.length() - 1);
        //get last word of message
        String[] arr = input.split(" ");
        String codeTest = arr[arr.length - 1];

        if (codeTest.length() <= 2) {
            return input;
        }

        // A period is added only when the message ends in an ASCII letter and its last
        // space-separated word is longer than two characters and does not fully match
        // Main.linkPattern. "see you later" gains one; "ok" and "the end 2" return at the length
        // check.
        if (lastChar.matches("(?i)[a-z]") && !codeTest.matches(Main.linkPattern.toString())) {
            input = input + ".";
        }

        return input;
    }
}
