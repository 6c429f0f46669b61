/*
 * One-method command contract with the same signature as Bukkit's onCommand.
 */
package unnamed;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface ChatSentryCommand {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);

}
