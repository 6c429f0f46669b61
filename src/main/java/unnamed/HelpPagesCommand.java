/*
 * Answers the help sub-command with page one, page two or an error line, chosen from the argument
 * count and the text of args[1]. Page one always shows the core lines with the alias the sender
 * typed. Page two groups warning, chat and login-protection commands into sections that print only
 * when the sender passes that section's check. Each line goes straight to the sender through
 * sendMessage, some first passed through MessageUtils.colorizeSymbols with gray.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Two-page help listing for the /chatsentry help sub-command. Most lines appear only for senders
 * holding the matching permission or op.
 */
public class HelpPagesCommand implements ChatSentryCommand {

    Main plugin;


    public HelpPagesCommand(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * args[0] is never read here; only the argument count and args[1] decide what is shown.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // args[1] is the page number. Any other argument count, including extra arguments, falls
        // back to page one.
        if (args.length == 2) {
            // Non-numeric input gets the usage line and returns true. The switch below compares
            // exact strings, so a number such as "3" gets the page-range message instead.
            if (!StringUtils.isDigits(args[1])) {
                sender.sendMessage(ChatColor.RED + "Usage: /help [page number]");
                return true;
            }
            switch (args[1]) {
                case "1":
                    sendPageOne(sender, label);
                    break;
                case "2":
                    // Page two draws the same rule lines and title layout as page one, but inline
                    // rather than through a helper.
                    sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.WHITE + "ChatSentry Help - Page 2" + "/2");
                    sender.sendMessage("");
                    // Set by each section that prints. If none prints, the no-permission notice is
                    // shown instead of an empty page.
                    boolean hasPermsOnPage2 = false;
                    // The section header needs any one of the three warning nodes or op; each line
                    // below is then checked against its own node.
                    if (sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode())
                            || sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_VIEW.getNode())
                            || sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_CLEARMODULEWARNINGS.getNode())
                            || sender.isOp()) {
                        hasPermsOnPage2 = true;
                        sender.sendMessage(ChatColor.WHITE + "•••" + " Warning");
                        // /cswarn shares the PARDONMANUAL node with the pardon lines below.
                        if (sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode()) || sender.isOp()) {
                            sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + ""
                                            + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/cswarn"
                                            + ChatColor.GRAY + " <p>",
                                    ChatColor.GRAY));
                        }
                        if (sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_VIEW.getNode()) || sender.isOp()) {
                            // Gated only by VIEW, so a sender holding just that node sees the
                            // Warning header and this single line.
                            sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + ""
                                            + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/cswarnings "
                                            + ChatColor.WHITE + "view" + ChatColor.GRAY + " <p>",
                                    ChatColor.GRAY));
                        }
                        // Both pardon variants, with their short forms pom and pam, are gated by
                        // the same node.
                        if (sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode()) || sender.isOp()) {
                            sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + ""
                                             + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/cswarnings "
                                             + ChatColor.WHITE + "pardononemanual" + ChatColor.GRAY + " (or "
                                             + ChatColor.WHITE + "pom" + ChatColor.GRAY + ")" + ChatColor.GRAY + " <p>",
                                    ChatColor.GRAY));
                            sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + ""
                                            + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/cswarnings "
                                            + ChatColor.WHITE + "pardonallmanual" + ChatColor.GRAY + " (or "
                                            + ChatColor.WHITE + "pam" + ChatColor.GRAY + ")" + ChatColor.GRAY + " <p>",
                                    ChatColor.GRAY));
                        }
                        // The clear line also names the extra argument, a module name or 'all',
                        // that follows the player.
                        if (sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_CLEARMODULEWARNINGS.getNode()) || sender.isOp()) {
                            sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + ""
                                            + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/cswarnings "
                                            + ChatColor.WHITE + "clearmodulewarnings" + ChatColor.GRAY + " (or "
                                            + ChatColor.WHITE + "cmw" + ChatColor.GRAY + ")" + ChatColor.GRAY + " <p> <module or 'all'>",
                                    ChatColor.GRAY));
                        }
                    }
                    // The Chat header accepts either chat node or op, but the two lines below test
                    // only their own node, without the op fallback.
                    if (sender.hasPermission(ChatPermission.EXECUTE_TOGGLECHAT_COMMAND.getNode())
                            || sender.hasPermission(ChatPermission.EXECUTE_CLEARCHAT_COMMAND.getNode())
                            || sender.isOp()) { // SEND CHAT SEPERATOR
                        hasPermsOnPage2 = true;
                        // The Chat and login-protection sections open with a blank line and the
                        // warning section does not, so when warnings are hidden the title is
                        // followed by two blank lines.
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.WHITE + "•••" + " Chat");
                        if (sender.hasPermission(ChatPermission.EXECUTE_CLEARCHAT_COMMAND.getNode())) {
                            sender.sendMessage(ChatColor.WHITE + ""
                                    + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/clearchat"
                                    + ChatColor.GRAY + " (or " + ChatColor.DARK_AQUA + "cc" + ChatColor.GRAY + ")");
                        }
                        if (sender.hasPermission(ChatPermission.EXECUTE_TOGGLECHAT_COMMAND.getNode())) {
                            sender.sendMessage(ChatColor.WHITE + ""
                                    + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/togglechat"
                                    + ChatColor.GRAY + " (or " + ChatColor.DARK_AQUA + "tglc" + ChatColor.GRAY + ")");
                        }
                    }
                    // Either lockdown node shows the whole section, including add, remove and
                    // exemptlist in one usage line.
                    if (sender.hasPermission(ChatPermission.EXECUTE_LOCKDOWN_COMMAND.getNode())
                            || sender.hasPermission(ChatPermission.MANAGE_LOCKDOWN_EXEMPT_PLAYERS.getNode())) {
                        // This section has no op fallback: it needs one of the two lockdown nodes.
                        hasPermsOnPage2 = true;
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.WHITE + "•••" + " Login Protection");
                        sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + ""
                                        + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA
                                        + "/cslockdown " + ChatColor.WHITE + "<onlyknown|onlyexempt|add|remove|exemptlist> [username]",
                                ChatColor.GRAY));
                    }
                    // Reached only when none of the three sections printed.
                    if (!hasPermsOnPage2) {
                        sender.sendMessage(ChatColor.RED + "You don't have any permissions to");
                        sender.sendMessage(ChatColor.RED + "run any commands on this page.");
                    }
                    // The closing blank line and rule are sent whether or not any section printed.
                    sender.sendMessage("");
                    sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
                    break;
                // Leading zeros are not stripped, so "01" does not match "1" and, if it passes the
                // digit check, lands here.
                default:
                    sender.sendMessage(ChatColor.RED + "Page number must be between 1 & 2.");
                    break;
            }
        } else {
            sendPageOne(sender, label);
        }
        // Every path reaching this point returns false, including a successfully printed page;
        // only the non-numeric case returns true.
        return false;
    }

    /**
     * Page one of the help. label is what the sender typed, so each line names the alias actually
     * used.
     */
    public void sendPageOne(CommandSender sender, String label) {
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");

        sender.sendMessage("");
        sender.sendMessage(ChatColor.WHITE + "ChatSentry Help - Page 1/2");
        sender.sendMessage("");
        // The author and resources lines are shown to every sender without a permission check.
        sender.sendMessage(ChatColor.WHITE + "•••" + " Core");
        sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + label + ChatColor.WHITE + " author");
        sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + label + ChatColor.WHITE + " resources" + ChatColor.GRAY + " (or " + ChatColor.WHITE + "?" + ChatColor.GRAY + ")");
        // From here on, each line requires its own permission node.
        if (sender.hasPermission(ChatPermission.TOGGLE_COMMANDSPY_NOTIFICATIONS.getNode()) || sender.isOp()) {
            // From here on, any operator also sees each line, even without the node.
            sender.sendMessage(ChatColor.WHITE + ""
                    + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + label + ChatColor.WHITE + " togglecommandspy" + ChatColor.GRAY
                    + " (or " + ChatColor.WHITE + "tcs" + ChatColor.GRAY + ")");
        }
        if (sender.hasPermission(ChatPermission.TOGGLE_VIOLATION_NOTIFICATIONS.getNode()) || sender.isOp()) {
            sender.sendMessage(ChatColor.WHITE + ""
                    + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + label + ChatColor.WHITE + " toggleviolationnotifs" + ChatColor.GRAY
                    + " (or " + ChatColor.WHITE + "tvn" + ChatColor.GRAY + ")");
        }
        if (sender.hasPermission(ChatPermission.EXECUTE_INFO_COMMAND.getNode()) || sender.isOp()) {
            sender.sendMessage(ChatColor.WHITE + ""
                    + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + label + ChatColor.WHITE + " info"
                    + ChatColor.GRAY + " (or " + ChatColor.WHITE + "i" + ChatColor.GRAY + ")");
        }
        if (sender.hasPermission(ChatPermission.EXECUTE_RELOAD_COMMAND.getNode()) || sender.isOp()) {
            sender.sendMessage(ChatColor.WHITE + ""
                    + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + label + ChatColor.WHITE + " reload"
                    + ChatColor.GRAY + " (or " + ChatColor.WHITE + "rl" + ChatColor.GRAY + ")");
        }
        if (sender.hasPermission(ChatPermission.EXECUTE_LOOKUP_COMMAND.getNode()) || sender.isOp()) {
            sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + ""
                            + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + label
                            + ChatColor.WHITE + " lookup" + ChatColor.GRAY + " <tr:[..]d|h|m|s &| p:[..] &| vt:[..]> or <all>" + ChatColor.GRAY
                            + " (or " + ChatColor.WHITE + "l" + ChatColor.GRAY + ")",
                    ChatColor.GRAY));
        }
        // cleanlogs takes either a day count or all.
        if (sender.hasPermission(ChatPermission.EXECUTE_CLEANLOGS_COMMAND.getNode()) || sender.isOp()) {
            sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + ""
                            + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + label
                            + ChatColor.WHITE + " cleanlogs" + ChatColor.GRAY + " <older than X days> or <all>",
                    ChatColor.GRAY));
        }
        // Unlike the other lines on this page, environment checks its node with no op fallback,
        // the same check EnvironmentCommand makes before it runs.
        if (sender.hasPermission(ChatPermission.EXECUTE_ENVIRONMENT_COMMAND.getNode())) {
            sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + ""
                            + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/" + label
                            + ChatColor.WHITE + " environment" + ChatColor.GRAY + " (or " + ChatColor.WHITE + "env" + ChatColor.GRAY + ")",
                    ChatColor.GRAY));
        }
        sender.sendMessage("");
        // label is lowercased only in this hint; the lines above keep the sender's casing.
        sender.sendMessage(ChatColor.GRAY + "Type " + ChatColor.WHITE + "/" + label.toLowerCase() + " help 2" + ChatColor.GRAY + " to view the next page.");
        sender.sendMessage("");
        sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
    }

}
