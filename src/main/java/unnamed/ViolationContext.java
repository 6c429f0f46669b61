/*
 * Names where a logged violation happened, such as chat, a command, a book or a sign.
 */
package unnamed;

public enum ViolationContext {
	CHAT, COMMAND, ANVIL, BOOK, SIGN, JOIN, OTHER
}
