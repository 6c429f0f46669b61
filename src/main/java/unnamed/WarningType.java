package unnamed;

public enum WarningType {
	CHAT, COMMAND, ANVIL, BOOK, SIGN, JOIN, OTHER
}
