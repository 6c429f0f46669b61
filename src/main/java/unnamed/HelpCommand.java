/*
 * Answers the base command with a framed help screen: a version line tagged with its update
 * status, then the help and author entries built from the label the sender typed.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class HelpCommand implements ChatSentryCommand {

    Main plugin;

    public HelpCommand(final Main instance){
        plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] extraParams) {
        // Without the permission, the sender gets only the no-permission message and no help.
        if (!sender.hasPermission("chatsentry.basecmd")) {
            sender.sendMessage(plugin.getNoPermissionMessage());
            return false;
        }

        // The entries reuse whatever alias was typed, lower-cased, so the label "CS" yields "/cs
        // help" and "/cs author".
        String cmd = label.toLowerCase() + " ";
        // The same struck-through line opens and closes the output, framing the block.
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
        // The checks run in order, so isUpToDate wins over getUpdateCheck. When neither holds, the
        // version is shown as potentially outdated.
        if (plugin.isUpToDate()) {
            sender.sendMessage(ChatColor.AQUA + "ChatSentry (Version: " + plugin.version + ChatColor.AQUA + ")" + ChatColor.GREEN + " [Latest]");
        } else if (plugin.getUpdateCheck()) {
            sender.sendMessage(ChatColor.AQUA + "ChatSentry (Version: " + plugin.version + ChatColor.AQUA + ")" + ChatColor.GRAY + " [Outdated]");
        } else {
            sender.sendMessage(ChatColor.AQUA + "ChatSentry (Version: " + plugin.version + ChatColor.AQUA + ")" + ChatColor.GRAY + " [Potentially Outdated]");
        }
        // Blank lines separate the version line from the entries and the entries from the closing
        // rule.
        sender.sendMessage("");
        sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + cmd + ChatColor.WHITE + "help");
        sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + cmd + ChatColor.WHITE + "author");
        sender.sendMessage("");
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
        return false;
    }
}
