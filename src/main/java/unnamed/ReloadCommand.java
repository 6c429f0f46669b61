package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class ReloadCommand implements ChatSentryCommand {

    Main plugin;

    public ReloadCommand(Main instance) {
        plugin = instance;
    }

    /**
     * Always returns true, so Bukkit never prints a usage line. Without the permission, only the
     * no-permission message is sent.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(ChatPermission.EXECUTE_RELOAD_COMMAND.getNode())) {
            sender.sendMessage(plugin.getNoPermissionMessage());
        } else {
            Bukkit.getLogger().log(Level.INFO, "[ChatSentry] Reloading data files...");
            plugin.reloadPlugin(false, sender);
        }
        return true;
    }

}
