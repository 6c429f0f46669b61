package unnamed;

import com.pridavex.ChatSentry.Main.Main;

/**
 * Moves the anti-join-flood settings that an older anti-relog-spam.yml holds into
 * anti-join-flood.yml, where they are read now. Runs once at start, before the files are
 * updated; the updater then drops the old keys.
 */
public class SettingsLoader {

    Main plugin;

    public SettingsLoader(Main plugin) {
        this.plugin = plugin;
    }

    public void loadSettings() {
        LegacyConfigRewriter.rewriteNode("allowed-joins-per-minute", "int", plugin.antiRelogSpamConfig, plugin.antiJoinFloodConfig, false, null);
        LegacyConfigRewriter.rewriteNode("disable-join-flood-check-on-startup", "boolean", plugin.antiRelogSpamConfig, plugin.antiJoinFloodConfig, false, null);
    }
}
