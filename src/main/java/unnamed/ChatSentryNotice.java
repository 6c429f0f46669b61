/*
 * Holds two fixed strings, a remote text file address and a re-download notice for a damaged JAR,
 * each returned by getValue.
 */
package unnamed;

public enum ChatSentryNotice {
    FURL("https://updates.example/bu.txt"),
    CORRUPT_MSG("[ChatSentry] There is an issue with this JAR. Please re-download from https://downloads.example/spigot. If this persists after re-downloading, contact plugindev for support! https://support.example/support");

    private final String value;

    ChatSentryNotice(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
