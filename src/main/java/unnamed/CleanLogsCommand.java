/*
 * Runs a two-step deletion of old violation records. A first call with a day count or 'all' counts
 * the matching records, then a 'confirm' call deletes them. The first step sets cutoffDate,
 * violationCount and cleanPending, and a scheduled task clears the pending state after a delay
 * unless a newer request replaced it. The confirm step sets cleanInProgress and schedules one
 * delete per matching record on the server thread, five ticks apart. A last task reports
 * completion and resets the shared state, and both steps are refused while a deletion runs.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CleanLogsCommand implements ChatSentryCommand
{
    Main plugin;
    /**
     * Set only after an index finds at least one match; confirm refuses to run while it is false.
     */
    boolean cleanPending = false;
    /**
     * Number of records before cutoffDate found by the last index; confirm reuses it as the
     * reported total and for the time estimate.
     */
    int violationCount = 0;
    // Counts the requests, so only the latest one's expiry clears the pending confirmation.
    int cleanRequests = 0;
    int daysOld;
    /**
     * Records whose parsed date is strictly before this instant are counted and deleted.
     */
    Date cutoffDate;
    
    /**
     * True from confirm until its completion task runs, and blocks both new indexes and new
     * confirms in that time.
     */
    boolean cleanInProgress = false;
    
    public CleanLogsCommand(Main plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if(sender.hasPermission(ChatPermission.EXECUTE_CLEANLOGS_COMMAND.getNode()))
        {
            // The subcommand word sits in args[0] and the day count or 'confirm' in args[1], so
            // exactly two arguments are needed.
            if (args.length != 2) 
            {
                sendUsage(sender, label);
                return true;
            }
            
            if(args[1].equalsIgnoreCase("confirm"))
            {
                if(cleanInProgress)
                {
                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Another player has already queued a cleanlogs operation that is currently in progress. Please try again later");
                    return true;
                }
                else if(!cleanPending)
                {
                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "There is no pending clean action to confirm or it has expired.");
                    return true;
                }
                
                cleanInProgress = true;
                
                // The estimate allows five ticks per record at twenty ticks a second, with integer
                // division: 10 records give 50/20 = 2 seconds.
                sender.sendMessage(plugin.getMessagePrefix() + ChatColor.GOLD + "Queued " + violationCount + " violations for deletion; please stand by. Detailed progression will be sent to the console. (Approx. " + (violationCount * 5)/20 + "s until complete)");
                
                int index = 0; 
                int total = violationCount;
                try
                {
                    // Records are read and filtered again at confirm time, so the deleted set
                    // follows the database as it is now, not the list seen when indexing.
                    for (ViolationRecord violation : plugin.databaseHandler.getViolations(plugin.sqliteEnabled))
                    {
                        if(DateFormats.DATE_FORMAT.parse(violation.date).before(cutoffDate))
                        {
                            index++;
                            // A final copy of the counter is needed because the lambda can only
                            // capture effectively final values; it becomes the progress number in
                            // the log line.
                            final int position = index;
                            // Each deletion is scheduled 5 ticks after the previous one
                            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                                plugin.databaseHandler.executeUpdate(plugin.sqliteEnabled, "DELETE FROM violations WHERE violations.ID = '" + violation.id + "'", plugin.getViolationStorage());
                                Bukkit.getLogger().info("[ChatSentry Cleanlogs Queue] " + position + "/" + total + " violations erased"); //set progression to run on sync thread.
                            }, index*5);
                        }
                    }
                }
                catch(Exception e)
                {
                    // A date that fails to parse ends the loop early, but deletions already
                    // scheduled still run and the completion task below is still scheduled.
                    e.printStackTrace();
                }
                // Scheduled one step after the last deletion: with 3 matches the deletions run at
                // ticks 5, 10 and 15 and this task at 20. Only this task clears cleanInProgress
                // and cleanPending.
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {   
                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.GREEN + "Successfully deleted violation data of " + total + " violation" + (total > 1 ? "s" : "") + ".");
                    cleanPending = false;
                    cleanInProgress = false;
                    violationCount = 0;
                }, (index+1) * 5);
                return true;
            }
            
            if(cleanInProgress)
            {
                sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Another player has already queued a cleanlogs operation that is currently in progress. Please try again later");
                return true;
            }
            else
            {
                // Reset first so that 'all' leaves it at 0, which selects the catch-everything
                // cutoff below.
                daysOld = 0;
                
                // A day count of more than nine digits does not fit an int and counts as no number.
                if(!args[1].equalsIgnoreCase("all") && StringUtils.isDigits(args[1]) && args[1].length() <= 9)
                    daysOld = Integer.parseInt(args[1]);
                else if(!args[1].equalsIgnoreCase("all"))
                {
                    sendUsage(sender, label);
                    return true;
                }
                
                // Any earlier pending confirmation is dropped before the new index, so an index
                // that finds nothing leaves nothing to confirm.
                cleanPending = false;
                violationCount = 0;
                
                LocalDate date;

                // A day count of 0 behaves like 'all'.
                if(daysOld >= 1)
                    date = LocalDate.now().minusDays(daysOld);
                else
                    date = LocalDate.now().plusDays(1);
                    
                // Uses midnight in the server's zone. With 30 the cutoff is the start of the day
                // 30 days ago, so a record stamped exactly at that midnight is kept. With 0 it is
                // the start of tomorrow, so every record from today or earlier matches.
                cutoffDate = Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
                sender.sendMessage("");
                sender.sendMessage(plugin.getMessagePrefix() + ChatColor.GOLD + "Indexing, please wait...");
                
                if(plugin.databaseHandler.getViolations(plugin.sqliteEnabled).isEmpty())
                {
                    sender.sendMessage("");
                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "There is already no logged violations.");
                    sender.sendMessage("");
                    return true;
                }
                
                try
                {
                    // If a date fails to parse, counting stops there and violationCount keeps the
                    // partial count.
                    for (ViolationRecord violation : plugin.databaseHandler.getViolations(plugin.sqliteEnabled))
                    {
                        if(DateFormats.DATE_FORMAT.parse(violation.date).before(cutoffDate))
                            violationCount++;
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                if(violationCount == 0)
                {
                    sender.sendMessage("");
                    // The plural rule gives 'days' for 0 and for 2 or more, and 'day' for exactly
                    // 1.
                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "There are no violations older than " + daysOld + " day" + (daysOld == 0 ? "s" : "") + (daysOld >= 2 ? "s" : "") + "; nothing was changed.");
                    sender.sendMessage("");
                    return true;
                }
                
                sender.sendMessage("");
                
                if(daysOld >= 1)
                    sender.sendMessage(ChatColor.YELLOW + "Are you sure you want to permanently erase violation data for " + violationCount + " violation" + (violationCount > 1 ? "s" : "") + " older than " + daysOld + " day" + (daysOld >= 2 ? "s" : "") + "? To proceed, run '/" + label + " cleanlogs confirm'.");
                else
                    sender.sendMessage(ChatColor.YELLOW + "Are you sure you want to permanently erase all violation data? (" + violationCount + " violation" + (violationCount > 1 ? "s" : "") + "). To proceed, run '/" + label + " cleanlogs confirm'.");
                
                sender.sendMessage("");
                // Set only after a non-zero count, which the confirm branch relies on.
                cleanPending = true;
                
                // The pending confirmation expires after 13 seconds, unless a newer request came since
                final int request = ++cleanRequests;
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                    if (request != cleanRequests) return;
                    cleanPending = false;
                    violationCount = 0;
                }, 20*13);
                return false;
            }
        }
        else
        {
            // Senders without the permission node get only the no-permission message.
            sender.sendMessage(plugin.getNoPermissionMessage());
        }
        return true;
    }
    
    public void sendUsage(CommandSender sender, String label)
    {
        // Both lines use the label the sender typed, so the usage matches the alias they used.
        sender.sendMessage(ChatColor.RED + "Usage: /" + label + " cleanlogs <older than X days or 'all'>");
        sender.sendMessage(ChatColor.GRAY + "Ex. '/" + label + " cleanlogs 30' will clean logs older than 30 days from now.");
    }

}
