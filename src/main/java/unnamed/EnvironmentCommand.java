/*
 * Prints plugin, server, Java, free memory and time lines to the sender, each tagged with a
 * verdict, after checking the environment-command permission.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * /chatsentry environment (or env): the environment details that DebugReportWriter also writes,
 * judged by the same rules.
 */
public class EnvironmentCommand implements ChatSentryCommand {
    Main plugin;

    public EnvironmentCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(ChatPermission.EXECUTE_ENVIRONMENT_COMMAND.getNode())) {
            sender.sendMessage(plugin.getNoPermissionMessage());
            return true;
        }
        String server = Bukkit.getVersion();
        // Supported means the version string names Spigot, Paper or CraftBukkit but not TacoSpigot
        // and contains a 1.8 to 1.16 version, so "git-Paper-100 (MC: 1.16.5)" matches, while "(MC:
        // 1.17.1)" doesn't.
        boolean supported = (server.contains("Spigot") || server.contains("Paper") || server.contains("CraftBukkit")) && !server.contains("TacoSpigot")
                && server.matches(".*1\\.(8|9|10|11|12|13|14|15|16).*");
        // Free heap as Runtime reports it, in megabytes of 1,000,000 bytes, rounded to a whole
        // number: 734,600,000 bytes gives 735.0.
        double megaBytes = Math.rint(Runtime.getRuntime().freeMemory() / 1000000.0);
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
        sender.sendMessage(ChatColor.WHITE + "Environment Details");
        sender.sendMessage("");
        line(sender, "Plugin", plugin.version + " [UP-TO-DATE: " + plugin.isUpToDate() + " [" + plugin.premium + "]]");
        line(sender, "Server", server + (supported ? " [SUPPORTED]" : " [NOT DIRECTLY SUPPORTED]"));
        line(sender, "Java", System.getProperty("java.version") + (JavaVersionChecker.getMajorVersion() >= 8 ? " [SUPPORTED]" : " [UNSUPPORTED]"));
        // Removing ".0" turns 735.0 into "735"; 512 or more meets the recommendation.
        line(sender, "Free memory", Double.toString(megaBytes).replace(".0", "") + "mb" + (megaBytes >= 512 ? " [MEETS MINIMUM REC.]" : " [UNDER MINIMUM REC.]"));
        line(sender, "Time", DateFormats.DATE_FORMAT.format(Calendar.getInstance().getTime()));
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
        return true;
    }

    /**
     * Formats one "→ name: value" detail line.
     */
    private void line(CommandSender sender, String name, String value) {
        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + name + ChatColor.WHITE + ": " + value);
    }
}
