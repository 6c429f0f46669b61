/*
 * Flags chat messages that use too many capital letters and reports each one it flags. loadConfig
 * reads the two limits, the message flags, the trigger text and the notifier and punisher objects,
 * so it must run before checkCapLimit. checkCapLimit strips online player names and counts
 * capitals. On a breach it dispatches a module event, adds a warning, fans out to the enabled
 * notification channels and returns true; otherwise it returns false and does nothing else.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CapLimiterModule {

    Main plugin;

    /**
     * Both limits are exclusive upper bounds: with repeatedCapLimit 5, a run of five capitals
     * passes and a run of six fails.
     */
    public int repeatedCapLimit, masterCapLimit;

    public boolean modifyMessage;

    public boolean sendBlockMessageWhenModified;

    public String trigger;

    public boolean notificationsEnabled;
    public boolean loggingEnabled;

    AdminNotifier notifier;
    AutoPunisher punisher;

    public CapLimiterModule(Main instance) {
        plugin = instance;
    }

    public void loadConfig() {
        repeatedCapLimit = plugin.capLimiterConfig.getConfig().getInt("repeated-cap-limit");
        masterCapLimit = plugin.capLimiterConfig.getConfig().getInt("master-cap-limit");

        modifyMessage = plugin.capLimiterConfig.getConfig().getBoolean("modify-message");
        sendBlockMessageWhenModified = plugin.capLimiterConfig.getConfig().getBoolean("send-block-message-when-modified");

        trigger = Messages.getMessage("modules.cap-limiter.trigger", plugin);

        notificationsEnabled = plugin.adminNotifierConfig.getConfig().getBoolean("enable-notifications-for.cap-limiter");
        loggingEnabled = plugin.filterConfig.getConfig().getBoolean("enable-logging-for.cap-limiter");

        notifier = plugin.getAdminNotifier();
        punisher = plugin.getAutoPunisher();
    }

    // Caps Limiter
    public boolean checkCapLimit(String message, Player player, ViolationContext type) {
        String modifiedMessage = message;
        // Names are removed case-sensitively and in full, so a player called ALEX writing "hi
        // ALEX" is scored as "hi " with no capitals; the reports below still carry the original
        // text.
        for (Player online : Bukkit.getOnlinePlayers()) {
            modifiedMessage = modifiedMessage.replace(online.getName(), ""); // removes the names of all online players
        }
        // amountRepeated counts the current run of capitals and longestRun keeps the longest one.
        // For example, "HEY you" gives capitalCount 3 and longestRun 3.
        int amountRepeated = 0;
        int longestRun = 0;
        int capitalCount = 0;
        for (int i = 0; i < modifiedMessage.length(); i++) {
            if (Character.isUpperCase(modifiedMessage.charAt(i))) {
                amountRepeated++;
                capitalCount++;
                longestRun = Math.max(longestRun, amountRepeated);
            } else {
                amountRepeated = 0;
            }
        }
        // Either test alone blocks the message. With repeatedCapLimit 5 and masterCapLimit 10,
        // "AbCdEfGhIjKl" has six capitals but no run longer than one, so it passes, while "HELLOO"
        // fails on its run of six.
        if (longestRun > repeatedCapLimit || capitalCount > masterCapLimit) {
            EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.CAP_LIMITER_BLOCK,
                    APITriggerContext.valueOf(type.toString()), player, message, message, message), plugin);
            punisher.addWarning(player, "cap-limiter");
            if (plugin.isAdminNotifierEnabled() && notificationsEnabled) {
                notifier.notify(player, message, message, false, null, BlockReason.CAP_LIMITER_BLOCK, type);
            }
            if (plugin.isDiscordNotifierEnabled()) {
                plugin.getDiscordNotifier().notifyModuleTrigger(player, message, message, BlockReason.CAP_LIMITER_BLOCK, type);
            }
            // Logging needs both the plugin-wide violations log and this module's own flag.
            if (plugin.isViolationsLogEnabled()) {
                if (loggingEnabled) {
                    notifier.logViolation(player, message, BlockReason.CAP_LIMITER_BLOCK, type);
                }
            }
            // The framed trigger text goes out unless message modification is on and the extra
            // block message is turned off.
            if (!modifyMessage || sendBlockMessageWhenModified) {
                Messages.sendFormattedFramedMessage(trigger, player, plugin);
            }
            return true;
        }
        return false;
    }

}
