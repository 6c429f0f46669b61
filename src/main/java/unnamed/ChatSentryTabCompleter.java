/*
 * Supplies tab-completion suggestions for the plugin's commands. onTabComplete picks candidates by
 * command label, argument position, earlier arguments and the sender's permissions. filterMatches
 * then keeps only those that start with the argument being typed and sorts them. All candidates
 * gather in the one shared completions list, which each label section clears or adds to. The list
 * returned is that same field, so the next call empties and refills it. Candidates come from fixed
 * keywords, online player names, the auto-punisher's module names, the configured exempt usernames
 * and the BlockReason constants.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

// ------------------------------------------------------------------------
public class ChatSentryTabCompleter implements TabCompleter 
{
    /**
     * Only read for data: the auto-punisher's module names, the chat config's exempt usernames,
     * and the database handler and sqliteEnabled flag for the author-message preference.
     */
    Main plugin;

    /**
     * Shared across calls and commands. Each call starts from an empty list; filterMatches then
     * replaces its contents with the sorted matches and returns this same list object.
     */
    List completions = new ArrayList();

    public ChatSentryTabCompleter(Main plug) 
    {
        this.plugin = plug;
    }

    /**
     * Each section below tests the label on its own, so a label that matches none of them leaves
     * the list empty. The final filter then returns an empty list.
     */
    public List onTabComplete(CommandSender sender, Command command, String alias, String[] args) 
    {
        // Clears candidates left from the previous call, because the list is kept between calls.
        this.completions.clear();

        //----------------------------------
        // Check /cswarn
        if (command.getLabel().equalsIgnoreCase("cswarn") && sender.hasPermission(ChatPermission.EXECUTE_CSWARN.getNode()))
        {
            this.completions.clear();

            if (args.length == 1)
            {
                // The first argument of /cswarn is a player, so every online player's name is
                // offered.
                for (Player p : Bukkit.getOnlinePlayers())
                {
                    this.completions.add(p.getName());
                }
            }
        }

        //----------------------------------
        // Check /cswarnings
        if (command.getLabel().equalsIgnoreCase("cswarnings"))
        {
            // The pardon and clear-module sections below add to what this one put in the list.
            if (sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_VIEW.getNode()))
            {
                this.completions.clear();
                // With this permission, only the first argument gets a candidate: the subcommand
                // view or its short form v.
                if (args.length == 1)
                {
                    this.completions.add("view");
                    this.completions.add("v");
                }
            }

            // Pardon candidates: at argument 1 the two pardon subcommands and their short forms,
            // at argument 2 the online player names.
            if ( sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode())
                 || sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode()) )
            {
                if (args.length == 1)
                {
                    this.completions.add("pardononemanual");
                    this.completions.add("pardonallmanual");
                    this.completions.add("pom");
                    this.completions.add("pam");
                }

                // These names are added whatever subcommand the first argument holds.
                if (args.length == 2)
                {
                    for (Player p : Bukkit.getOnlinePlayers())
                    {
                        this.completions.add(p.getName());
                    }
                }
            }
            
            if (sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_CLEARMODULEWARNINGS.getNode()) )
            {
                if (args.length == 1)
                {
                    this.completions.add("clearmodulewarnings");
                    this.completions.add("cmw");
                }
                
                if (args.length == 2)
                {
                    for (Player p : Bukkit.getOnlinePlayers())
                    {
                        this.completions.add(p.getName());
                    }
                }
                
                // Third argument: "all" or any module name the auto-punisher holds.
                if (args.length == 3)
                {
                    // For example, "a" as the third argument keeps "all" along with any module
                    // name that starts with a or A.
                    this.completions.add("all");
                    this.completions.addAll( this.plugin.getAutoPunisher().moduleNames );
                }
            }
        }

        //----------------------------------
        // Check /cslockdown

        if (command.getLabel().equalsIgnoreCase("cslockdown")
                && (sender.hasPermission(ChatPermission.EXECUTE_LOCKDOWN_COMMAND.getNode())
                || sender.hasPermission(ChatPermission.MANAGE_LOCKDOWN_EXEMPT_PLAYERS.getNode())))
        {
            // Cleared only when the label matches and the sender holds at least one of the two
            // lockdown permissions.
            this.completions.clear();

            // Each permission adds its own group of subcommands, so a sender with both sees all
            // five.
            if (args.length == 1)
            {              
               
                if (sender.hasPermission(ChatPermission.EXECUTE_LOCKDOWN_COMMAND.getNode()))
                {
                    this.completions.add("onlyknown");
                    this.completions.add("onlyexempt");
                }
               
                if (sender.hasPermission(ChatPermission.MANAGE_LOCKDOWN_EXEMPT_PLAYERS.getNode()))
                {
                    this.completions.add("add");
                    this.completions.add("remove");
                    this.completions.add("exemptlist");
                }
            }

            // The second argument depends on the first: add offers online players, and remove
            // offers the names already on the exempt list. Any other first argument gets nothing.
            if (args.length == 2 && sender.hasPermission(ChatPermission.MANAGE_LOCKDOWN_EXEMPT_PLAYERS.getNode()))
            {
                if (args[0].equalsIgnoreCase("add"))
                {
                    for (Player p : Bukkit.getOnlinePlayers())
                    {
                        this.completions.add(p.getName());
                    }
                }
                if (args[0].equalsIgnoreCase("remove"))
                {
                    this.completions.addAll(this.plugin.getChatConfig().exemptUsernames);
                }
            }
        }

        //--------------------------------------------------------------------------------------------------------------
        // Check top-level /chatsentry command (also tab-completes for aliases /cs and /kcs)
        if (command.getLabel().equalsIgnoreCase("chatsentry") 
                || command.getLabel().equalsIgnoreCase("cs") 
                || command.getLabel().equalsIgnoreCase("kcs"))
        {
            // At length 1 the subcommands are listed; at length 2 or more only the matched
            // subcommands below add suggestions.
            if (args.length == 1)
            {
                // The top-level list is rebuilt here. The order of additions doesn't matter,
                // because filterMatches sorts the result.
                this.completions.clear();
                
                // help, resources and ? need the base permission or operator status.
                if (sender.hasPermission("chatsentry.basecmd") || sender.isOp())
                {
                    this.completions.add("help");
                    this.completions.add("resources");
                    this.completions.add("?");
                }                            

                // author is added with no permission check, so every sender is offered it.
                this.completions.add("author");
               
                // hidemsg is offered only to operators while the stored preference reads TRUE, in
                // any letter case. Its default argument here is true.
                if (sender.isOp() && this.plugin.databaseHandler.getPreference(this.plugin.sqliteEnabled, "SHOW_AUTHOR_MSG_TO_OPS_ON_JOIN", true).equalsIgnoreCase("TRUE"))
                {
                    this.completions.add("hidemsg");
                }
                
                if (sender.hasPermission(ChatPermission.EXECUTE_RELOAD_COMMAND.getNode()))
                {
                    this.completions.add("reload");
                    this.completions.add("rl");
                }
                
                if (sender.hasPermission(ChatPermission.EXECUTE_LOOKUP_COMMAND.getNode()))
                {
                    this.completions.add("lookup");
                    this.completions.add("l");
                }
                
                if (sender.hasPermission(ChatPermission.TOGGLE_COMMANDSPY_NOTIFICATIONS.getNode()))
                {
                    this.completions.add("togglecommandspy");
                    this.completions.add("tcs");
                }
                
                if (sender.hasPermission(ChatPermission.TOGGLE_VIOLATION_NOTIFICATIONS.getNode()))
                {
                    this.completions.add("toggleviolationnotifs");
                    this.completions.add("tvn");
                }
                
                if (sender.hasPermission(ChatPermission.EXECUTE_INFO_COMMAND.getNode()))
                {
                    this.completions.add("info");
                    this.completions.add("i");
                }
                
                if (sender.hasPermission(ChatPermission.EXECUTE_CLEANLOGS_COMMAND.getNode()))
                {
                    this.completions.add("cleanlogs");
                }
                
                if (sender.hasPermission(ChatPermission.EXECUTE_ENVIRONMENT_COMMAND.getNode()))
                {
                    this.completions.add("environment");
                    this.completions.add("env");
                }
            }
            // Anything after first arg
            else if (args.length >= 2)
            {                
                // help and info both offer page numbers 1 and 2 at every argument position from
                // the second on.
                if (args[0].equalsIgnoreCase("help") )
                {
                    this.completions.clear();
                    this.completions.add("1");
                    this.completions.add("2");
                }

                //--------------------------------------------------
                if (args[0].equalsIgnoreCase("info"))
                {
                    this.completions.clear();
                    this.completions.add("1");
                    this.completions.add("2");
                }
                
                //--------------------------------------------------
                if (args[0].equalsIgnoreCase("cleanlogs"))
                {
                    this.completions.clear();
                    this.completions.add("all");
                    // This is hint text, not a value. It passes the filter only while the typed
                    // text is a prefix of it, for example an empty argument or "<".
                    this.completions.add("<older than X days>");                    
                }

                //--------------------------------------------------
                if ( (args[0].equalsIgnoreCase("lookup") || args[0].equalsIgnoreCase("l")) 
                        && sender.hasPermission(ChatPermission.EXECUTE_LOOKUP_COMMAND.getNode()) )
                {
                    // Needs the lookup permission. Filters may be typed in any order, so the
                    // filter candidates below are offered at every position.
                    this.completions.clear();
                    
                    if (args.length == 2)
                    {
                        // all is offered only as the first lookup filter, which is the second
                        // argument.
                        this.completions.add("all");
                    }
                    
                    // Only the p: prefix, in any letter case, expands to "p:" plus each online
                    // player name; typing player: does not.
                    if (args[args.length - 1].toLowerCase().startsWith("p:"))
                    {
                        for (Player p : Bukkit.getOnlinePlayers())
                        {
                            this.completions.add("p:" + p.getName());
                        }
                    }

                    // When a time range ends in a digit, the typed text is offered with a unit
                    // suffix. For example, "tr:3" adds tr:3d, tr:3h, tr:3m and tr:3s. Together
                    // with the default tr:3, the filter returns tr:3, tr:3d, tr:3h, tr:3m, tr:3s.
                    if (args[args.length - 1].toLowerCase().startsWith("tr:") || args[args.length - 1].toLowerCase().startsWith("timerange:"))
                    {                        
                        boolean endsWithDigit = false;
                        
                        // Checks the last character against the digits 0 to 9. A bare "tr:" has no
                        // digit, so it gets no unit suffixes.
                        for (int i = 0; i <= 9; i++)
                        {
                            if (args[args.length - 1].toLowerCase().endsWith(Integer.toString(i)))
                            {
                                endsWithDigit = true;
                                break;
                            }
                        }
                            
                        if (endsWithDigit)
                        {
                            this.completions.add(args[args.length - 1] + "d");
                            this.completions.add(args[args.length - 1] + "h");
                            this.completions.add(args[args.length - 1] + "m");
                            this.completions.add(args[args.length - 1] + "s");
                        }
                    }
                    
                    // add these by default
                    for (int i = 1; i <= 9; i++)
                    {
                        this.completions.add("tr:" + i);
                        this.completions.add("timerange:" + i);                        
                    }
                    
                    this.completions.add("p:");
                    this.completions.add("player:");
                    
                    for (BlockReason vt : BlockReason.values())
                    {
                        // Each BlockReason's toString text is lower-cased and its underscores
                        // become hyphens. A constant printed as A_B would give vt:a-b and
                        // violationtype:a-b.
                        String typeName = vt.toString().toLowerCase().replace("_", "-");
                        this.completions.add("vt:" + typeName);
                        this.completions.add("violationtype:" + typeName);
                    }
                }
            }
        }

        // The last argument is the one being completed, and earlier ones only guided the choice of
        // candidates above.
        return filterMatches(args[args.length - 1]);
    }

    // ------------------------------------------------------------------------
    public List filterMatches(String arg) 
    {   
        // A separate list receives the matches, because completions is the source being read while
        // they are copied.
        ArrayList<String> matchList = new ArrayList<String>();
        // Bukkit's StringUtil copies each candidate that starts with arg, ignoring letter case.
        // For example, "RE" against help, reload, rl and resources keeps reload and resources.
        StringUtil.copyPartialMatches(arg, completions, matchList);  
        // Sorted by String natural order, so upper-case letters and symbols such as "<" come
        // before lower-case letters.
        Collections.sort(matchList);
        completions.clear();
        // Overwrites the shared list with the filtered result. That is why the caller receives the
        // field itself, not a new list.
        completions.addAll(matchList);
      
        return completions;
    }

    
    //----------------------------------
}
