/*
 * Routes the plugin's command to subcommand handlers, looked up by the first argument in lower
 * case, and falls back to a fixed default key when no argument is given.
 */
package unnamed;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ChatSentryCommandRouter implements CommandExecutor {

    /**
     * Static, so every router instance shares one registry. Keys should be lower case, because
     * lookups lower-case the argument and a mixed-case key is never found.
     */
    public static HashMap subCommands = new HashMap<>();

    /**
     * Registering a key that already exists replaces its handler.
     */
    public void registerSubCommand(String subCommand, ChatSentryCommand command) {
        subCommands.put(subCommand, command);
    }

    public boolean hasSubCommand(String subCommand) {
        return subCommands.containsKey(subCommand);
    }

    public ChatSentryCommand getSubCommand(String subCommand) {
        return (ChatSentryCommand) subCommands.get(subCommand);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        // With no arguments the default handler must already be registered, or the null lookup
        // throws. Handlers receive the full argument array, subcommand name included.
        if (args.length == 0) {
            this.getSubCommand("chatsentry").onCommand(sender, command, commandLabel, args);
        } else if (this.hasSubCommand(args[0].toLowerCase())) {
            this.getSubCommand(args[0].toLowerCase()).onCommand(sender, command, commandLabel, args);
        } else {
            sender.sendMessage(ChatColor.RED + "Unknown ChatSentry command! Type '/" + commandLabel + "' for help.");
        }
        // Always returns true, so the platform never prints the command's usage text.
        return true;
    }

}
