// Stand-in for the Bukkit API's org.bukkit.command.CommandException (thrown when a command's executor fails).
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
