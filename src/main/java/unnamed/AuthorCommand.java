/*
 * Prints a four-line author notice framed by blue struck-through rules, ignoring the label and any
 * args.
 */
package unnamed;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * /chatsentry author: who made the plug-in. Open to every sender.
 */
public class AuthorCommand implements ChatSentryCommand {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The leading empty string makes the sum a String, since two ChatColor values cannot be
        // joined with + on their own.
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
        sender.sendMessage(ChatColor.AQUA + "ChatSentry" + ChatColor.WHITE + " is made by " + ChatColor.AQUA + "Sam");
        sender.sendMessage(ChatColor.WHITE + "Website: " + ChatColor.LIGHT_PURPLE + ChatSentryUrls.WEBSITE_URL);
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
        // Returning true tells Bukkit the command was handled, so no usage text follows.
        return true;
    }
}
