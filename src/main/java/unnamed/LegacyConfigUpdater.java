/*
 * Moves message texts into langConfig under lang.* paths by calling
 * LegacyConfigRewriter.rewriteNode once per old key, with useNewKey always true. Module-config
 * entries are copied on every call. The miscLangConfig entries are copied only while misc-lang.yml
 * exists in the plugin data folder, and that file is deleted afterwards. Each copy needs its old
 * key to be present, and each successful copy reloads langConfig.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.io.File;
import java.util.logging.Level;

import org.bukkit.Bukkit;

/**
 * Moves legacy message settings from the per-module configs into plugin.langConfig under lang.*
 * keys.
 */
public class LegacyConfigUpdater {

    /**
     * Supplies the data folder and every source and target config used below.
     */
    Main plugin;

    public LegacyConfigUpdater(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * rewriteNode never removes an old key. As long as a module config still holds one, each call
     * writes that old value over its lang.* target again, replacing any edit made there in the
     * meantime.
     */
    public void updateLegacyLang() {
        // The path is the data folder's string form joined with "/misc-lang.yml". The same File
        // object is tested again before the misc block and deleted at the end.
        File file = new File(plugin.getDataFolder() + "/misc-lang.yml");
        // Only logs. The copies below run whether or not the file exists.
        if (file.exists()) {
            Bukkit.getLogger().log(Level.INFO, "[ChatSentry Legacy Config Updater] Updates found: legacy -> 3.0.0 format.");
            Bukkit.getLogger().log(Level.INFO, "[ChatSentry Legacy Config Updater] Remapping configurations...");
        }
        // Every entry writes into langConfig. Several sources share the old key "block-msg", but
        // each comes from a different config and maps to its own target key, so they don't
        // overwrite each other.
        LegacyConfigRewriter.rewriteNode("block-notify-msg", "string", plugin.adminNotifierConfig, plugin.langConfig, true, "lang.modules.admin-notifier.notify-msg");
        LegacyConfigRewriter.rewriteNode("block-notify-no-content-msg", "string", plugin.adminNotifierConfig, plugin.langConfig, true, "lang.modules.admin-notifier.no-content-notify-msg");
        LegacyConfigRewriter.rewriteNode("block-notify-custom-msg", "string", plugin.adminNotifierConfig, plugin.langConfig, true, "lang.modules.admin-notifier.custom-notify-msg");
        // The two violation-notification toggles go under lang.commands.tvn, not under the
        // admin-notifier module path like the entries above.
        LegacyConfigRewriter.rewriteNode("violation-notifications-toggled-on-msg", "string", plugin.adminNotifierConfig, plugin.langConfig, true, "lang.commands.tvn.toggled-on");
        LegacyConfigRewriter.rewriteNode("violation-notifications-toggled-off-msg", "string", plugin.adminNotifierConfig, plugin.langConfig, true, "lang.commands.tvn.toggled-off");
        LegacyConfigRewriter.rewriteNode("remind-msg", "string", plugin.adminNotifierConfig, plugin.langConfig, true, "lang.modules.admin-notifier.join-reminder");
        LegacyConfigRewriter.rewriteNode("repeated-block-msg", "string", plugin.antiChatFloodConfig, plugin.langConfig, true, "lang.modules.anti-chat-flood.trigger-repeated");
        LegacyConfigRewriter.rewriteNode("too-long-block-msg", "string", plugin.antiChatFloodConfig, plugin.langConfig, true, "lang.modules.anti-chat-flood.trigger-too-long");
        LegacyConfigRewriter.rewriteNode("msg", "string", plugin.antiCommandPrefixConfig, plugin.langConfig, true, "lang.modules.anti-command-prefix.trigger");
        // This is the only list entry, so the kick message keeps its lines as a string list
        // instead of one string.
        LegacyConfigRewriter.rewriteNode("anti-join-flood-kick-message", "stringlist", plugin.antiJoinFloodConfig, plugin.langConfig, true, "lang.modules.anti-join-flood.kick");
        LegacyConfigRewriter.rewriteNode("block-msg", "string", plugin.antiParrotConfig, plugin.langConfig, true, "lang.modules.anti-parrot.trigger");
        LegacyConfigRewriter.rewriteNode("block-msg", "string", plugin.antiStatueSpambotConfig, plugin.langConfig, true, "lang.modules.anti-statue-spambot.trigger");
        LegacyConfigRewriter.rewriteNode("block-msg", "string", plugin.capLimiterConfig, plugin.langConfig, true, "lang.modules.cap-limiter.trigger");
        LegacyConfigRewriter.rewriteNode("block-msg", "string", plugin.chatCooldownConfig, plugin.langConfig, true, "lang.modules.chat-cooldown.trigger");
        // All three command-spy keys come from commandSpyConfig. The format string goes under
        // modules, while the two toggle messages go under lang.commands.commandspy.
        LegacyConfigRewriter.rewriteNode("commandspy-format", "string", plugin.commandSpyConfig, plugin.langConfig, true, "lang.modules.command-spy.format");
        LegacyConfigRewriter.rewriteNode("commandspy-toggled-off-msg", "string", plugin.commandSpyConfig, plugin.langConfig, true, "lang.commands.commandspy.toggled-off");
        LegacyConfigRewriter.rewriteNode("commandspy-toggled-on-msg", "string", plugin.commandSpyConfig, plugin.langConfig, true, "lang.commands.commandspy.toggled-on");
        LegacyConfigRewriter.rewriteNode("block-msg", "string", plugin.linkAndAdBlockerConfig, plugin.langConfig, true, "lang.modules.link-and-ad-blocker.trigger");
        LegacyConfigRewriter.rewriteNode("block-msg", "string", plugin.spamBlockerConfig, plugin.langConfig, true, "lang.modules.spam-blocker.trigger");
        LegacyConfigRewriter.rewriteNode("block-msg", "string", plugin.unicodeRemoverConfig, plugin.langConfig, true, "lang.modules.unicode-remover.trigger");
        LegacyConfigRewriter.rewriteNode("block-msg", "string", plugin.wordAndPhraseFilterConfig, plugin.langConfig, true, "lang.modules.word-and-phrase-filter.trigger");

        // The presence of misc-lang.yml is the only trigger for this block. The values themselves
        // are read from miscLangConfig, not from that file.
        if (file.exists()) {
            // message-prefix and no-permission land under lang.misc, alongside the join message
            // and the block header and footer that follow.
            LegacyConfigRewriter.rewriteNode("message-prefix", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.misc.message-prefix");
            LegacyConfigRewriter.rewriteNode("no-permission", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.misc.no-permission");
            LegacyConfigRewriter.rewriteNode("join-msg", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.misc.join-msg");
            LegacyConfigRewriter.rewriteNode("block-message-header", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.misc.block-message-header");
            LegacyConfigRewriter.rewriteNode("block-message-footer", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.misc.block-message-footer");
            // ClearChatCommand asks Messages for commands.clearchat.chat-cleared and
            // commands.clearchat.bypass-notif. This entry and the next fill those same paths
            // beneath lang.
            LegacyConfigRewriter.rewriteNode("chat-cleared", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.clearchat.chat-cleared");
            LegacyConfigRewriter.rewriteNode("chat-clear-bypass-notif", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.clearchat.bypass-notif");
            // The three chat-toggle messages share the lang.commands.togglechat prefix.
            LegacyConfigRewriter.rewriteNode("chat-toggled-off", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.togglechat.chat-toggled-off");
            LegacyConfigRewriter.rewriteNode("chat-toggled-on", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.togglechat.chat-toggled-on");
            LegacyConfigRewriter.rewriteNode("chat-is-toggled", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.togglechat.chat-is-toggled");
            // This entry and the ten after it all target lang.commands.warnings, keeping their old
            // key names unchanged as the last path segment.
            LegacyConfigRewriter.rewriteNode("been-warned", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.been-warned");
            LegacyConfigRewriter.rewriteNode("warnings-were-pardoned", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.warnings-were-pardoned");
            LegacyConfigRewriter.rewriteNode("warning-was-pardoned", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.warning-was-pardoned");
            LegacyConfigRewriter.rewriteNode("warned-broadcast-message", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.warned-broadcast-message");
            LegacyConfigRewriter.rewriteNode("warned-player", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.warned-player");
            LegacyConfigRewriter.rewriteNode("all-warnings-pardoned", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.all-warnings-pardoned");
            LegacyConfigRewriter.rewriteNode("pardoned-warning", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.pardoned-warning");
            LegacyConfigRewriter.rewriteNode("cleared-module-warnings", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.cleared-module-warnings");
            LegacyConfigRewriter.rewriteNode("cleared-all-warnings", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.cleared-all-warnings");
            LegacyConfigRewriter.rewriteNode("module-warnings-were-cleared", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.module-warnings-were-cleared");
            LegacyConfigRewriter.rewriteNode("all-warnings-were-cleared", "string", plugin.miscLangConfig, plugin.langConfig, true, "lang.commands.warnings.all-warnings-were-cleared");
            // Deletion comes after every misc entry has been attempted. The file's presence is the
            // only signal for this block, so once it is gone later calls skip the misc copies
            // entirely.
            Bukkit.getLogger().log(Level.INFO, "[ChatSentry Legacy Config Updater] Tidying up...");
            file.delete();
        }
    }

}
