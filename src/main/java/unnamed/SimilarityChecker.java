/*
 * Scores how alike two strings are from their Levenshtein edit distance, measured against the
 * longer string's length.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

public class SimilarityChecker {
	
	Main plugin;
	
	public SimilarityChecker(Main plugin) {
		this.plugin = plugin;
	}
	
    public double similarity(String s1, String s2) {
    	String longer = s1; 
    	String shorter = s2;
        if (s1.length() < s2.length()) {
            longer = s2; 
            shorter = s1;
        }
        int longerLength = longer.length();
        // Two empty strings count as identical, which also keeps the division below away from a
        // zero length.
        if (longerLength == 0) {
        	return 1.0; 
        }

        return (longerLength - Levenshtein.distance(longer, shorter)) / longerLength;
    }
	
}
