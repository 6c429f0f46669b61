/*
 * Answers the info subcommand with one of two chat pages that show whether each plugin module and
 * core setting is switched on. Permission is checked first. A second argument picks the page, and
 * any other argument count falls back to page one. Each status line reads its flag from
 * filterConfig when the command runs and shows it as a green tick or red cross through
 * MessageUtils.getStatusSymbol, so the pages match the configuration as it is currently loaded.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class InfoCommand implements ChatSentryCommand {

    /**
     * Set once by the constructor; the pages read filterConfig through it on every call.
     */
    Main plugin;

    public InfoCommand(Main instance) {
        plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Without the permission, the sender gets only the no-permission message and nothing else.
        if (!sender.hasPermission(ChatPermission.EXECUTE_INFO_COMMAND.getNode())) {
            sender.sendMessage(plugin.getNoPermissionMessage());
            return true;
        }
        // The usage text has the form "/label info [page]", so two arguments mean a page was
        // given; with three or more, page one is shown and the extra arguments are ignored.
        if (args.length == 2) {
            // Text that fails the digit check, such as "two", gets the usage line instead of a
            // page.
            if (!StringUtils.isDigits(args[1])) {
                // The label is lowercased so the hint names whichever alias the sender typed, in
                // lower case.
                sender.sendMessage(ChatColor.RED + "Usage: /" + label.toLowerCase() + " info [page number]");
                return true;
            }
            // Pages are matched as exact strings, so "01" or "3" passes the digit check but
            // reaches the default branch.
            switch (args[1]) {
            case "1":
                sendPageOne(sender, label);
                break;
            case "2":
                // A blue struck-through row of dashes opens and closes each page as a frame.
                sender.sendMessage(
                        "" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
                sender.sendMessage("");
                // Both page headers hard-code a total of two pages, matching the range given in
                // the default-branch message.
                sender.sendMessage(ChatColor.WHITE + "ChatSentry Info - Page 2/2");
                sender.sendMessage("");
                // Page two continues with seven more module switches, then lists eight core
                // settings after the blank line.
                sender.sendMessage(ChatColor.WHITE + "••• " + ChatColor.WHITE + "Plugin Modules [cont.]");
                // Each row pairs a bold arrow and the name in aqua with the symbol for one boolean
                // key; adding a module means adding one such row and its key.
                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Anti Command Prefix"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-anti-command-prefix")));

                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Chat Executor"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-chat-executor")));

                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Auto Grammar"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-auto-grammar")));

                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Command Spy"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-command-spy")));

                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Anti Relog Spam"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-anti-relog-spam")));

                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Admin Notifier"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-admin-notifier")));

                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Discord Notifier"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-discord-notifier")));
                // A blank line separates the continued module list from the core settings section.
                sender.sendMessage("");
                sender.sendMessage(ChatColor.WHITE + "••• " + ChatColor.WHITE + "Core");
                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Update Checker"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("check-for-updates")));
                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Processing Commands"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("process-commands")));
                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Processing Signs"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("process-signs")));
                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Processing Anvils"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("process-anvils")));
                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Processing Books"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("process-books")));

                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Disable Vanilla Spam Kick"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("disable-vanilla-spam-kick")));

                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Violations log"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-violations-log")));

                // The lockdown flag is read from a nested path: the active key under the lockdown
                // section.
                sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Server Lockdown"
                        + ChatColor.WHITE + ": "
                        + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("lockdown.active")));
                sender.sendMessage(
                        "" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
                break;

            // Any other digit string gets only this message; no page is sent.
            default:
                sender.sendMessage(ChatColor.RED + "Page number must be between 1 & 2.");
                break;
            }

        } else {
            // Covers the bare "info" call with no page argument, as well as any call with extra
            // arguments.
            sendPageOne(sender, label);
        }
        return false;
    }

    /**
     * Shared by the explicit page "1" request and the fallback, so both produce the same output;
     * label is used only for the next-page hint.
     */
    public void sendPageOne(CommandSender sender, String label) {
        sender.sendMessage(
                "" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.WHITE + "ChatSentry Info - Page 1/2");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.WHITE + "••• " + ChatColor.WHITE + "Plugin Modules");
        // Page one lists eleven module switches, from the auto punisher to the anti chat flood
        // filter.
        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Auto Punisher"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-auto-punisher")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Chat Cooldown"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-chat-cooldown")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Spam Blocker"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-spam-blocker")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Link & Ad Blocker"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-link-and-ad-blocker")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Word & Phrase Filter"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-word-and-phrase-filter")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Unicode Remover"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-unicode-remover")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Cap Limiter"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-cap-limiter")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Anti Statue Spambot"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-anti-statue-spambot")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Anti Join Flood"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-anti-join-flood")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Anti Parrot"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-anti-parrot")));

        sender.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "→ " + ChatColor.AQUA + "Anti chat flood"
                + ChatColor.WHITE + ": "
                + MessageUtils.getStatusSymbol(plugin.filterConfig.getConfig().getBoolean("enable-anti-chat-flood")));
        sender.sendMessage("");
        // Points to page two using the same lowercased alias as the usage hint.
        sender.sendMessage(ChatColor.GRAY + "Type " + ChatColor.WHITE + "/" + label.toLowerCase() + " info 2"
                + ChatColor.GRAY + " to view the next page.");
        sender.sendMessage("");
        sender.sendMessage(
                "" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
    }

}
