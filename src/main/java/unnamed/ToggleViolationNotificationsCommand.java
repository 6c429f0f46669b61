/*
 * Lets a player switch their own violation notifications on or off by toggling their UUID in a
 * stored preference list of opted-out UUIDs. Checks run in order: the sender must be a player,
 * hold the permission, and have enable-admin-notifier set in filterConfig. The list is then read
 * from databaseHandler, changed in memory, joined, and written back.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ToggleViolationNotificationsCommand implements ChatSentryCommand {
    Main plugin;

    public ToggleViolationNotificationsCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(ChatColor.RED + "You have to be a player to do that!");
            return true;
        }

        if (!commandSender.hasPermission(ChatPermission.TOGGLE_VIOLATION_NOTIFICATIONS.getNode())) {
            commandSender.sendMessage(this.plugin.getNoPermissionMessage());
            return true;
        }

        if (!this.plugin.filterConfig.getConfig().getBoolean("enable-admin-notifier")) {
            Messages.sendFormattedMessage(ChatColor.RED + "Unable to toggle your violation notifications because the admin notifier module is not enabled.", commandSender,
                    this.plugin);
            return true;
        }

        Player player = (Player) commandSender;
        ArrayList<String> toggledOff = this.plugin.databaseHandler
                .getPreferenceList("VIOLATION_NOTIFICATIONS_TOGGLED_OFF_UUIDS");

        // A UUID on the list means the player is opted out, so removing it turns notifications on.
        // The reply is therefore the reverse of the list operation.
        if (toggledOff.contains(player.getUniqueId().toString())) {
            toggledOff.remove(player.getUniqueId().toString());
            Messages.sendMessage("commands.tvn.toggled-on", player, this.plugin);
        } else {
            toggledOff.add(player.getUniqueId().toString());
            Messages.sendMessage("commands.tvn.toggled-off", player, this.plugin);
        }

        // The full list is joined into one value and stored under the same key it was read from.
        this.plugin.databaseHandler.setPreference(this.plugin.sqliteEnabled, "VIOLATION_NOTIFICATIONS_TOGGLED_OFF_UUIDS",
                this.plugin.databaseHandler.joinList(toggledOff));
        return false;
    }
}
