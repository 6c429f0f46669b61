/*
 * Static text helpers with no state of their own: character checks, regex escaping, pattern
 * stripping, argument joining and word reshaping. Only stripIgnoredText reads shared state, the
 * link pattern held on Main.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.regex.Matcher;

public class StringUtils {
	
	public static boolean isRepeatedChar(String text) {
		
		// The text must not be empty, because charAt(0) throws there; a single character counts as
		// repeated.
		char repeatingChar = text.charAt(0);
        for(int index = 1; index < text.length(); index++) {
            if(repeatingChar != text.charAt(index)) {
                return false;
            }
        }
        return true;
 
	}
	
	public static String escapeRegex(String input) {
		try {
			// Puts a backslash before each regex metacharacter in the set, since $0 is the whole
			// match, so "a.b" becomes "a\.b". If the first call throws, for example on null, the
			// input is returned unchanged.
			input.replaceAll("[<(\\[{\\\\^\\-=$!|\\]})?*+.>]", "\\\\$0");
		} catch (Exception e) {
			return input;
		}
		return input.replaceAll("[<(\\[{\\\\^\\-=$!|\\]})?*+.>]", "\\\\$0");
	}
	
	public static String stripIgnoredText(String text) { //Removes pattern matches and double spaces from a string, then trims it.
		
		String cleanMessage = text;
	    Matcher matcher = Main.linkPattern.matcher(cleanMessage);
		// The matcher scans the original text, and each match removes every copy of that text.
		while(matcher.find()) {
	        cleanMessage = cleanMessage.replace(matcher.group(0), "");
	    }
		// A single pass, so four spaces become two rather than one.
		cleanMessage = cleanMessage.replace("  ", " ");
		cleanMessage = cleanMessage.trim();
		return cleanMessage;
		
	}
	
	public static String joinArgs(String[] args, int startingIndex) {
		
		StringBuilder reason = new StringBuilder();
		// Each argument from startingIndex on gets one trailing space that trim removes.
		// ["warn","x","bad","words"] from 2 gives "bad words"; a start past the end gives "".
		for (int i = startingIndex; i < args.length; i++) {
			reason.append(args[i]).append(" ");
		}
		return reason.toString().trim();
		
	}
	
	public static boolean containsDigit(String input) { //Check if input contains any digits.
		
		try {
			// Removing non-digits leaves only 0–9, so "abc12" becomes "12" and returns true, while
			// "abc" becomes empty and returns false.
			input = input.replaceAll("\\D", "");
		} catch (Exception e) {}
		if (input.isEmpty()) {
			return false;
		} else {
			return isDigits(input);
		}
		
	}
	
	public static boolean isDigits(String input) { //Check that input is not empty and holds only digits.
	    
		String digits = "0123456789";
	    try { 
	    	// Probing the first character turns empty input into false.
	    	char firstChar = input.charAt(0);
	    } catch (Exception ex) { 
	    	return false; 
	    }
	    for (int i = 0; i < input.length(); i++) {
	        String c1 = Character.toString(input.charAt(i));
			if (!digits.contains(c1)) {
				return false;
			}
	    }
	    return true;
	    
	}
	
	public static String capitalizeWords(String inputString) { //Lowercase a string and capitalize the first letter of each word.
		
		char[] stringArray = inputString.toLowerCase().toCharArray();
	    boolean b = false;
	    for (int i = 0; i < stringArray.length; i++) {
	        // The flag is set after a word's first letter and reset only by whitespace. So "x-ray"
	        // becomes "X-ray", and "2nd place" becomes "2Nd Place" because a digit never sets it.
	        if (!b && Character.isLetter(stringArray[i])) {
	            stringArray[i] = Character.toUpperCase(stringArray[i]);
	            b = true;
	        } else if (Character.isWhitespace(stringArray[i])) {
	            b = false;
	        }
	    }
	    return String.valueOf(stringArray);
	    
	}
	
	public static String firstWord(String input) { //Get the first word in a string.
		
		// Only a space character splits words, so "hello world" gives "hello", a leading space
		// gives "", and text with no space comes back whole.
		int index = input.indexOf(' ');
	    if (index > -1) { 
	        return input.substring(0, index).trim();
	    } else {
	    	return input; 
	    }
		
	}
	
}
