/*
 * Runs every player command through the plugin's chat modules before the server executes it,
 * reading module switches, affected-command lists and module objects from the shared ChatConfig
 * and force-check and notifier flags from Main. The handler keeps two texts: original_input, never
 * changed, and msg, the working text that is reset to the color-stripped event message after each
 * module that rewrites the command. Anti-command-prefix runs on its own, and the remaining modules
 * run in a fixed order only when processCommands is set. Each of those modules is skipped once the
 * event is cancelled, so the first module that blocks a command stops the rest; command spy is the
 * exception and reports cancelled commands too.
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
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandFilterListener implements Listener {
    Main plugin;
    /**
     * Source of every module switch, affected-command list and module object used below; plugin
     * supplies the force-check flags and the global notifier switches.
     */
    ChatConfig settings;

    public CommandFilterListener(Main plugin, ChatConfig settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    /**
     * LOWEST runs this before handlers at higher priorities, so they see the rewritten message or
     * the cancellation; ignoreCancelled skips commands another handler has already cancelled.
     */
    @EventHandler(ignoreCancelled=true, priority=EventPriority.LOWEST)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // msg starts as the raw message and becomes the color-stripped text after each rewrite;
        // original_input keeps the text as typed for command spy.
        String msg = event.getMessage();
        String original_input = event.getMessage();
        Player player = event.getPlayer();
        // For a player in unmovedPlayers, the trigger event is dispatched for every command before
        // the whitelist is consulted; only commands missing from the whitelist are blocked.
        if (this.settings.unmovedPlayers.contains(player)) {
            EventDispatcher.dispatch(
                    new ModuleTriggerEvent(APIViolationType.ANTI_STATUE_SPAMBOT_BLOCK,
                    APITriggerContext.COMMAND,
                    player,
                    event.getMessage(),
                    event.getMessage(),
                    event.getMessage()),
                    plugin);
            // The first space-separated token is matched lowercased and with its slash: "/Login
            // secret" looks up "/login", so whitelist entries need the slash and lowercase letters
            // to match.
            if (!this.settings.joinCommandWhitelist.contains(event.getMessage().toLowerCase().split(" ")[0])) { 
                Messages.sendFramedMessage("modules.anti-statue-spambot.trigger", player, this.plugin);
                // Admin notices and log entries each need the global switch and this module's own
                // flag; the Discord notice needs only the global switch.
                if (this.plugin.isAdminNotifierEnabled() && this.settings.statueSpambotNotifyEnabled)
                    this.settings.violationNotifier.notify(player, event.getMessage(), event.getMessage(), false, null, BlockReason.ANTI_STATUE_SPAMBOT_BLOCK, ViolationContext.COMMAND);

                if (this.plugin.isDiscordNotifierEnabled()) {
                    this.plugin.getDiscordNotifier().notifyModuleTrigger(player, event.getMessage(), event.getMessage(), BlockReason.ANTI_STATUE_SPAMBOT_BLOCK, ViolationContext.COMMAND);
                }

                if (this.plugin.isViolationsLogEnabled() && this.settings.statueSpambotLoggingEnabled)
                    this.settings.violationNotifier.logViolation(player, event.getMessage(), BlockReason.ANTI_STATUE_SPAMBOT_BLOCK, ViolationContext.COMMAND);

                // Every later module checks isCancelled first, so cancelling here skips them all;
                // only command spy still runs when processCommands is set.
                event.setCancelled(true);
            }
        }
        boolean is_manipulated = false;
        // Sits outside the processCommands switch, so command prefixes are handled even when the
        // other modules leave commands alone. msg is still the unchanged message at this point.
        if (!event.isCancelled() && this.settings.antiCommandPrefixEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_ANTI_COMMAND_PREFIX.getNode() , this.plugin.forceCheckAntiCommandPrefix)) {
            event.setMessage(this.settings.antiCommandPrefixModule.process(msg));
            msg = ChatColor.stripColor(event.getMessage());
            // Compared with original_input. Only this step sets is_manipulated, which command spy
            // later receives; rewrites by later modules don't set it.
            if (!event.getMessage().equals(original_input)) {
                is_manipulated = true;
                if (this.settings.antiCommandPrefixModule.sendTriggerMessage) {
                    Messages.sendFramedMessage("modules.anti-command-prefix.trigger", player, this.plugin);
                }
            }
        }
        // Each check below starts with !event.isCancelled(), so after one module cancels, the rest
        // are skipped.
        if (this.settings.processCommands) {
            if (!event.isCancelled() && this.settings.chatExecutorEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_CHAT_EXECUTOR.getNode() , this.plugin.forceCheckChatExecutor)) {
                String response = this.settings.chatExecutorModule.filterMessage(player, msg, ViolationContext.COMMAND);
                // A response that is blank after trimming cancels the command; any other response
                // replaces it.
                if (response.trim().isEmpty()) {
                    event.setCancelled(true);
                } else {
                    event.setMessage(response);
                    msg = ChatColor.stripColor(event.getMessage());
                }
            }
            // An empty affected-commands list applies the module to every command; otherwise the
            // lowercased first token, slash included, must be listed, so "/MSG bob hi" is checked
            // as "/msg". The cap limiter, spam blocker, chat cooldown and auto grammar checks use
            // the same rule.
            if (!event.isCancelled() && this.settings.antiChatFloodEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_ANTI_CHAT_FLOOD.getNode() , this.plugin.forceCheckAntiChatFlood) && (this.settings.antiChatFloodAffectedCommands.contains(event.getMessage().toLowerCase().split(" ")[0]) || this.settings.antiChatFloodAffectedCommands.isEmpty())) {
                String response = this.settings.antiChatFloodModule.filterMessage(msg, player, ViolationContext.COMMAND);
                // An unchanged response lets the command pass. A changed one replaces the message
                // only if modifyMessage is set and the response is not empty; otherwise the
                // command is cancelled.
                if (!response.equals(msg)) {
                    if (this.settings.antiChatFloodModule.modifyMessage && !response.isEmpty()) {
                        event.setMessage(response);
                        msg = ChatColor.stripColor(event.getMessage());
                    } else {
                        event.setCancelled(true);
                    }
                }
            }
            if (!event.isCancelled() && this.settings.capLimiterEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_CAP_LIMITER.getNode() , this.plugin.forceCheckCapLimiter) && (this.settings.capLimiterAffectedCommands.contains(event.getMessage().toLowerCase().split(" ")[0]) || this.settings.capLimiterAffectedCommands.isEmpty())) {
                // A true result means the limit was hit: with modifyMessage the whole message,
                // command name included, is lowercased, otherwise the command is cancelled.
                if (this.settings.capLimiterModule.checkCapLimit(msg, player, ViolationContext.COMMAND)) {
                    if (this.settings.capLimiterModule.modifyMessage) {
                        event.setMessage(event.getMessage().toLowerCase());
                        msg = ChatColor.stripColor(event.getMessage());
                    } else {
                        event.setCancelled(true);
                    }
                }
            }
            // checkMessage is the last operand of the &&, so it is called only when the module is
            // enabled, the player is subject to it and the command is affected; the chat cooldown
            // check below is built the same way.
            if (!event.isCancelled() && this.settings.spamBlockerEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_SPAM_BLOCKER.getNode() , this.plugin.forceCheckSpamBlocker) && (this.settings.spamBlockerAffectedCommands.contains(event.getMessage().toLowerCase().split(" ")[0]) || this.settings.spamBlockerAffectedCommands.isEmpty()) && this.settings.spamBlockerModule.checkMessage(player, msg, ViolationContext.COMMAND)) {
                event.setCancelled(true);
            }
            if (!event.isCancelled() && this.settings.chatCooldownEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_CHAT_COOLDOWN.getNode() , this.plugin.forceCheckChatCooldown) && (this.settings.chatCooldownAffectedCommands.contains(event.getMessage().toLowerCase().split(" ")[0]) || this.settings.chatCooldownAffectedCommands.isEmpty()) && this.settings.chatCooldownModule.isOnCooldown(player, msg, ViolationContext.COMMAND)) {
                event.setCancelled(true);
            }
            // The negated OR is true only when the event is not cancelled, the module is enabled,
            // filterCommands is set and the player is subject to the check.
            if (!(event.isCancelled() || !this.settings.unicodeRemoverEnabled || !this.settings.filterCommands || !PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_UNICODE_REMOVER.getNode() , this.plugin.forceCheckUnicodeRemover))) {
                String input = msg;
                // ignoredUnicodeChars is used as a regular expression, and every match is removed.
                if (!this.settings.ignoredUnicodeChars.isEmpty()) {
                    input = input.replaceAll(this.settings.ignoredUnicodeChars, "");
                }
                if (this.settings.compatibilityMode) {
                    for (String character : input.split("")) {
                        if (!"".contains(character)) continue;
                        Messages.sendFormattedFramedMessage(this.settings.unicodeTrigger, player, this.plugin);
                        event.setCancelled(true);
                        break;
                    }
                } else {
                    // The same pattern is removed from msg itself. A message left blank is
                    // cancelled with the trigger message; otherwise the trigger message is shown
                    // when msg now differs from the stripped event message.
                    msg = msg.replaceAll(this.settings.ignoredUnicodeChars, "");
                    if (msg.trim().isEmpty()) {
                        Messages.sendFormattedFramedMessage(this.settings.unicodeTrigger, player, this.plugin);
                        event.setCancelled(true);
                    } else if (!ChatColor.stripColor(event.getMessage()).equals(msg)) {
                        Messages.sendFormattedFramedMessage(this.settings.unicodeTrigger, player, this.plugin);
                    }
                }
                // Trigger event, admin notice, Discord notice and log entry are issued whenever
                // msg differs from the color-stripped event message, each under the same switches
                // as the statue-spambot notices.
                if (!ChatColor.stripColor(event.getMessage()).equals(msg)) {
                    EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.UNICODE_CHARACTER_BLOCK, APITriggerContext.COMMAND, player, event.getMessage(), event.getMessage(), event.getMessage()), this.plugin);
                    if (this.plugin.isAdminNotifierEnabled() && this.settings.unicodeNotifyEnabled) {
                        this.settings.violationNotifier.notify(player, event.getMessage(), event.getMessage(), false, null, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.COMMAND);
                    }
                    if (this.plugin.isDiscordNotifierEnabled()) {
                        this.plugin.getDiscordNotifier().notifyModuleTrigger(player, event.getMessage(), event.getMessage(), BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.COMMAND);
                    }
                    if (this.plugin.isViolationsLogEnabled() && this.settings.unicodeLoggingEnabled) {
                        this.settings.violationNotifier.logViolation(player, event.getMessage(), BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.COMMAND);
                    }
                }
                // Writes msg back as the command text, or cancels when it is empty; msg is then
                // refreshed from the event.
                if (msg.isEmpty()) {
                    event.setCancelled(true);
                } else {
                    event.setMessage(msg);
                }
                msg = ChatColor.stripColor(event.getMessage());
            }
            if (!event.isCancelled() && this.settings.linkAdBlockerEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_LINK_AND_AD_BLOCKER.getNode() , this.plugin.forceCheckLinkAndAdBlocker)) {
                // Cancellation is set straight from the check's result; because of the
                // !isCancelled guard this can only block a passing command or leave it passing.
                event.setCancelled(this.settings.linkAdBlockerModule.checkMessage(player, msg, ViolationContext.COMMAND));
            }
            if (!event.isCancelled() && this.settings.wordFilterEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_WORD_AND_PHRASE_FILTER.getNode() , this.plugin.forceCheckWordAndPhraseFilter)) {
                // Gets the full event message, not msg, and a null response leaves the command
                // untouched. With censoring on, a non-empty response replaces the message and an
                // empty one cancels it; with censoring off, any non-null response cancels.
                String response = this.settings.wordFilterModule.filterMessage(player, event.getMessage(), true, ViolationContext.COMMAND);
                if (response != null && this.settings.wordFilterModule.censorEnabled && !response.isEmpty()) {
                    event.setMessage(response);
                }
                if (response != null && !this.settings.wordFilterModule.censorEnabled) {
                    event.setCancelled(true);
                }
                if (response != null && response.isEmpty()) {
                    event.setCancelled(true);
                }
            }
            if (!event.isCancelled() && this.settings.autoGrammarEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.BYPASS_AUTO_GRAMMAR.getNode() , this.plugin.forceCheckAutoGrammar) && (this.settings.autoGrammarAffectedCommands.contains(event.getMessage().toLowerCase().split(" ")[0]) || this.settings.autoGrammarAffectedCommands.isEmpty())) {
                // Corrects the event message and refreshes msg, which command spy then reports.
                event.setMessage(this.settings.autoGrammarModule.correct(event.getMessage()));
                msg = ChatColor.stripColor(event.getMessage());
            }
            // Not guarded by isCancelled, so spies also see blocked commands. A player holding
            // BYPASS_ALL is left out unless the command-spy force-check flag is set; the exempt
            // node goes through isSubjectToCheck with that same flag.
            if (this.settings.commandSpyEnabled && PermissionCheck.isSubjectToCheck(player, ChatPermission.EXEMPT_FROM_COMMANDSPY.getNode(), this.plugin.forceCheckCommandSpy)  && ((!player.hasPermission(ChatPermission.BYPASS_ALL.getNode()) || this.plugin.forceCheckCommandSpy))) {
                // Spies get msg, the last stripped working text, together with original_input and
                // whether anti-command-prefix changed it.
                this.settings.commandSpyModule.notifySpies(player, msg, original_input, is_manipulated);
            }
        }
    }
}
