/*
 * Handles the lockdown command. With no arguments it switches an active lockdown off. "onlyknown"
 * and "onlyexempt" pick a mode and switch lockdown on, while "add", "remove" and "exemptlist"
 * manage a list of lowercase exempt usernames. Mode and on/off changes need
 * EXECUTE_LOCKDOWN_COMMAND, and list changes need MANAGE_LOCKDOWN_EXEMPT_PLAYERS. Each change is
 * written into filterConfig, saved, and followed by reloadPlugin(true, null). Every path returns
 * true, so Bukkit never prints the command's registered usage text.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class LockdownCommand implements CommandExecutor {
    Main plugin;

    public LockdownCommand(Main plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // A bare command can only turn lockdown off; if it is already inactive the sender just
        // gets the already-off message.
        if (args.length == 0) {
            if (!commandSender.hasPermission(ChatPermission.EXECUTE_LOCKDOWN_COMMAND.getNode())) {
                commandSender.sendMessage(this.plugin.getNoPermissionMessage());
                return true;
            }

            // The flag is read from the in-memory ChatConfig, but this class never assigns
            // lockdownActive; only the stored lockdown.active value is changed before the reload.
            if (this.plugin.getChatConfig().lockdownActive) {
                commandSender.sendMessage(Messages.getMessage("commands.lockdown.toggled-off", this.plugin));
                this.plugin.filterConfig.getConfig().set("lockdown.active", false);
                this.plugin.filterConfig.save();
                this.plugin.reloadPlugin(true, null);
                Bukkit.getLogger().log(Level.INFO, "[ChatSentry] Lockdown has been disabled by " + commandSender.getName());
                return true;
            } else {
                commandSender.sendMessage(Messages.getMessage("commands.lockdown.already-off", this.plugin));
                return true;
            }
        }

        // Lowercasing lets the mixed-case usage text match, e.g. "/cslockdown OnlyExempt" selects
        // "onlyexempt". Arguments after the first are ignored by the two mode cases.
        switch (args[0].toLowerCase()) {
            case "onlyknown": {
                if (!commandSender.hasPermission(ChatPermission.EXECUTE_LOCKDOWN_COMMAND.getNode())) {
                    commandSender.sendMessage(this.plugin.getNoPermissionMessage());
                    return true;
                }

                commandSender.sendMessage(Messages.getMessage("commands.lockdown.toggled-on", this.plugin).replace("{MODE}", "known & exempt"));
                // The mode is set both on the live config object and in the stored config. break
                // leads to the shared enabling steps after the switch, and a single save there
                // persists this mode together with active=true.
                this.plugin.getChatConfig().lockdownMode = "only-known";
                this.plugin.filterConfig.getConfig().set("lockdown.current-mode", "only-known");
                break;
            }

            case "onlyexempt": {
                if (!commandSender.hasPermission(ChatPermission.EXECUTE_LOCKDOWN_COMMAND.getNode())) {
                    commandSender.sendMessage(this.plugin.getNoPermissionMessage());
                    return true;
                }

                commandSender.sendMessage(Messages.getMessage("commands.lockdown.toggled-on", this.plugin).replace("{MODE}", "exempt"));
                this.plugin.getChatConfig().lockdownMode = "only-exempt";
                this.plugin.filterConfig.getConfig().set("lockdown.current-mode", "only-exempt");
                break;
            }

            case "add": {
                if (!commandSender.hasPermission(ChatPermission.MANAGE_LOCKDOWN_EXEMPT_PLAYERS.getNode())) {
                    commandSender.sendMessage(this.plugin.getNoPermissionMessage());
                    return true;
                }

                // Exactly one username is required: "add" alone or "add a b" only prints usage and
                // changes nothing.
                if (args.length != 2) {
                    commandSender.sendMessage(ChatColor.RED + "Usage: /cslockdown <onlyKnown|onlyExempt>");
                    commandSender.sendMessage(
                            ChatColor.RED + "To manage exempt players, use: /cslockdown <add|remove|exemptlist> [username]");
                    return true;
                }

                // Names are stored lowercased, so "Steve" and "steve" are one entry. The reply
                // still shows the name as typed.
                if (this.plugin.getChatConfig().exemptUsernames.contains(args[1].toLowerCase())) {
                    commandSender.sendMessage(Messages.getMessage("commands.lockdown.already-exempt", this.plugin)
                            .replace("{USERNAME}", args[1]));
                    return true;
                }

                commandSender.sendMessage(Messages.getMessage("commands.lockdown.exemption-added", this.plugin)
                        .replace("{USERNAME}", args[1]));
                this.plugin.getChatConfig().exemptUsernames.add(args[1].toLowerCase());
                // The whole list is written back under lockdown.exempt-usernames, replacing the
                // stored list, and then saved and reloaded like the other changes.
                this.plugin.filterConfig.getConfig().set("lockdown.exempt-usernames",
                        this.plugin.getChatConfig().exemptUsernames);
                this.plugin.filterConfig.save();
                this.plugin.reloadPlugin(true, null);
                return true;
            }

            case "remove": {
                if (!commandSender.hasPermission(ChatPermission.MANAGE_LOCKDOWN_EXEMPT_PLAYERS.getNode())) {
                    commandSender.sendMessage(this.plugin.getNoPermissionMessage());
                    return true;
                }

                if (args.length != 2) {
                    commandSender.sendMessage(ChatColor.RED + "Usage: /cslockdown <onlyKnown|onlyExempt>");
                    commandSender.sendMessage(
                            ChatColor.RED + "To manage exempt players, use: /cslockdown <add|remove|exemptlist> [username]");
                    return true;
                }

                // Matches lowercase in the same way as "add", so removal ignores case. A name that
                // is not on the list gets unknown-remove and nothing is saved.
                if (!this.plugin.getChatConfig().exemptUsernames.contains(args[1].toLowerCase())) {
                    commandSender.sendMessage(Messages.getMessage("commands.lockdown.unknown-remove", this.plugin));
                    return true;
                }

                commandSender.sendMessage(Messages.getMessage("commands.lockdown.exemption-removed", this.plugin)
                        .replace("{USERNAME}", args[1]));
                this.plugin.getChatConfig().exemptUsernames.remove(args[1].toLowerCase());
                this.plugin.filterConfig.getConfig().set("lockdown.exempt-usernames",
                        this.plugin.getChatConfig().exemptUsernames);
                this.plugin.filterConfig.save();
                this.plugin.reloadPlugin(true, null);
                return true;
            }

            case "exemptlist": {
                if (!commandSender.hasPermission(ChatPermission.MANAGE_LOCKDOWN_EXEMPT_PLAYERS.getNode())) {
                    commandSender.sendMessage(this.plugin.getNoPermissionMessage());
                    return true;
                }

                // An empty list gets its own message rather than an empty {LIST}.
                if (this.plugin.getChatConfig().exemptUsernames.isEmpty()) {
                    commandSender.sendMessage(Messages.getMessage("commands.lockdown.no-exempt", this.plugin));
                    return true;
                }

                commandSender.sendMessage(Messages.getMessage("commands.lockdown.exempt-list", this.plugin).replace(
                        "{LIST}", String.join(", ", this.plugin.getChatConfig().exemptUsernames).trim()));

                return true;
            }

            // Unknown subcommands print usage and return before any config is touched.
            default: {
                commandSender.sendMessage(ChatColor.RED + "Usage: /cslockdown <onlyKnown|onlyExempt>");
                commandSender.sendMessage(
                        ChatColor.RED + "To manage exempt players, use: /cslockdown <add|remove|exemptlist> [username]");
                return true;
            }
        }

        // Only the onlyknown and onlyexempt cases reach this point. The mode in the log line is
        // read after the reload.
        this.plugin.filterConfig.getConfig().set("lockdown.active", true);
        this.plugin.filterConfig.save();
        this.plugin.reloadPlugin(true, null);
        Bukkit.getLogger().log(Level.WARNING, "[ChatSentry] Lockdown has been enabled by " + commandSender.getName()
                + ". Mode: " + this.plugin.getChatConfig().lockdownMode + " players allowed to connect.");

        return true;
    }
}
