/*
 * Handles a violation lookup command with fixed English reply texts. Flags are parsed into a
 * HistoryFilter query, and the records become two-line chat rows with type and context texts from
 * ConfigMessageKeys. The rows are reversed, cut into pages of PAGE_SIZE and cached by sender name
 * in pendingLines and pages before page 1 is sent. A call with a lone page number reads from that
 * cache. markPlayerPending and scheduleResultExpiry schedule Bukkit tasks around each lookup or
 * page request.
 */
package unnamed;

import com.google.common.collect.Lists;
import com.pridavex.ChatSentry.Main.Main;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class LookupCommand implements ChatSentryCommand {
	Main plugin;

	public LookupCommand(Main plugin){
		this.plugin = plugin;
	}

	// Settings
	final int PAGE_SIZE = 4;

	// Runtime elements:
	HistoryFilter lookupQuery;
	/**
	 * Both maps are keyed by sender name. pages holds Guava partition views over the list in
	 * pendingLines, so the page branch requires both entries; a new lookup by the same name
	 * replaces both.
	 */
	HashMap pendingLines =  new HashMap();
	HashMap pages = new HashMap();
	/**
	 * Names with a LookupExpiryTask scheduled; markPlayerPending checks this list, so each listed
	 * name gets one task at a time.
	 */
	ArrayList pendingPlayers = new ArrayList();

	// Lookup arguments
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	    // Denied senders get only the no-permission message. Returning true keeps Bukkit from also
	    // printing the command's usage.
	    if (!(sender.hasPermission(ChatPermission.EXECUTE_LOOKUP_COMMAND.getNode()))) {
	        sender.sendMessage(plugin.getNoPermissionMessage());
	        return true;
	    }
	    // The note does not stop the lookup.
	    if(!plugin.isViolationsLogEnabled()){
	    	sender.sendMessage(plugin.getMessagePrefix() + ChatColor.GRAY + "Note: violation logging is currently turned off. No new violations will be logged.");
	    	sender.sendMessage("");
	    }
	    boolean handled = false;
	    // handled suppresses the usage text at the end. matchedFilter is set by any flag but not
	    // by 'all', and keeps a two-argument call from being read as a page number.
	    boolean matchedFilter = false;

        // Two or more arguments start a new lookup. Exactly two with no flag may be a page number
        // instead, which is handled below.
        if (args.length > 1) {

            // Lookup flags and their defaults
            lookupQuery = new HistoryFilter(new DatabaseHandler(plugin));

            boolean containsTimeRange = false;
            boolean containsName = false;
            boolean containsViolationType = false;
            boolean all = false;
            String playerName = "";
            String flagValue = "";
            String violationType = "";
            int timeRange = 0;


            String parameters = StringUtils.joinArgs(args, 0);
            String[] splitParams = parameters.split(" ");

            for (String protoParam : splitParams) {
                // Once 'all' is seen, later tokens are not parsed. Flags from earlier tokens
                // remain set, but the query runs with all set.
                if (protoParam.equalsIgnoreCase("all")) {
                    all = true;
                    handled = true;
                }
                if(!all) {
                    // The lookbehind captures the text after the token's first colon, so "tr:2h"
                    // yields "2h". The matcher is shared by the three flag checks of one token, so
                    // only the first check that loops gets the value.
                    Pattern pattern = Pattern.compile("((?<=:).*)");
                    Matcher matcher = pattern.matcher(protoParam);
                    if (protoParam.toLowerCase().contains("player:") || protoParam.toLowerCase().contains("p:")) {
                        handled = true;
                        matchedFilter = true;
                        while (matcher.find()) {
                            // Usernames are limited to ASCII letters, digits, underscores and
                            // commas.
                            if (!matcher.group(1).replaceAll("[^_,a-zA-Z0-9]", "").equals(matcher.group(1))) {
                                sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Invalid username: " + matcher.group(1));
                                return true;
                            }
                            playerName = matcher.group(1);
                            containsName = true;
                        }
                    }
                    if (protoParam.toLowerCase().contains("timerange:") || protoParam.toLowerCase().contains("tr:")) {
                        handled = true;
                        matchedFilter = true;
                        while (matcher.find()) {
                            flagValue = matcher.group(1);
                            // A value without digits is rejected. Ending in d, h, m or s, e.g.
                            // "tr:d", gives the decades message; anything else gives the
                            // invalid-flag message.
                            if(!StringUtils.containsDigit(protoParam)) {
                                if (protoParam.toLowerCase().endsWith("d") || protoParam.toLowerCase().endsWith("h") || protoParam.toLowerCase().endsWith("m") || protoParam.toLowerCase().endsWith("s")) {
                                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Lookup time range cannot exceed multiple decades.");
                                    return true;
                                }
                                sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + " Invalid time flag: " + flagValue);
                                return true;
                            }
                            // The unit is the last character left once digits are removed, so at
                            // most one of the following branches matches. Example: "tr:2h" gives 2
                            // × 3600 = 7200 seconds.
                            if(flagValue.toLowerCase().replaceAll("\\d","").endsWith("d")) {
                                timeRange = Integer.parseInt(flagValue.replaceAll("\\D","")) * 86400;
                                // Limits are under 9999 days, 99999 hours, 1500 minutes or 3660
                                // seconds, checked on the token's digits. timeRange is set before
                                // the check, but the command returns on failure, so a rejected
                                // value never reaches the query.
                                if(Integer.parseInt(protoParam.replaceAll("\\D","")) >= 9999) {
                                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Lookup time range cannot exceed multiple decades.");
                                    return true;
                                }
                                containsTimeRange = true;
                            }
                            if(flagValue.toLowerCase().replaceAll("\\d","").endsWith("h")) {
                                timeRange = Integer.parseInt(flagValue.replaceAll("\\D","")) * 3600;
                                if(Integer.parseInt(protoParam.replaceAll("\\D","")) >= 99999){
                                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + flagValue + " is too big for hours; use a bigger modifier such as 'd' (days).");
                                    return true;
                                }
                                containsTimeRange = true;
                            }
                            if(flagValue.toLowerCase().replaceAll("\\d","").endsWith("m")) {
                                timeRange = Integer.parseInt(flagValue.replaceAll("\\D","")) * 60;
                                if(Integer.parseInt(protoParam.replaceAll("\\D","")) >= 1500) {
                                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + flagValue + " is too big for minutes; use a bigger modifier such as 'h' (hours).");
                                    return true;
                                }
                                containsTimeRange = true;
                            }
                            if(flagValue.toLowerCase().replaceAll("\\d","").endsWith("s")) {
                                timeRange = Integer.parseInt(flagValue.replaceAll("\\D", ""));
                                if (Integer.parseInt(protoParam.replaceAll("\\D", "")) >= 3660) {
                                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + flagValue + " is too big for seconds; use a bigger modifier such as 'm' (minutes).");
                                    return true;
                                }
                                containsTimeRange = true;
                            }
                            // Digits without a recognised unit, e.g. "tr:30", get a request for a
                            // unit after "30".
                            if(!containsTimeRange){
                                if(StringUtils.containsDigit(protoParam)){
                                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "You must specify a time unit to the end of " + protoParam.replaceAll("\\D","") + ".");
                                    return true;
                                }
                                sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Invalid time flag: " + flagValue);
                                return true;
                            }
                        }
                    }
                    if (protoParam.toLowerCase().contains("violationtype:") || protoParam.toLowerCase().contains("vt:")) {
                        handled = true;
                        matchedFilter = true;
                        while (matcher.find()) {
                            flagValue = matcher.group(1);
                            boolean match = false;
                            for (BlockReason blockReason : BlockReason.values()) {
                                // Hyphens become underscores and the text is upper-cased before
                                // comparing with BlockReason names; violationType keeps the text
                                // as typed.
                                if (blockReason.name().equals(flagValue.replace("-", "_").toUpperCase())) {
                                    match = true;
                                }

                            }
                            if (!match) {
                                sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Invalid violation type: " + flagValue);
                                return true;
                            }
                            violationType = flagValue;
                            containsViolationType = true;
                        }
                    }
                }
            }
            // handled here means "all" or a flag was recognised. It also keeps the usage message
            // at the end from being sent.
            if(handled) {
                String logic = "";
                if (all) {
                    // 'all' uses 863913600 seconds, which is 9999 days, for both the query and the
                    // scope text.
                    timeRange = 863913600;
                    logic = "all logged violations";
                }else if(!all){
                    // The seven templates cover each non-empty mix of the three flags, so at most
                    // one applies.
                    if(containsName && containsTimeRange && containsViolationType){
                        logic = "all {PLAYER}'s {VIOLATION_TYPE} violations within the last {TIME}";
                    }
                    if(containsTimeRange && !containsName && !containsViolationType){
                        logic = "all violations within the last {TIME}";
                    }
                    if(containsName && !containsTimeRange && !containsViolationType){
                        logic = "all {PLAYER}'s violations";
                    }
                    if(containsViolationType && !containsName && !containsTimeRange){
                        logic = "all {VIOLATION_TYPE} violations";
                    }
                    if(containsName && containsTimeRange && !containsViolationType){
                        logic = "all {PLAYER}'s violations within the last {TIME}";
                    }
                    if(containsTimeRange && containsViolationType && !containsName){
                        logic = "all {VIOLATION_TYPE} violations within the last {TIME}";
                    }
                    if(containsName && containsViolationType && !containsTimeRange){
                        logic = "all {PLAYER}'s {VIOLATION_TYPE} violations";
                    }
                }
                // The scope text fills {PLAYER}, {VIOLATION_TYPE} with hyphens as spaces, and
                // {TIME} from the range in seconds.
                sender.sendMessage(plugin.getMessagePrefix() + ChatColor.GOLD + "Indexing "
                        + logic.replace("{PLAYER}", playerName).replace("{VIOLATION_TYPE}", StringUtils.capitalizeWords(violationType.replaceAll("-"," ")))
                                       .replace("{TIME}",TimeFormatter.formatDuration(timeRange)) + "...");

                try {
                    // A null result gets the no-data message and an empty list gets the no-results
                    // message. The list itself comes from a second call with the same arguments.
                    if(lookupQuery.getFilteredHistory(plugin, containsTimeRange, containsName, containsViolationType, playerName, timeRange, violationType, all) == null){
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.RED + "No lookup data is available at this time.");
                        sender.sendMessage("");
                        return true;
                    }
                    ArrayList<ViolationRecord> results = lookupQuery.getFilteredHistory(plugin, containsTimeRange, containsName, containsViolationType, playerName, timeRange, violationType, all);
                    if(results.size() == 0){
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.RED + "No results found.");
                        sender.sendMessage("");
                        return true;
                    }

                    // Timers start only when there are rows to page through.
                    markPlayerPending(sender.getName());
                    scheduleResultExpiry(sender.getName());

                    // date holds the violation time in this pattern. A value that does not
                    // parse throws ParseException; the catch below only prints the stack trace, so
                    // nothing further is sent.
                    DateFormat format = new SimpleDateFormat("MM/dd/yyyy h:mm a");
                    ArrayList<String> formattedLines =  new ArrayList<>();
                        for(int i = 0; i < results.size(); i++) {
                            ViolationRecord request = results.get(i);
                            Date resultTime = format.parse(request.date);
                            // diff is the milliseconds since the record's time, which formatAgo
                            // turns into an age.
                            long diff = new Date().getTime() - resultTime.getTime();
                            // Each row starts with a newline and ends with two. When split at send
                            // time, this gives a blank line before the entry, and String.split
                            // drops the trailing empty parts.
                            formattedLines.add("\n" + "| " + ChatColor.AQUA + TimeFormatter.formatAgo(diff) + " ago" + " - " + ChatColor.DARK_AQUA + request.username + ChatColor.AQUA + ": " + ChatColor.GRAY + "\"" + ChatColor.WHITE +request.content + ChatColor.GRAY + "\"" + "\n"
                                    + "| " + ChatColor.GRAY + ConfigMessageKeys.violationTypeMessage(request.trigger, plugin) + ChatColor.DARK_GRAY + " - " + ChatColor.GRAY  +ConfigMessageKeys.contextMessage(request.context, plugin) + "\n\n");
                        }

                pendingLines.put(sender.getName(), formattedLines);
                // The list is reversed in place before partitioning, so page 1 holds the last rows
                // of the query result.
                Collections.reverse((List<String>) pendingLines.get(sender.getName()));
                List<List<String>> partitionedPages = Lists.partition((List<String>) pendingLines.get(sender.getName()), PAGE_SIZE);
                pages.put(sender.getName(), partitionedPages);

                sender.sendMessage("-----------------------------------");
                // With PAGE_SIZE 4, 9 rows give pages of 4, 4 and 1, so this reads page 1 of 3.
                sender.sendMessage("    ChatSentry Lookup: Page " + ChatColor.UNDERLINE + "1" + ChatColor.WHITE + " of " + ChatColor.UNDERLINE + ((List<List<String>>)pages.get(sender.getName())).size());
                   for(String line : (List<String>) getPage(0, sender)){
                       String[] lineParts = line.split("\n");
                       for(String part : lineParts){
                           sender.sendMessage(part);
                       }
                   }
                if(((List<List<String>>)pages.get(sender.getName())).size() > 1){
                    sender.sendMessage("");
                    // The hint names a fixed command text rather than the label that was used.
                    sender.sendMessage("To view the next page, type '/kcs l 2'.");
                }
                sender.sendMessage("-----------------------------------");
                } catch (NumberFormatException | ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Page browsing means exactly two arguments and no flag. Both timers are scheduled before
        // the argument is checked.
        if(args.length == 2 && !matchedFilter){

            markPlayerPending(sender.getName());
            scheduleResultExpiry(sender.getName());
            // An argument without digits, such as "all", skips this block and leaves handled
            // unchanged.
            if (StringUtils.containsDigit(args[1])) {
                // More than nine digits does not fit an int, so it is no page number either.
                if (!StringUtils.isDigits(args[1]) || args[1].length() > 9) {
                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Invalid page number.");
                    return true;
                }
                // Without both cache entries for this name, the sender is told the results
                // expired.
                if (!pendingLines.containsKey(sender.getName()) || !pages.containsKey(sender.getName())) {
                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Your last lookups results have expired in order to save memory. Please perform a new lookup to view its pages.");
                    return true;
                }
                // Pages are numbered from 1 up to the cached page count; getPage receives the
                // number minus one.
                if (Integer.parseInt(args[1]) > ((List<List<String>>) pages.get(sender.getName())).size() || Integer.parseInt(args[1]) < 1) {
                    sender.sendMessage(plugin.getMessagePrefix() + ChatColor.RED + "Page number must be within 1-" + ((List<List<String>>)pages.get(sender.getName())).size() + " for this lookup.");
                    return true;
                }
                sender.sendMessage("-----------------------------------");
                sender.sendMessage("    ChatSentry Lookup: Page " + ChatColor.UNDERLINE + args[1] + ChatColor.WHITE + " of " + ChatColor.UNDERLINE + ((List<List<String>>)pages.get(sender.getName())).size());
                for(String line : (List<String>)getPage(Integer.parseInt(args[1]) - 1, sender)){
                    String[] lineParts = line.split("\n");
                    for(String part : lineParts){
                        sender.sendMessage(part);
                    }
                }
                // The hint is shown whenever the lookup has at least two pages, whichever page is
                // on screen.
                if(((List<List<String>>)pages.get(sender.getName())).size() > 1){
                    sender.sendMessage("");
                    sender.sendMessage("To view the next page, type '/kcs l " + (Integer.parseInt(args[1]) + 1) + "'.");
                }
                sender.sendMessage("-----------------------------------");
                handled = true;
            }
        }


	    // args[0] is echoed as the subcommand in the usage line.
	    if(!handled){
	        sendUsage(sender, label, args[0]);
        }


		// Early exits return true; the end returns false even after a lookup or page was sent.
		return false;
	}

	/**
	 * Returns the zero-based page from the sender's cached pages. A negative index throws
	 * IllegalArgumentException naming the page count.
	 */
	public List getPage(int index, CommandSender sender){
		if(index < 0 || index > ((List<List<String>>)pages.get(sender.getName())).size()){
			throw new IllegalArgumentException("Index can't be less than 0 or more than " + ((List<List<String>>)pages.get(sender.getName())).size());
		}else{
			return (List) ((List<List<String>>)pages.get(sender.getName())).get(index);
		}
	}

	public void sendUsage(CommandSender sender, String label, String subCommand){
        sender.sendMessage(ChatColor.RED + "Usage: '/" + label +" " + subCommand + " <flags>, 'all' or <page number>'");
        sender.sendMessage(ChatColor.GRAY + "For help, see the wiki: https://wiki.docs.example/pac/command-usages#lookup");
    }

	public void scheduleResultExpiry(String pendingName){
		// Schedules one CacheCleanupTask for the name on the server thread after 9600 ticks, which
		// is 8 minutes at 20 ticks per second. Each call adds another task.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new CacheCleanupTask(this, pendingName), 9600L);
	}

	public void markPlayerPending(String pendingName){
	    if(!pendingPlayers.contains(pendingName)) {
            pendingPlayers.add(pendingName);
            // LookupExpiryTask runs once after 1200 ticks, one minute at 20 ticks per second.
            // While the name stays in pendingPlayers, further calls schedule nothing.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new LookupExpiryTask(this, pendingName), 1200L);
        }
    }
}
