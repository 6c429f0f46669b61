package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Admin notifier and violation log: tells staff about a module trigger and writes the violation
 * row that /cs lookup reads.
 */
public class AdminNotifier {

    Main plugin;

    public AdminNotifier(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Sends lang modules.admin-notifier.notify-msg (no-content-notify-msg for empty content,
     * custom-notify-msg when custom is set) to online staff holding the getnotified node, less
     * those who turned notifications off with /cs tvn; with network sync on, the proxy relays the
     * same text to staff on the other servers.
     */
    public void notify(Player player, String blocked, String full, boolean custom, String customText, BlockReason reason, ViolationContext context) {
        String key = custom ? "custom-notify-msg" : (full == null || full.trim().isEmpty()) ? "no-content-notify-msg" : "notify-msg";
        String message = Messages.getMessage("modules.admin-notifier." + key, plugin);
        if (message.isEmpty()) return; // an empty lang entry turns the notice off
        // Player text goes in after the colours were translated, so it cannot add colours.
        message = plugin.getDiscordNotifier().formatModuleMessage(message, player, reason, context)
                .replace("{BLOCKED_CONTENT}", blocked == null ? "" : blocked)
                .replace("{FULL_CONTENT}", full == null ? "" : full)
                .replace("{CUSTOM_MESSAGE}", customText == null ? "" : customText);
        ArrayList toggledOff = plugin.databaseHandler.getPreferenceList("VIOLATION_NOTIFICATIONS_TOGGLED_OFF_UUIDS");
        for (Player staff : Bukkit.getOnlinePlayers()) {
            if (!staff.hasPermission(ChatPermission.GET_NOTIFIED_OF_VIOLATIONS.getNode()) || toggledOff.contains(staff.getUniqueId().toString())) continue;
            for (String line : message.split("\\{NL}")) staff.sendMessage(line);
        }
        if (plugin.networkSyncEnabled) ProxySender.sendAdminNotification(message.replace("{NL}", "\n"), plugin);
    }

    /**
     * Queues one row in the violations table; the type and context are stored as enum names and
     * the date in DateFormats.DATE_FORMAT, as the lookup reads them.
     */
    public void logViolation(Player player, String content, BlockReason reason, ViolationContext context) {
        plugin.databaseHandler.queueViolation(plugin.sqliteEnabled, RandomStrings.generate(15), player.getUniqueId().toString(),
                DateFormats.DATE_FORMAT.format(new Date()), reason.name(), context.name(), content);
    }
}
