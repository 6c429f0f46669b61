/*
 * Handles a violation lookup command whose reply texts come from message keys. Flags in the
 * arguments (player, time range, violation type, or 'all') are parsed into a HistoryFilter query.
 * The matching records are turned into colored chat rows, reversed, cut into pages of four and
 * cached per sender name in pendingLines and pagesBySender, and page 1 is sent. A later call with
 * a lone page number reads that cache instead of querying. Each lookup or page request also
 * schedules an expiry task and, once per listed name, a cooldown task through the Bukkit
 * scheduler.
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

public class LangLookupCommand  implements ChatSentryCommand {

    Main plugin;

    final int pageSize = 4;

    /**
     * Replaced with a fresh instance on every lookup that has two or more arguments.
     */
    HistoryFilter queryService;

    /**
     * Both maps are keyed by sender name: pendingLines holds that sender's formatted rows and
     * pagesBySender holds the same rows cut into pages. The pages are Guava partition views of the
     * pendingLines list, so the page-number branch checks that both entries exist; a new lookup by
     * the same name replaces both.
     */
    HashMap pendingLines = new HashMap();
    HashMap pagesBySender = new HashMap();
    /**
     * Names with a cooldown task scheduled; scheduleCooldown checks this list, so a name gets at
     * most one such task while it is listed.
     */
    ArrayList scheduledSenders = new ArrayList();

    public LangLookupCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        Pattern pattern;
        Matcher matcher;
        // transaction becomes true once the arguments asked for something the command carried out
        // or began, and it suppresses the usage text at the end. illegalFlag is set by any flag
        // but not by 'all', and keeps a two-argument call from also being read as a page number.
        boolean transaction = false, illegalFlag = false;

        // Without permission the sender gets only the no-permission message and nothing runs.
        if (!commandSender.hasPermission(ChatPermission.EXECUTE_LOOKUP_COMMAND.getNode())) {
            commandSender.sendMessage(plugin.getNoPermissionMessage());
            return true;
        }

        // Only a reminder; the lookup still runs after it.
        if (!plugin.isViolationsLogEnabled()) {
            commandSender.sendMessage(Messages.getMessage("commands.lookup.logging-off-reminder", plugin));
            commandSender.sendMessage("");
        }

        // Two or more arguments start a new lookup. With exactly two, the second may instead be a
        // page number, which is handled further down when no flag was seen.
        if (args.length > 1) {

            //set up variables for query
            queryService = new HistoryFilter(new DatabaseHandler(plugin));

            boolean timeRangeFlag = false, playerNameFlag = false, violationTypeFlag = false, queryAllRecords = false;
            String userName = "", type = "";
            int seconds = 0;

            //split input and query once for each argument
            for (String string : StringUtils.joinArgs(args, 0).split(" ")) {

                //'all' queries every record and skips the other flags
                if (string.equalsIgnoreCase("all")) {
                    // Once set, queryAllRecords stays true, so tokens after 'all' are not parsed.
                    // Flags in earlier tokens have already been parsed, but the 'all' query and
                    // its scope message win.
                    queryAllRecords = true;
                    transaction = true;
                }

                //find flag keywords and set the matching query flags
                if (!queryAllRecords) {
                    // The lookbehind captures everything after the token's first colon, so
                    // "p:player1" yields "player1" and "p:" yields an empty value. One matcher
                    // serves all three flag blocks, so once a block has consumed the match, later
                    // blocks for the same token find nothing.
                    pattern = Pattern.compile("((?<=:).*)");
                    matcher = pattern.matcher(string);

                    if (string.toLowerCase().contains("player:") || string.toLowerCase().contains("p:")) {
                        transaction = true;
                        illegalFlag = true;
                        while (matcher.find()) {
                            // Names may hold only ASCII letters, digits, underscores and commas;
                            // anything else stops the command with the invalid-username message.
                            if (!matcher.group(1).replaceAll("[^_,a-zA-Z0-9]", "").equals(matcher.group(1))) {
                                commandSender.sendMessage(Messages.getMessage("commands.lookup.invalid-username", plugin)
                                        .replace("{USERNAME}", matcher.group(1)));
                                return true;
                            }
                            userName = matcher.group(1);
                            playerNameFlag = true;
                        }
                    }

                    if (string.toLowerCase().contains("timerange:") || string.toLowerCase().contains("tr:")) {
                        transaction = true;
                        illegalFlag = true;
                        while (matcher.find()) {
                            if (StringUtils.containsDigit(string)) {
                                // The unit is the last letter left after removing the digits from
                                // the value, so at most one of the four branches can fire.
                                // Example: "tr:3d" gives 3 × 86400 = 259200 seconds.
                                if (matcher.group(1).toLowerCase().replaceAll("\\d", "").endsWith("d")) {
                                    seconds = Integer.parseInt(matcher.group(1).replaceAll("\\D", "")) * 60 * 60 * 24;
                                    // The limit is checked on all digits of the token after the
                                    // product is stored, and a rejected range returns before any
                                    // query. Days must stay below 9999, hours below 99999, minutes
                                    // below 1500 and seconds below 3660; each largest allowed
                                    // value times its factor fits in an int.
                                    if (Integer.parseInt(string.replaceAll("\\D", "")) >= 9999) {
                                        commandSender.sendMessage(Messages.getMessage("commands.lookup.range-too-big", plugin));
                                        return true;
                                    }
                                    timeRangeFlag = true;
                                }
                                if (matcher.group(1).toLowerCase().replaceAll("\\d", "").endsWith("h")) {
                                    seconds = Integer.parseInt(matcher.group(1).replaceAll("\\D", "")) * 60 * 60;
                                    if (Integer.parseInt(string.replaceAll("\\D", "")) >= 99999) {
                                        commandSender.sendMessage(Messages.getMessage("commands.lookup.too-big-for-hours", plugin)
                                                .replace("{INPUT}", matcher.group(1)));
                                        return true;
                                    }
                                    timeRangeFlag = true;
                                }
                                if (matcher.group(1).toLowerCase().replaceAll("\\d", "").endsWith("m")) {
                                    seconds = Integer.parseInt(matcher.group(1).replaceAll("\\D", "")) * 60;
                                    if (Integer.parseInt(string.replaceAll("\\D", "")) >= 1500) {
                                        commandSender.sendMessage(Messages.getMessage("commands.lookup.too-big-for-minutes", plugin)
                                                .replace("{INPUT}", matcher.group(1)));
                                        return true;
                                    }
                                    timeRangeFlag = true;
                                }
                                if (matcher.group(1).toLowerCase().replaceAll("\\d", "").endsWith("s")) {
                                    seconds = Integer.parseInt(matcher.group(1).replaceAll("\\D", ""));
                                    if (Integer.parseInt(string.replaceAll("\\D", "")) >= 3660) {
                                        commandSender.sendMessage(Messages.getMessage("commands.lookup.too-big-for-seconds", plugin)
                                                .replace("{INPUT}", matcher.group(1)));
                                        return true;
                                    }
                                    timeRangeFlag = true;
                                }

                                //if the time unit was not recognized, print some feedback
                                if (!timeRangeFlag) {
                                    if (StringUtils.containsDigit(string)) {
                                        commandSender.sendMessage(Messages.getMessage("commands.lookup.no-time-unit", plugin)
                                                .replace("{INPUT}", string.replaceAll("\\D", "")));
                                        return true;
                                    }
                                    commandSender.sendMessage(Messages.getMessage("commands.lookup.invalid-time-flag", plugin)
                                            .replace("{INPUT}", matcher.group(1)));
                                    return true;
                                }
                            } else if (string.toLowerCase().endsWith("d") || string.toLowerCase().endsWith("h") ||
                                       string.toLowerCase().endsWith("m") || string.toLowerCase().endsWith("s")) {
                                commandSender.sendMessage(Messages.getMessage("commands.lookup.range-too-big", plugin));
                                return true;
                            } else {
                                commandSender.sendMessage(Messages.getMessage("commands.lookup.invalid-time-flag", plugin)
                                        .replace("{INPUT}", matcher.group(1)));
                                return true;
                            }
                        }
                    }

                    if (string.toLowerCase().contains("violationtype:") || string.toLowerCase().contains("vt:")) {
                        transaction = true;
                        illegalFlag = true;
                        while (matcher.find()) {

                            boolean success = false;
                            for (BlockReason value : BlockReason.values()) {
                                // A type is accepted when, with hyphens turned into underscores
                                // and upper-cased, it equals the name of a BlockReason constant.
                                // The value is kept as typed, hyphens included.
                                if (value.name().equals(matcher.group(1).replace("-", "_").toUpperCase())) {
                                    success = true;
                                }
                            }
                            if (!success) {
                                commandSender.sendMessage(Messages.getMessage("commands.lookup.invalid-violation-type", plugin)
                                        .replace("{INPUT}", matcher.group(1)));
                                return true;
                            }
                            type = matcher.group(1);
                            violationTypeFlag = true;
                        }
                    }
                }
            }
            if (transaction) {

                //print out flag descriptor
                String query = "";

                if (queryAllRecords) {
                    // 'all' stands for a 9999-day range, 863913600 seconds, which is passed to the
                    // query and shown in the scope message.
                    seconds = 9999 * 60 * 60 * 24;
                    query = Messages.getMessage("commands.lookup.query-scope-0", plugin);
                } else {
                    if (!queryAllRecords) {
                        // Keys 1 to 7 cover each non-empty mix of the three flags. If none fits,
                        // query stays empty and the placeholder replacements below change nothing.
                        if ((timeRangeFlag && playerNameFlag && violationTypeFlag)) {
                            query = Messages.getMessage("commands.lookup.query-scope-1", plugin);
                        } else if (timeRangeFlag && !playerNameFlag && !violationTypeFlag) {
                            query = Messages.getMessage("commands.lookup.query-scope-2", plugin);
                        } else if (playerNameFlag && !timeRangeFlag && !violationTypeFlag) {
                            query = Messages.getMessage("commands.lookup.query-scope-3", plugin);
                        } else if (violationTypeFlag && !playerNameFlag && !timeRangeFlag) {
                            query = Messages.getMessage("commands.lookup.query-scope-4", plugin);
                        } else if (playerNameFlag && timeRangeFlag && !violationTypeFlag) {
                            query = Messages.getMessage("commands.lookup.query-scope-5", plugin);
                        } else if (timeRangeFlag && violationTypeFlag && !playerNameFlag) {
                            query = Messages.getMessage("commands.lookup.query-scope-6", plugin);
                        } else if (playerNameFlag && violationTypeFlag && !timeRangeFlag) {
                            query = Messages.getMessage("commands.lookup.query-scope-7", plugin);
                        }
                    }
                }

                // Hyphens in the type become spaces before capitalizeWords runs, so "vt:foo-bar"
                // is described through capitalizeWords("foo bar").
                query = query.replace("{PLAYER}", userName)
                             .replace("{VIOLATION_TYPE}", StringUtils.capitalizeWords(type.replaceAll("-", " ")))
                             .replace("{TIME}", TimeFormatter.formatDuration(seconds));

                commandSender.sendMessage(Messages.getMessage("commands.lookup.query", plugin).replace("{QUERY}", query));

                try {

                    //get and print result to player/console
                    if (queryService.getFilteredHistory(plugin, timeRangeFlag, playerNameFlag, violationTypeFlag, userName, seconds, type, queryAllRecords) == null) {
                        commandSender.sendMessage("");
                        commandSender.sendMessage(Messages.getMessage("commands.lookup.no-data-available", plugin));
                        commandSender.sendMessage("");
                        return true;
                    } else {

                        ArrayList list = queryService.getFilteredHistory(plugin, timeRangeFlag, playerNameFlag, violationTypeFlag, userName, seconds, type, queryAllRecords);

                        if (list.size() == 0) {
                            commandSender.sendMessage("");
                            commandSender.sendMessage(Messages.getMessage("commands.lookup.no-results", plugin));
                            commandSender.sendMessage("");
                            return true;
                        } else {

                            //start cooldown on command
                            scheduleCooldown(commandSender.getName());
                            scheduleExpiry(commandSender.getName());

                            //set up variables for input handling
                            DateFormat sdf;
                            long then, difference;
                            Date date;

                            //set up array which will become home to all the results of the search
                            ArrayList result = new ArrayList();

                            //process list into display string and add to closing array
                            for (int i = 0; i < list.size(); i++) {

                                ViolationRecord entry = (ViolationRecord) list.get(i);

                                // date must be in this pattern. The AM/PM marker follows
                                // the default locale. A ParseException ends all output, because
                                // the catch below only prints the trace.
                                sdf = new SimpleDateFormat("MM/dd/yyyy h:mm a");

                                date = sdf.parse(entry.date);
                                then = date.getTime();
                                // difference is the milliseconds since the record's time. Each row
                                // starts with a newline and has the name and quoted content on one
                                // line, then the trigger with underscores as spaces on the next.
                                long now = new Date().getTime();

                                //make the info pretty
                                difference = (now - then);

                                //store records into closing array with formatting
                                result.add("\n| " + ChatColor.AQUA + TimeFormatter.formatAgo(difference) + " ago - " + ChatColor.DARK_AQUA + entry.username + ChatColor.AQUA + ": " + ChatColor.GRAY + "\"" + ChatColor.WHITE + entry.content + ChatColor.GRAY + "\"" + "\n| " + ChatColor.GRAY + StringUtils.capitalizeWords(entry.trigger.toString().replaceAll("_", " ") + "\n"));
                            }

                            // The rows are stored, reversed in place and then partitioned, so
                            // pages follow the reversed order.
                            pendingLines.put(commandSender.getName(), result);

                            //reverse list so entries are displayed most to least recent
                            Collections.reverse((List<?>) this.pendingLines.get(commandSender.getName()));

                            //place list into pages of four entries
                            List pages = Lists.partition((List<?>) this.pendingLines.get(commandSender.getName()), 4);

                            //finally, place pages into a hashmap so players can cache results for viewing
                            pagesBySender.put(commandSender.getName(), pages);

                            //send output to command sender
                            commandSender.sendMessage("-----------------------------------");
                            // Lists.partition cuts consecutive pages of four, with the last one
                            // shorter. For example, 10 rows give pages of 4, 4 and 2, so the
                            // header reads page 1 of 3.
                            commandSender.sendMessage("    ChatSentry Lookup: " + Messages.getMessage("commands.lookup.page", plugin) + " " + ChatColor.UNDERLINE + 1 + ChatColor.WHITE + " of " + ChatColor.UNDERLINE + ((List<?>) pagesBySender.get(commandSender.getName())).size());

                            for (String line : (List<String>) getPage(0, commandSender)) {
                                // Each row begins with a newline, so splitting yields an empty
                                // first part that is sent as a blank line before the entry.
                                for (String subLine : line.split("\n")) {
                                    commandSender.sendMessage(subLine);
                                }
                            }

                            //if there is more than one page, let the player know
                            if (((List<?>) pagesBySender.get(commandSender.getName())).size() > 1) {
                                commandSender.sendMessage("");
                                commandSender.sendMessage(Messages.getMessage("commands.lookup.next-page", plugin).replace("{NEXT_PAGE_NUM}", "2"));
                            }
                            commandSender.sendMessage("-----------------------------------");
                        }
                    }
                } catch (NumberFormatException | ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        //let's view more entries
        if (args.length == 2 && !illegalFlag) {

            //start cooldown on command
            scheduleCooldown(commandSender.getName());
            scheduleExpiry(commandSender.getName());

            boolean success = false;

            // Arguments without a digit skip this block and leave transaction as it was.
            if (StringUtils.containsDigit(args[1])) {
                if (!StringUtils.containsDigit(args[1])) {
                    commandSender.sendMessage(Messages.getMessage("commands.lookup.invalid-page-num", plugin));
                    return true;
                } else if (pendingLines.containsKey(commandSender.getName())
                           && pagesBySender.containsKey(commandSender.getName())) {

                    // Page numbers are one-based and must lie within the cached page count;
                    // getPage receives the number minus one.
                    if (Integer.parseInt(args[1]) > ((List<?>) pagesBySender.get(commandSender.getName())).size()
                        || Integer.parseInt(args[1]) < 1) {
                        commandSender.sendMessage(Messages.getMessage("commands.lookup.page-range", plugin)
                                .replace("{TOTAL_PAGES}", Integer.toString(((List<?>) pagesBySender.get(commandSender.getName())).size())));
                        return true;
                    } else {
                        commandSender.sendMessage("-----------------------------------");
                        commandSender.sendMessage("    ChatSentry Lookup: " + Messages.getMessage("commands.lookup.page", plugin) + " " + ChatColor.UNDERLINE + args[1] + ChatColor.WHITE + " of " + ChatColor.UNDERLINE + ((List<?>) pagesBySender.get(commandSender.getName())).size());

                        for (String line : (List<String>) getPage(Integer.parseInt(args[1]) - 1, commandSender)) {
                            for (String subLine : line.split("\n")) {
                                commandSender.sendMessage(subLine);
                            }
                        }

                        // The next-page hint is shown only while pages remain after this one.
                        if (((List<?>) pagesBySender.get(commandSender.getName())).size() > Integer.parseInt(args[1])) {
                            commandSender.sendMessage("");
                            commandSender.sendMessage(Messages.getMessage("commands.lookup.next-page", plugin).replace("{NEXT_PAGE_NUM}", Integer.toString(Integer.parseInt(args[1]) + 1)));
                        }
                        commandSender.sendMessage("-----------------------------------");
                        success = true;
                    }
                } else {
                    // With no cached rows or pages for this name, the sender gets the
                    // lookup-expired message.
                    commandSender.sendMessage(Messages.getMessage("commands.lookup.lookup-expired", plugin));
                    return true;
                }
                // A shown page sets transaction, so no usage text follows.
                transaction = success;
            }
        }

        //everything else gets help
        if (!transaction) {
            // args[0] is echoed as the subcommand in the usage line.
            sendUsage(commandSender, label, args[0]);
        }

        // Early exits return true; reaching the end returns false whether or not a lookup or page
        // was shown.
        return false;
    }

    /**
     * Returns the zero-based page from the sender's cached pages. A negative index throws
     * IllegalArgumentException with the page count in its message.
     */
    public List getPage(int page, CommandSender commandSender) {
        if (page >= 0 && page <= ((List<?>) pagesBySender.get(commandSender.getName())).size()) {
            return (List) ((List<?>) pagesBySender.get(commandSender.getName())).get(page);
        }
        throw new IllegalArgumentException("Index can't be less than 0 or more than " + ((List<?>) pagesBySender.get(commandSender.getName())).size());
    }

    public void sendUsage(CommandSender commandSender, String label, String args) {
        commandSender.sendMessage(Messages.getMessage("commands.misc.usage", plugin)
                    .replace("{USAGE}", "/" + label + " " + args + " <flags>, 'all' or <page number>'"));
        commandSender.sendMessage(Messages.getMessage("commands.lookup.flag-info", plugin));
    }

    public void scheduleExpiry(String commandSender) {
        // Schedules one LookupExpiryTask for the name on the server thread after 20 × 8 × 60 =
        // 9600 ticks, which is 8 minutes at 20 ticks per second. Each call adds a new task.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new LookupExpiryTask(this, commandSender), 20 * 8 * 60L);
    }

    public void scheduleCooldown(final String commandSender) {
        if (!scheduledSenders.contains(commandSender)) {
            scheduledSenders.add(commandSender);
            // The cooldown task runs once after 1200 ticks, one minute at 20 ticks per second. The
            // name stays in scheduledSenders until something removes it, and that blocks further
            // scheduling meanwhile.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new RemoveEntryTask(this, commandSender), 20 * 60L);
        }
    }
}
