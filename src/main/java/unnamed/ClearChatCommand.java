/*
 * Handles the clear-chat command. A sender without the execute permission only gets the
 * no-permission message. Otherwise every online player passes through
 * PermissionCheck.isSubjectToCheck against the exemption node: players it returns true for are
 * sent blank lines, and players it returns false for who hold the exemption node get a bypass
 * notice. A "chat cleared" broadcast follows, with placeholders filled from the sending player or
 * from the console.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClearChatCommand implements CommandExecutor {

    Main plugin;

    public ClearChatCommand(Main plugin) {
        this.plugin = plugin;
    }

    //Clear chat command
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(ChatPermission.EXECUTE_CLEARCHAT_COMMAND.getNode())) {
            sender.sendMessage(plugin.getNoPermissionMessage());
        } else {
            for (final Player player : Bukkit.getOnlinePlayers()) {
                if (PermissionCheck.isSubjectToCheck(player, ChatPermission.EXEMPT_FROM_CLEAR_CHAT.getNode(), false)) {
                    // i runs from 0 to 102 inclusive, so each affected player receives 103 empty
                    // messages.
                    for (int i = 0; i <= 102; i++) {
                        player.sendMessage("");
                    }
                } else if (player.hasPermission(ChatPermission.EXEMPT_FROM_CLEAR_CHAT.getNode())) {
                    Messages.sendMessage("commands.clearchat.bypass-notif", player, plugin);
                }
            }
            if (sender instanceof Player) {
                Player player = (Player) sender;
                //"Chat cleared by Player" message
                Messages.broadcastMessage(MessageUtils.replacePlaceholders(Messages.getMessage("commands.clearchat.chat-cleared", plugin), player), plugin);
            } else {
                //"Chat cleared by Console" message
                Messages.broadcastMessage(MessageUtils.replaceConsolePlaceholders(Messages.getMessage("commands.clearchat.chat-cleared", plugin)), plugin);
            }
        }
        // Every branch returns true, including the permission denial, so Bukkit never shows the
        // command's usage text.
        return true;
    }

}
