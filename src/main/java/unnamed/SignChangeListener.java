/*
 * Screens sign text, when sign processing is on, one line at a time over the four sign lines. Each
 * non-empty line passes the chat executor, which can rewrite it, then the unicode remover, which
 * can strip or block it and report the change; the link and ad blocker and word filter check the
 * joined text of the whole sign. Any module can cancel the event, and once cancelled the two
 * joined-text checks stop running.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class SignChangeListener implements Listener {
    Main plugin; ChatConfig settings;

    public SignChangeListener(Main plugin, ChatConfig settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    // Concatenate the string lines in a string array.
    public static String joinLines(String[] lines) {
        // Non-empty lines are joined with one space each and the result trimmed; e.g. {"a", "",
        // "b", null} gives "a b", and a null array gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (lines == null) return sb.toString();
        // There can only be four lines on a sign
        for (int i = 0; i < 4; i++) {
            String line = lines[i];
            if (line != null && !line.equals("")) sb.append(line).append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * LOWEST priority runs this before listeners of higher priority, so they see the edited lines
     * and the cancelled state.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onSignChange(SignChangeEvent event) {
        if (!settings.processSigns) return;
        Player p = event.getPlayer();

        // Built once from the lines as written, so the joined-text checks and the reports see the
        // sign before any rewrite.
        String joinedLines = joinLines(event.getLines());

        // No lines?
        if (event.getLines() == null) return;

        for (int ln = 0; ln < 4; ln++) { // 4 lines
            String lnTxt = event.getLine(ln);

            // The joined-text checks sit inside this loop, so they repeat for each non-empty line
            // on the same text until one cancels the event.
            if (lnTxt != null && !lnTxt.equals("")) { // line of the sign has text
                // Chat Executor
                if (settings.chatExecutorEnabled && PermissionCheck.isSubjectToCheck(p, ChatPermission.BYPASS_CHAT_EXECUTOR.getNode(), this.plugin.forceCheckChatExecutor)) {
                    String returnText = settings.chatExecutorModule.filterMessage(p, lnTxt, ViolationContext.SIGN);
                    // A blank result cancels the sign but leaves the line unchanged, and the loop
                    // carries on.
                    if (returnText.trim().isEmpty()) event.setCancelled(true);
                    else {
                        event.setLine(ln, returnText);
                        // Later modules check the rewritten text for this line.
                        lnTxt = returnText;
                    }
                }

                // Unicode Remover
                if (settings.unicodeRemoverEnabled && PermissionCheck.isSubjectToCheck(p, ChatPermission.BYPASS_UNICODE_REMOVER.getNode(), this.plugin.forceCheckLinkAndAdBlocker)) {
                    // Starts equal to the line, so the report block below runs only when the
                    // non-compatibility branch removed something.
                    String cleansed = lnTxt;

                    if (settings.compatibilityMode) {
                        // Compatibility mode
                        // Remove ignored characters from the text checked; the line stays as written
                        String checked = lnTxt;
                        if (!settings.ignoredUnicodeChars.isEmpty())
                            checked = lnTxt.replaceAll(settings.ignoredUnicodeChars, "");

                        // Check each character
                        for (String c : checked.split("")) {
                            if ("".contains(c)) {
                                Messages.sendFormattedFramedMessage(settings.unicodeTrigger, p, plugin);
                                event.setCancelled(true);
                                break;
                            }
                        }
                    } else {
                        // Non-compatibility mode
                        // Replace all ignored characters
                        cleansed = lnTxt.replaceAll(settings.ignoredUnicodeChars, "");
                        // Replaced string is empty (blocked all characters besides ignored characters)
                        if (cleansed.trim().isEmpty()) {
                            // Only whitespace remains after removal, so the sign is cancelled; any
                            // removed characters are still written back below.
                            Messages.sendFormattedFramedMessage(settings.unicodeTrigger, p, plugin);
                            event.setCancelled(true);
                        } else if (!lnTxt.equals(cleansed)) // Not all characters are blocked
                            Messages.sendFormattedFramedMessage(settings.unicodeTrigger, p, plugin);
                    }

                    // Runs once per changed line, so two changed lines give two API events and two
                    // sets of reports, each with the whole-sign text.
                    if (!lnTxt.equals(cleansed)) {
                        // String was changed and characters were removed
                        event.setLine(ln, cleansed);

                        EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.UNICODE_CHARACTER_BLOCK, APITriggerContext.SIGN, p, lnTxt, cleansed, lnTxt), this.plugin);

                        // The staff notice needs both the global admin notifier and the module's
                        // notify flag; the Discord notice needs only its global switch.
                        if (plugin.isAdminNotifierEnabled() && settings.unicodeNotifyEnabled)
                            settings.violationNotifier.notify(p, lnTxt, joinedLines, false, null, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.SIGN);

                        if (plugin.isDiscordNotifierEnabled())
                            plugin.getDiscordNotifier().notifyModuleTrigger(p, lnTxt, joinedLines, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.SIGN);

                        // Logging likewise needs both the global violations log and the module's
                        // logging flag.
                        if (plugin.isViolationsLogEnabled() && settings.unicodeLoggingEnabled)
                            settings.violationNotifier.logViolation(p, joinedLines, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.SIGN);
                    }
                }

                // Link and Ad Blocker
                if (!event.isCancelled() && settings.linkAdBlockerEnabled && PermissionCheck.isSubjectToCheck(p, ChatPermission.BYPASS_LINK_AND_AD_BLOCKER.getNode(), plugin.forceCheckLinkAndAdBlocker))
                    if (settings.linkAdBlockerModule.checkMessage(p, joinedLines, ViolationContext.SIGN))
                        event.setCancelled(true);


                // Word Filter
                if (!event.isCancelled() && settings.wordFilterEnabled && PermissionCheck.isSubjectToCheck(p, ChatPermission.BYPASS_WORD_AND_PHRASE_FILTER.getNode(), plugin.forceCheckWordAndPhraseFilter))
                    if (settings.wordFilterModule.filterMessage(p, joinedLines, true, ViolationContext.SIGN) != null) event.setCancelled(true);
            }
        }
    }
}
