package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * /chatsentry hidemsg: dismisses the operators' join message by setting the preference
 * SHOW_AUTHOR_MSG_TO_OPS_ON_JOIN (read by PlayerJoinListener and the tab completer) to FALSE.
 */
public class HideMessageCommand implements ChatSentryCommand {
    Main plugin;

    public HideMessageCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(plugin.getNoPermissionMessage());
            return true;
        }
        plugin.databaseHandler.setPreference(plugin.sqliteEnabled, "SHOW_AUTHOR_MSG_TO_OPS_ON_JOIN", "FALSE");
        sender.sendMessage(ChatColor.GREEN + "The join message for operators is now hidden.");
        return true;
    }
}
