/*
 * Toggles the sender's command-spy notices after three checks in order: the sender must be a
 * player, hold the toggle node, and the module must be enabled in config.yml. The state is the
 * stored COMMANDSPY_TOGGLED_OFF_UUIDS preference list, read, changed and written back on each
 * call.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Per-player switch for command-spy notices, kept like ToggleViolationNotificationsCommand's: a
 * UUID in COMMANDSPY_TOGGLED_OFF_UUIDS (which CommandSpy reads) means "off".
 */
public class CommandSpyCommand implements ChatSentryCommand {
    Main plugin;

    public CommandSpyCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(ChatColor.RED + "You have to be a player to do that!");
            return true;
        }
        if (!commandSender.hasPermission(ChatPermission.TOGGLE_COMMANDSPY_NOTIFICATIONS.getNode())) {
            commandSender.sendMessage(this.plugin.getNoPermissionMessage());
            return true;
        }
        if (!this.plugin.filterConfig.getConfig().getBoolean("enable-command-spy")) {
            Messages.sendFormattedMessage(ChatColor.RED + "Unable to toggle your command spy notifications because the command spy module is not enabled.", commandSender,
                    this.plugin);
            return true;
        }
        String uuid = ((Player) commandSender).getUniqueId().toString();
        ArrayList<String> toggledOff = this.plugin.databaseHandler.getPreferenceList("COMMANDSPY_TOGGLED_OFF_UUIDS");
        // remove returns true when the UUID was present, so a player who was off is turned on;
        // otherwise the UUID is added and notices go off.
        if (toggledOff.remove(uuid)) {
            Messages.sendMessage("commands.commandspy.toggled-on", commandSender, this.plugin);
        } else {
            toggledOff.add(uuid);
            Messages.sendMessage("commands.commandspy.toggled-off", commandSender, this.plugin);
        }
        // The whole list is joined and written back after each toggle; changes to toggledOff are
        // not stored until this call.
        this.plugin.databaseHandler.setPreference(this.plugin.sqliteEnabled, "COMMANDSPY_TOGGLED_OFF_UUIDS", this.plugin.databaseHandler.joinList(toggledOff));
        return true;
    }
}
