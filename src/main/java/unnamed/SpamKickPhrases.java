/*
 * Holds a shared, fixed array of three lowercase phrases about spam disconnects.
 */
package unnamed;

public class SpamKickPhrases {
	public static final String[] spamKickPhrases = new String[] {"disconnect.spam", "disconnect spam", "kicked for spamming" };
}
