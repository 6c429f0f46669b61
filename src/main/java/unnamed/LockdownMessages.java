/*
 * Moves the two lockdown rejection messages, stored as string lists, from the filter configuration
 * into the language configuration under lang.lockdown keys through LegacyConfigRewriter.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

/**
 * Contains lockdown module messages.
 */
public class LockdownMessages {
    Main plugin;

    public LockdownMessages(Main plugin) {
        this.plugin = plugin;
    }

    public void loadMessages() {
        LegacyConfigRewriter.rewriteNode("lockdown-only-known-allowed-message", "stringlist",
                plugin.filterConfig, plugin.langConfig, true, "lang.lockdown.only-known-allowed-message");
        LegacyConfigRewriter.rewriteNode("lockdown-only-exempt-allowed-message", "stringlist",
                plugin.filterConfig, plugin.langConfig, true, "lang.lockdown.only-exempt-allowed-message");
    }
}
