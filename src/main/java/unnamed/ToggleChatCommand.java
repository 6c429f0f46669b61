/*
 * Flips ChatConfig's shared paused flag each time a permitted sender runs the command, then
 * broadcasts which way it went.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /togglechat and /tglc: turns chat off and on for everyone; ChatListener holds back the chat of
 * players without chatsentry.togglechat.exempt while it is off.
 */
public class ToggleChatCommand implements CommandExecutor {
    Main plugin;

    public ToggleChatCommand(Main plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning true even on refusal tells Bukkit the command was handled, so no usage text
        // follows the no-permission message.
        if (!sender.hasPermission(ChatPermission.EXECUTE_TOGGLECHAT_COMMAND.getNode())) {
            sender.sendMessage(plugin.getNoPermissionMessage());
            return true;
        }
        ChatConfig settings = plugin.getChatConfig();
        settings.setPaused(!settings.getPaused());
        // The key is picked after the flip: going from unpaused to paused gives chat-toggled-off.
        String message = Messages.getMessage(settings.getPaused() ? "commands.togglechat.chat-toggled-off" : "commands.togglechat.chat-toggled-on", plugin);
        // A player sender fills player placeholders; any other sender, such as the console, gets
        // the console ones, which put CONSOLE in the message.
        Messages.broadcastMessage(sender instanceof Player ? MessageUtils.replacePlaceholders(message, (Player) sender) : MessageUtils.replaceConsolePlaceholders(message), plugin);
        return true;
    }
}
