/*
 * Applies configured match-and-rewrite entries to chat, command, anvil and sign text, and runs an
 * entry's commands when it matches. loadConfig rebuilds the entry list from numbered config
 * sections and must run before filterMessage. filterMessage tries the entries in order, skips
 * those whose context tags exclude the message, and stops at the first entry whose pattern changes
 * the text. That entry's markers then decide whether the text is rewritten or blocked and whether
 * notifiers and the log are told. Any match adds a warning, and every call dispatches an event
 * carrying the result.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ChatExecutorModule {

    public ArrayList<ChatExecutorEntry> entries = new ArrayList<>();
    public boolean notificationsEnabled;
    public boolean loggingEnabled;
    Main plugin;

    AdminNotifier notifier;
    AutoPunisher punisher;

    public ChatExecutorModule(Main instance) {
        plugin = instance;
    }

    public void loadConfig() {
        entries.clear();
        if (plugin.chatExecutorConfig.getConfig().get("entries.1") != null) {
            // Entries are read as entries.1 up to entries.N, where N is the number of keys under
            // entries; with keys 1, 2 and 4, N is 3, so 3 is reported missing and 4 is never read.
            for (int i = 1; i <= plugin.chatExecutorConfig.getConfig().getConfigurationSection("entries").getKeys(false).size(); i++) {
                if (plugin.chatExecutorConfig.getConfig().get("entries." + i) == null) {
                    Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Intelligent Chat Executor] Invalid entry numbering: expected entry number " + i + ", but it does not exist! Skipping to next entry.");
                } else if (plugin.chatExecutorConfig.getConfig().get("entries." + i + ".message") == null && plugin.chatExecutorConfig.getConfig().get("entries." + i + ".execute") != null) {
                    ChatExecutorEntry entry = new ChatExecutorEntry();
                    entry.match = plugin.chatExecutorConfig.getConfig().getString("entries." + i + ".match");
                    entry.setMatchesAs = plugin.chatExecutorConfig.getConfig().getString("entries." + i + ".set-matches-as");
                    if (plugin.chatExecutorConfig.getConfig().getStringList("entries." + i + ".execute") != null && plugin.chatExecutorConfig.getConfig().getStringList("entries." + i + ".execute").size() >= 1) {
                        entry.execute.addAll(plugin.chatExecutorConfig.getConfig().getStringList("entries." + i + ".execute"));
                    }
                    entries.add(entry);
                } else {
                    Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Intelligent Chat Executor] Entry " + i + " is using the legacy Chat Modifier format! Skipping loading this entry to prevent issues. See the new format here: https://wiki.plugin.example/files/files/module-configurations/chat-executor.yml");
                }
            }
        }
        notificationsEnabled = plugin.adminNotifierConfig.getConfig().getBoolean("enable-notifications-for.chat-executor");
        loggingEnabled = plugin.filterConfig.getConfig().getBoolean("enable-logging-for.chat-executor");
        notifier = plugin.getAdminNotifier();
        punisher = plugin.getAutoPunisher();
    }

    public String filterMessage(Player player, String message, ViolationContext warningType) {
        // These flags and block are overwritten by each entry examined, so after a match they hold
        // the markers of the matching entry.
        int notify = 1;
        int log = 1;
        String matched = message;
        String modified = message;
        boolean block = false;

        int counter = 1;
        for (ChatExecutorEntry entry : entries) {
            String match = entry.match;
            // Context tags are checked without regard to case, and a message that starts with '/'
            // counts as a command.
            if ((match.toLowerCase().contains("{only_chat}") || match.toLowerCase().contains("{only-chat}")) && message.startsWith("/")) {
                continue;
            }
            if ((match.toLowerCase().contains("{only_commands}") || match.toLowerCase().contains("{only-commands}")) && !message.startsWith("/")) {
                continue;
            }
            if (match.toLowerCase().contains("{only_anvils}") && warningType != ViolationContext.ANVIL) {
                continue;
            }
            if (match.toLowerCase().contains("{only_signs}") && warningType != ViolationContext.SIGN) {
                continue;
            }

            // Tags are stripped only in these exact lower-case spellings before the rest is used
            // as the pattern.
            match = match.replace("{only_chat}", "");
            match = match.replace("{only_commands}", "");
            match = match.replace("{only-chat}", "");
            match = match.replace("{only-commands}", "");
            match = match.replace("{only_anvils}", "");
            match = match.replace("{only_signs}", "");

            boolean shouldExecuteEntries = !entry.execute.isEmpty();
            // Markers in set-matches-as steer the entry: {dont_modify} keeps the text, {block}
            // empties the result, and {dont_notify} and {dont_log} keep the match from the
            // notifiers and the log.
            boolean shouldModifyMessage = !entry.setMatchesAs.contains("{dont_modify}");
            block = entry.setMatchesAs.contains("{block}");
            notify = !entry.setMatchesAs.contains("{dont_notify}") ? 1 : 0;
            log = !entry.setMatchesAs.contains("{dont_log}") ? 1 : 0;
            // The markers steer the entry and never show in the rewritten message.
            String replacement = entry.setMatchesAs.replaceAll("\\{(dont_modify|block|dont_notify|dont_log)}", "");

            // An entry containing {regex} uses its pattern as a regular expression; any other
            // entry is a literal text match.
            if (match.contains("{regex}")) {
                match = match.replace("{regex}", "");
                try {
                    // Only checks that the pattern is valid; the result is not used
                    modified.replaceAll(match, entry.setMatchesAs);
                } catch (Exception e) {
                    // An invalid pattern or replacement skips only this entry, after a console
                    // warning and a notice to the player.
                    Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Intelligent Chat Executor] '" + entry.match + "' is not valid regex: " + e.getMessage() + ". Skipping processing of this entry to prevent problems.");
                    player.sendMessage(ChatColor.RED + "[ChatSentry Intelligent Chat Executor] Failed to process an entry; error details have been printed to console.");
                    continue;
                }
                // The "(?i)" prefix makes matching case-insensitive. In set-matches-as, '$' and
                // backslashes are replacement syntax here; a literal entry takes them literally.
                matched = matched.replaceAll("(?i)" + match, entry.setMatchesAs);
                if (shouldModifyMessage) {
                    modified = modified.replaceAll("(?i)" + match, replacement);
                }
            } else if (!match.contains("{regex}")) {
                // A literal entry drops the {text} tag, escapes the rest and quotes its
                // replacement, so '$' and backslashes in it stay literal.
                match = StringUtils.escapeRegex(match.replace("{text}", ""));
                matched = matched.replaceAll("(?i)" + match, Matcher.quoteReplacement(entry.setMatchesAs));
                if (shouldModifyMessage) {
                    modified = modified.replaceAll("(?i)" + match, Matcher.quoteReplacement(replacement));
                }
            }
            // matched equals the message at the start of each entry, because the loop stops at the
            // first change; a replacement that reproduces the matched text exactly is therefore
            // not seen as a match.
            if (!matched.equals(message)) {
                // Entry matched: run its commands and stop at the first match
                if (shouldExecuteEntries) {
                    for (String exec : entry.execute) {
                        // Each command is formatted with the original message, not the rewritten
                        // one.
                        DelayedMessageSender.dispatchMessage(player, ArgumentFormatter.formatArguments(exec, message), plugin);
                    }
                }
                break;
            }
        }
        // Only a matching entry adds a warning, and the notify and log flags here come from that
        // entry.
        if (!matched.equals(message)) {
            punisher.addWarning(player, "chat-executor");
            if (notify == 1) {
                if (plugin.isAdminNotifierEnabled() && notificationsEnabled) {
                    notifier.notify(player, message, message, false, null, BlockReason.CHAT_EXECUTOR_MATCH, warningType);
                }
                if (plugin.isDiscordNotifierEnabled()) {
                    plugin.getDiscordNotifier().notifyModuleTrigger(player, message, message, BlockReason.CHAT_EXECUTOR_MATCH, warningType);
                }
            }
            if (log == 1 && plugin.isViolationsLogEnabled() && loggingEnabled) {
                notifier.logViolation(player, message, BlockReason.CHAT_EXECUTOR_MATCH, warningType);
            }
        }
        String toModify = "";
        // The result stays empty when the matching entry has {block} or when the rewrite left no
        // text.
        if (!(block && !matched.equals(message)) && !modified.isEmpty()) {
            boolean startsWithSpace = false;
            if(modified.startsWith(" ")) {
                startsWithSpace = true;
            }
            // A double space left by a removed match becomes one and the ends are trimmed, so
            // "a  b" becomes "a b". A single leading space is put back if the text had one.
            toModify = modified.replace("  ", " ").trim();
            if(startsWithSpace) {
                toModify = " " + toModify;
            }
        }
        // Every call dispatches the event, whether or not an entry matched, carrying the original
        // message, the returned text and the original message again.
        EventDispatcher.dispatch(new ModuleTriggerEvent(
                APIViolationType.CHAT_EXECUTOR_MATCH,
                APITriggerContext.valueOf(warningType.toString()),
                player,
                message,
                toModify,
                message
        ), plugin);
        return toModify;
    }
}
