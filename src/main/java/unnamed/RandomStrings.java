/*
 * Builds random alphanumeric strings by drawing characters uniformly from a fixed 62-character
 * alphabet, with a fresh Random for each call.
 */
package unnamed;

import java.util.Random;

public class RandomStrings {
	  private static final String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

	  public static String generate(int length)
	  {
	    StringBuilder string = new StringBuilder();
	    Random rand = new Random();

	    while (string.length() <= length)
	    {
	      // nextFloat is in [0, 1), so scaling by 62 gives an index from 0 to 61.
	      int index = (int)(rand.nextFloat() * alphabet.length());
	      string.append(alphabet.charAt(index));
	    }

	    return string.toString();
	  }
}
