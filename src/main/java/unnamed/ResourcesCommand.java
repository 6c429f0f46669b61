/*
 * Prints a block of four resource links to whoever runs the command, between two blue
 * struck-through rules. Each line is a bold white arrow, a dark aqua label and the white URL.
 */
package unnamed;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * /chatsentry resources (or ?): the links held in ChatSentryUrls. Listed on the help page for
 * every sender, so it checks no permission.
 */
public class ResourcesCommand implements ChatSentryCommand {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The leading empty string turns the sum into string concatenation, so the two ChatColor
        // codes are joined as text.
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
        sender.sendMessage(ChatColor.WHITE + "ChatSentry Resources");
        sender.sendMessage("");
        // The color code that follows resets the bold format, so only the arrow is bold.
        sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "Wiki: " + ChatColor.WHITE + ChatSentryUrls.WIKI_URL);
        sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "Website: " + ChatColor.WHITE + ChatSentryUrls.WEBSITE_URL);
        sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "Spigot page: " + ChatColor.WHITE + ChatSentryUrls.SPIGOT_URL);
        sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "Updates: " + ChatColor.WHITE + ChatSentryUrls.UPDATE_URL);
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
        return true;
    }
}
