/*
 * Runs each chat event through a fixed chain of checks that share one event, and each check after
 * the statue check runs only while the event is not cancelled. msg starts as the raw text; after a
 * module rewrites the message it becomes the colour-stripped copy that most later checks read,
 * while the word filter and auto-grammar read the event text itself. Module instances, flags and
 * the notifier come from the ChatConfig given at construction, and each module's bypass node is
 * weighed with its force-check flag on Main.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * The chat pipeline: toggled chat, anti-statue-spambot, then (with process-chat) the modules in
 * the order CommandFilterListener runs them for commands, with ViolationContext.CHAT.
 */
public class ChatListener implements Listener {
    Main plugin;
    ChatConfig settings;

    public ChatListener(Main p, ChatConfig s) {
        this.plugin = p;
        this.settings = s;
    }

    /**
     * LOWEST priority runs this before listeners at higher priorities, and ignoreCancelled skips
     * chat already cancelled; the event may arrive off the main thread.
     */
    @EventHandler(ignoreCancelled=true, priority=EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Paused chat drops the message of anyone without the exemption node before any module
        // sees it.
        if (this.settings.getPaused() && !player.hasPermission(ChatPermission.EXEMPT_FROM_TOGGLED_CHAT.getNode())) {
            Messages.sendMessage("commands.togglechat.chat-is-toggled", player, this.plugin);
            event.setCancelled(true);
            return;
        }
        String msg = event.getMessage();
        // A player in unmovedPlayers is blocked whatever processChat says; the staff notice and
        // the log row each also need their own flag.
        if (this.settings.unmovedPlayers.contains(player)) {
            EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.ANTI_STATUE_SPAMBOT_BLOCK, APITriggerContext.CHAT, player, msg, msg, msg), this.plugin);
            Messages.sendFramedMessage("modules.anti-statue-spambot.trigger", player, this.plugin);
            if (this.plugin.isAdminNotifierEnabled() && this.settings.statueSpambotNotifyEnabled)
                this.settings.violationNotifier.notify(player, msg, msg, false, null, BlockReason.ANTI_STATUE_SPAMBOT_BLOCK, ViolationContext.CHAT);
            if (this.plugin.isDiscordNotifierEnabled())
                this.plugin.getDiscordNotifier().notifyModuleTrigger(player, msg, msg, BlockReason.ANTI_STATUE_SPAMBOT_BLOCK, ViolationContext.CHAT);
            if (this.plugin.isViolationsLogEnabled() && this.settings.statueSpambotLoggingEnabled)
                this.settings.violationNotifier.logViolation(player, msg, BlockReason.ANTI_STATUE_SPAMBOT_BLOCK, ViolationContext.CHAT);
            event.setCancelled(true);
            return;
        }
        // With processChat off, only the two checks above apply.
        if (!this.settings.processChat) return;
        if (this.settings.chatExecutorEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_CHAT_EXECUTOR.getNode(), this.plugin.forceCheckChatExecutor)) {
            String response = this.settings.chatExecutorModule.filterMessage(player, msg, ViolationContext.CHAT);
            // A blank executor response drops the message; any other response replaces it, and msg
            // becomes its colour-stripped copy.
            if (response.trim().isEmpty()) {
                event.setCancelled(true);
            } else {
                event.setMessage(response);
                msg = ChatColor.stripColor(event.getMessage());
            }
        }
        if (!event.isCancelled() && this.settings.antiChatFloodEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_ANTI_CHAT_FLOOD.getNode(), this.plugin.forceCheckAntiChatFlood)) {
            String response = this.settings.antiChatFloodModule.filterMessage(msg, player, ViolationContext.CHAT);
            // An unchanged response passes. A changed one is kept only when modifyMessage is on
            // and it is not empty; otherwise the event is cancelled.
            if (!response.equals(msg)) {
                if (this.settings.antiChatFloodModule.modifyMessage && !response.isEmpty()) {
                    event.setMessage(response);
                    msg = ChatColor.stripColor(event.getMessage());
                } else {
                    event.setCancelled(true);
                }
            }
        }
        if (!event.isCancelled() && this.settings.capLimiterEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_CAP_LIMITER.getNode(), this.plugin.forceCheckCapLimiter)
                && this.settings.capLimiterModule.checkCapLimit(msg, player, ViolationContext.CHAT)) {
            // On a true result the whole event text is lowercased, colour codes included, or the
            // event is cancelled when modifyMessage is off.
            if (this.settings.capLimiterModule.modifyMessage) {
                event.setMessage(event.getMessage().toLowerCase());
                msg = ChatColor.stripColor(event.getMessage());
            } else {
                event.setCancelled(true);
            }
        }
        // Spam blocker, anti-parrot and chat cooldown each cancel on a true result, and they read
        // msg, so they see text already rewritten above.
        if (!event.isCancelled() && this.settings.spamBlockerEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_SPAM_BLOCKER.getNode(), this.plugin.forceCheckSpamBlocker)
                && this.settings.spamBlockerModule.checkMessage(player, msg, ViolationContext.CHAT)) {
            event.setCancelled(true);
        }
        // Anti-parrot has no command counterpart; it runs with the other repeat checks.
        if (!event.isCancelled() && this.settings.antiParrotEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_ANTI_PARROT.getNode(), this.plugin.forceCheckAntiParrot)
                && this.settings.antiParrotModule.check(player, msg, ViolationContext.CHAT)) {
            event.setCancelled(true);
        }
        if (!event.isCancelled() && this.settings.chatCooldownEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_CHAT_COOLDOWN.getNode(), this.plugin.forceCheckChatCooldown)
                && this.settings.chatCooldownModule.isOnCooldown(player, msg, ViolationContext.CHAT)) {
            event.setCancelled(true);
        }
        if (!event.isCancelled() && this.settings.unicodeRemoverEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_UNICODE_REMOVER.getNode(), this.plugin.forceCheckUnicodeRemover)) {
            // Compatibility mode does not rewrite the text here: it strips ignoredUnicodeChars
            // matches from a copy and sends the trigger at most once before cancelling.
            if (this.settings.compatibilityMode) {
                String input = this.settings.ignoredUnicodeChars.isEmpty() ? msg : msg.replaceAll(this.settings.ignoredUnicodeChars, "");
                for (String character : input.split("")) {
                    if (!"".contains(character)) continue;
                    Messages.sendFormattedFramedMessage(this.settings.unicodeTrigger, player, this.plugin);
                    event.setCancelled(true);
                    break;
                }
            } else {
                // Otherwise the matches come out of msg itself; the trigger goes out when that
                // changes the text or leaves only blanks, but only a blank result cancels here.
                msg = msg.replaceAll(this.settings.ignoredUnicodeChars, "");
                if (msg.trim().isEmpty() || !ChatColor.stripColor(event.getMessage()).equals(msg)) {
                    Messages.sendFormattedFramedMessage(this.settings.unicodeTrigger, player, this.plugin);
                    if (msg.trim().isEmpty()) event.setCancelled(true);
                }
            }
            // Runs in either mode when the colour-stripped event text differs from msg; the
            // notices carry the unchanged event text, then an empty msg cancels and any other msg
            // replaces the message.
            if (!ChatColor.stripColor(event.getMessage()).equals(msg)) {
                String full = event.getMessage();
                EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.UNICODE_CHARACTER_BLOCK, APITriggerContext.CHAT, player, full, full, full), this.plugin);
                if (this.plugin.isAdminNotifierEnabled() && this.settings.unicodeNotifyEnabled)
                    this.settings.violationNotifier.notify(player, full, full, false, null, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.CHAT);
                if (this.plugin.isDiscordNotifierEnabled())
                    this.plugin.getDiscordNotifier().notifyModuleTrigger(player, full, full, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.CHAT);
                if (this.plugin.isViolationsLogEnabled() && this.settings.unicodeLoggingEnabled)
                    this.settings.violationNotifier.logViolation(player, full, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.CHAT);
                if (msg.isEmpty()) {
                    event.setCancelled(true);
                } else {
                    event.setMessage(msg);
                }
            }
        }
        if (!event.isCancelled() && this.settings.linkAdBlockerEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_LINK_AND_AD_BLOCKER.getNode(), this.plugin.forceCheckLinkAndAdBlocker)) {
            // The blocker's answer becomes the cancelled flag; since the event is not cancelled at
            // this point, false changes nothing.
            event.setCancelled(this.settings.linkAdBlockerModule.checkMessage(player, msg, ViolationContext.CHAT));
        }
        if (!event.isCancelled() && this.settings.wordFilterEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_WORD_AND_PHRASE_FILTER.getNode(), this.plugin.forceCheckWordAndPhraseFilter)) {
            // A null response lets the message pass; a non-empty response replaces the message
            // when censoring is on, and every other non-null case cancels.
            String response = this.settings.wordFilterModule.filterMessage(player, event.getMessage(), true, ViolationContext.CHAT);
            if (response != null && this.settings.wordFilterModule.censorEnabled && !response.isEmpty()) {
                event.setMessage(response);
            }
            if (response != null && (!this.settings.wordFilterModule.censorEnabled || response.isEmpty())) {
                event.setCancelled(true);
            }
        }
        if (!event.isCancelled() && this.settings.autoGrammarEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_AUTO_GRAMMAR.getNode(), this.plugin.forceCheckAutoGrammar)) {
            // Runs last, so it corrects the text as censored and rewritten above.
            event.setMessage(this.settings.autoGrammarModule.correct(event.getMessage()));
        }
    }
}
