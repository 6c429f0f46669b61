/*
 * Trims runs of repeated characters in a chat message and blocks messages that contain a word that
 * is too long. loadConfig must run before filterMessage, because it fills in the limits, the
 * shared replacement string, the custom limits and the notifier and punisher references.
 * filterMessage builds two rewritten copies: one is returned to the caller and the other is used
 * only for the word-length check, and they differ in how a '.' custom limit is handled. A word
 * that is too long ends the call with an empty string before any trimming is reported. Otherwise a
 * changed message dispatches an event, adds a warning, notifies and logs, and the trimmed text is
 * returned.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class AntiChatFloodModule {

    Main plugin;
    public int repeatedCharLimit;
    public int maxWordLength;
    public boolean modifyMessage;
    public boolean sendBlockMessageWhenModified;
    public boolean ignoreLongLinks;
    public String repeatedMessage;
    public String tooLongMessage;
    /**
     * Raw map from a custom-limit key, which may be several characters long, to its Integer run
     * limit; each loadConfig clears and refills it.
     */
    public HashMap customLimits = new HashMap<>();
    /**
     * Holds every custom-limit key joined together and then regex-escaped; it is used inside a
     * negated character class so those characters are left out of the default run check.
     */
    String customLimitChars;
    String replacement;

    public boolean notifyEnabled;
    public boolean loggingEnabled;
    AdminNotifier notifier;
    AutoPunisher punisher;

    public AntiChatFloodModule(Main instance) {
        plugin = instance;
    }

    public void loadConfig() {
        repeatedCharLimit = plugin.antiChatFloodConfig.getConfig().getInt("repeated-character-limit");
        // Stored one below the config value because the check is length > maxWordLength; with
        // max-word-length 20, a word of 20 characters or more is blocked.
        maxWordLength = plugin.antiChatFloodConfig.getConfig().getInt("max-word-length") - 1;
        // The default replacement: buildReplacement gives floor(limit / 1.8) + 1 copies of the
        // captured character, so a limit of 5 gives 2.77 and three copies.
        replacement = buildReplacement(repeatedCharLimit / 1.8);
        modifyMessage = plugin.antiChatFloodConfig.getConfig().getBoolean("modify-message");
        sendBlockMessageWhenModified = plugin.antiChatFloodConfig.getConfig().getBoolean("send-block-message-when-modified");
        ignoreLongLinks = plugin.antiChatFloodConfig.getConfig().getBoolean("ignore-long-links");
        repeatedMessage = Messages.getMessage("modules.anti-chat-flood.trigger-repeated", plugin);
        tooLongMessage = Messages.getMessage("modules.anti-chat-flood.trigger-too-long", plugin);
        notifyEnabled = plugin.adminNotifierConfig.getConfig().getBoolean("enable-notifications-for.anti-chat-flood");
        loggingEnabled = plugin.filterConfig.getConfig().getBoolean("enable-logging-for.anti-chat-flood");
        customLimitChars = "";
        customLimits.clear();
        // Each line has the form key;;limit, such as 'x;;3'. A line without ';;' or with a
        // non-integer limit throws here. A repeated key keeps the later limit, but its characters
        // are appended twice.
        for (String s : plugin.antiChatFloodConfig.getConfig().getStringList("custom-limits")) {
            customLimits.put(s.split(";;")[0], Integer.valueOf(s.split(";;")[1]));
            // The characters of the custom-limits lines are excluded from the default run check
            // below.
            customLimitChars = customLimitChars + s.split(";;")[0];
        }
        if (customLimitChars != null) {
            customLimitChars = StringUtils.escapeRegex(customLimitChars);
        }
        notifier = plugin.getAdminNotifier();
        punisher = plugin.getAutoPunisher();
    }

    public String filterMessage(String message, Player player, ViolationContext warningType) {
        String originalMessage = message;
        String messageForLengthChecks = message;
        String toReturn;
        String toReturnLengthChecks;
        
        // Runs over a custom limit are cut down to about limit / 1.8 repetitions
        for (Object s : customLimits.keySet()) {
            // The pattern matches the key followed by at least limit more copies of it, so with
            // limit 3 a run of four or more is cut; 'xxxxxx' with limit 3 gives 3/1.8 = 1.67, so
            // two copies, 'xx'.
            message = message.replaceAll("(" + StringUtils.escapeRegex((String) s) + ")\\1{" + customLimits.get(s) + ",}",
                    buildReplacement(((Integer) customLimits.get(s))/1.8));
            // A '.' key is left out of the length-check copy, so a long run of dots still counts
            // toward word length there.
            if(!s.equals(".")) {
                messageForLengthChecks = messageForLengthChecks.replaceAll("(" + StringUtils.escapeRegex((String) s) + ")\\1{" + customLimits.get(s) + ",}",
                        buildReplacement(((Integer) customLimits.get(s))/1.8));
            }
        }
        if (!customLimitChars.isEmpty()) {
            // The negated class stops custom-limit characters from also being cut by the default
            // limit. In the length-check copy the text \. is dropped from that class, so an
            // escaped dot no longer exempts '.' from the default limit there.
            toReturn = message.replaceAll("([^" + customLimitChars + "])\\1{" + repeatedCharLimit + ",}", replacement);
            // Also do custom-character processing for message length checks
            toReturnLengthChecks = messageForLengthChecks.replaceAll("([^" + customLimitChars.replace("\\.", "") + "])\\1{" + repeatedCharLimit + ",}", replacement);
        } else {
            // With no custom limits, any character repeated more than repeatedCharLimit times in a
            // row is cut; with a limit of 5, seven 'a's become 'aaa'.
            toReturn = message.replaceAll("(.)\\1{" + repeatedCharLimit + ",}", replacement);
            // Length checks use the message as it is
            toReturnLengthChecks = messageForLengthChecks;
        }
        // Words are split on single spaces, and the check reads the length-check copy, so runs
        // already cut in that copy do not count toward a word's length.
        for (String s : toReturnLengthChecks.split(" ")) {
            if (ignoreLongLinks) {
                // When long links are ignored, whatever stripIgnoredText removes is not counted
                // toward the word length.
                s = StringUtils.stripIgnoredText(s);
            }
            if (s.length() > maxWordLength) {
                Messages.sendFormattedFramedMessage(tooLongMessage, player, plugin);
                punisher.addWarning(player, "anti-chat-flood");
                if (plugin.isAdminNotifierEnabled() && notifyEnabled) {
                    notifier.notify(player, originalMessage, originalMessage, false, null, BlockReason.ANTI_CHAT_FLOOD_BLOCK, warningType);
                }
                if (plugin.isDiscordNotifierEnabled()) {
                    plugin.getDiscordNotifier().notifyModuleTrigger(player, originalMessage, originalMessage, BlockReason.ANTI_CHAT_FLOOD_BLOCK, warningType);
                }
                if (plugin.isViolationsLogEnabled() && loggingEnabled) {
                    notifier.logViolation(player, originalMessage, BlockReason.ANTI_CHAT_FLOOD_BLOCK, warningType);
                }
                // The whole message becomes an empty string, and no ModuleTriggerEvent is
                // dispatched on this path.
                return "";
            }
        }
        // Any difference from the input means a run was trimmed; the trimmed text is sent as both
        // modified values in the event.
        if (!originalMessage.equals(toReturn)) {
            EventDispatcher.dispatch(new ModuleTriggerEvent(
                    APIViolationType.ANTI_CHAT_FLOOD_BLOCK,
                    APITriggerContext.valueOf(warningType.toString()),
                    player,
                    originalMessage,
                    toReturn,
                    toReturn
            ), plugin);
            // Here modifyMessage only decides whether the player is told; the trimmed text is
            // returned either way.
            if (!modifyMessage || sendBlockMessageWhenModified) {
                Messages.sendFormattedFramedMessage(repeatedMessage, player, plugin);
            }
            punisher.addWarning(player, "anti-chat-flood");
            if (plugin.isAdminNotifierEnabled() && notifyEnabled) {
                notifier.notify(player, originalMessage, originalMessage, false, null, BlockReason.ANTI_CHAT_FLOOD_BLOCK, warningType);
            }
            if (plugin.isDiscordNotifierEnabled()) {
                plugin.getDiscordNotifier().notifyModuleTrigger(player, originalMessage, originalMessage, BlockReason.ANTI_CHAT_FLOOD_BLOCK, warningType);
            }
            if (plugin.isViolationsLogEnabled() && loggingEnabled) {
                notifier.logViolation(player, originalMessage, BlockReason.ANTI_CHAT_FLOOD_BLOCK, warningType);
            }
        }
        return toReturn;
    }

    /**
     * Appends one '$1' back-reference for each step from 0 up to and including length, so a
     * non-negative length gives floor(length) + 1 copies.
     */
    private String buildReplacement(double length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= length; i++) {
            sb.append("$1");
        }
        return sb.toString();
    }

}
