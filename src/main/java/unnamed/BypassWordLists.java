/*
 * Holds three fixed string tables for the package: short unit, suffix and symbol tokens;
 * dot-prefixed file endings and single characters; and spellings and symbols that stand for a dot.
 */
package unnamed;

class BypassWordLists {

    static final String[] magnitudeWords = new String[]{
        "mill", "trill", "mil", "tps", "tril", "mol", "kg", "cd", "mm", "cm", "km", "kg", "ms", "m" , "a", "k", "m", "b", "t", "s",
        "h", "d", "y", "g", "x", "?", "!", "%", "=", "-", "_"};

    static final String[] fileExtensions = new String[]{
        ".txt", ".doc", ".pdf", ".exe", ".mov", ".mp4", ".mp3", ".zip", ".png", ".jpg", ".jpeg", ".jar", ".java", ".class",
        ".yml", ".css", ".htm", ".html", ".js", ".a", ".b", ".c", ".d", ".e", ".f", ".g", ".h", ".i", ".j", ".k", ".l", ".m",
        ".n", ".o", ".p", ".q", ".r", ".s", ".t", ".u", ".v", ".w", ".x", ".y", ".z", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9",
        ".!", ".@", ".#", ".$", ".%", ".^", ".&", ".*", ".(", ".)", ".[", ".]", ".{", ".}", ".?", "./", ".\\", ".|", ".=", ".-"};

    /**
     * Includes hyphen-, comma- and underscore-separated forms of the word as well as lone
     * separator characters.
     */
    static final String[] dotWords = new String[]{
            "dot", "dots", "dott", "dotts", "d0t", "d0tt", "d0tts", "d-o-t", "d,o,t", "d_o_t",
            ".", ",", "*", "-", "_"};
}
