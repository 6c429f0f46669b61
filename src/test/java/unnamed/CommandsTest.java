/*
 * Drives each command by feeding typed lines to run, which returns the collected output; tests
 * assert on that output and on what the database handler holds afterwards. Lines such as join, op,
 * move, chat, wait, console and cmd script players, operators and the console. Most tests start
 * from players(). Each output line carries its receiver in brackets, so a check on the text also
 * shows who got the message.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

/** Each command job as the server dispatches it, typed by the console or a player, with its main error path. */
class CommandsTest extends PluginTestBase {
    /**
     * Expected whenever bob lacks a permission; the [bob] prefix shows the reply reached him, not
     * the console.
     */
    private static final String NO_PERMISSION = "[bob] [ChatSentry] You do not have permission to do that.";

    /** ann is an operator, bob a plain player; both are online. */
    private void players() {
        // ann joins before being opped, so op acts on an online player.
        run("join ann", "op ann", "join bob");
    }

    /** Runs typed lines and checks that their output holds the text. */
    private void expect(String part, String... lines) {
        // The whole output is the assertion message, so a failure shows everything the lines
        // printed.
        String out = run(lines);
        assertTrue(out.contains(part), out);
    }

    /**
     * Calls the registered command's tab completer directly as the given sender, bypassing the
     * typed-line script.
     */
    private List<String> tab(String command, CommandSender sender, String... args) {
        return server.getPluginCommand(command).tabComplete(sender, command, args);
    }

    /** A violation in the log: bob chats twice within the chat cooldown. */
    private void logViolation() {
        // Listeners are registered before any chat, and both players move before chatting; the
        // second chat falls inside the cooldown, and the closing wait lets queued work finish
        // before the caller reads storage.
        registerListeners();
        run("move ann", "move bob", "chat bob first", "chat bob second", "wait 300");
    }

    @Test
    void baseHelpAuthorAndResources() {
        players();
        String out = run("console cs");
        assertTrue(out.contains("ChatSentry (Version: 3.0.0) [Outdated]") && out.contains("/cs help"), out);
        out = run("console cs help");
        assertTrue(out.contains("ChatSentry Help - Page 1/2") && out.contains("/cs cleanlogs"), out);
        out = run("console cs help 2");
        assertTrue(out.contains("ChatSentry Help - Page 2/2") && out.contains("/cslockdown"), out);
        // Help has exactly two pages: page 3 gives the range message, while a non-number gives the
        // usage line instead.
        expect("Page number must be between 1 & 2.", "console cs help 3");
        expect("Usage: /help [page number]", "console cs help x");
        out = run("cmd bob cs help 2");
        // bob lacks every command on page 2, and the reply wraps onto a second [bob] line.
        assertTrue(out.contains("You don't have any permissions to\n[bob] run any commands on this page."), out);
        expect("[bob] ChatSentry is made by Sam", "cmd bob cs author");
        out = run("cmd bob cs ?", "cmd bob cs resources");
        // Both ? and resources print the resource list, so the wiki line is counted twice.
        assertEquals(2, count(out, "Wiki: https://wiki.plugin.example"), out);
        expect("[bob] Unknown ChatSentry command! Type '/kcs' for help.", "cmd bob kcs foo");
    }

    @Test
    void reloadPlaysTheSoundToThePlayer() {
        players();
        expect(NO_PERMISSION, "cmd bob cs rl");
        // The wait lets the reload finish; the sound line is tagged with ann, who ran the command.
        String out = run("cmd ann cs rl", "wait 300");
        assertTrue(out.contains("Reloading data files...") && out.contains("[sound ann] ENTITY_EXPERIENCE_ORB_PICKUP"), out);
        assertTrue(out.contains("[ann] ✔ ChatSentry successfully reloaded in"), out);
    }

    @Test
    void toggleCommandSpyAndViolationNotifications() {
        players();
        String out = run("console cs tcs", "console cs tvn");
        // Both toggles need a player sender, so the console gets the refusal twice.
        assertEquals(2, count(out, "You have to be a player to do that!"), out);
        expect(NO_PERMISSION, "cmd bob cs togglecommandspy");
        out = run("cmd ann cs tcs", "cmd ann cs tvn");
        assertTrue(out.contains("Command spy notifications turned off.") && out.contains("Violation notifications turned off."), out);
        String uuid = server.getPlayer("ann").getUniqueId().toString();
        // Turning a notification kind off stores ann's UUID in that kind's preference list.
        assertEquals(List.of(uuid), plugin.databaseHandler.getPreferenceList("COMMANDSPY_TOGGLED_OFF_UUIDS"));
        assertEquals(List.of(uuid), plugin.databaseHandler.getPreferenceList("VIOLATION_NOTIFICATIONS_TOGGLED_OFF_UUIDS"));
        // a second staff member's toggle adds to the list and leaves the first one's as it was
        run("op bob", "cmd bob cs tcs");
        // The list keeps order: ann's UUID first, bob's appended after it.
        assertEquals(List.of(uuid, server.getPlayer("bob").getUniqueId().toString()),
                plugin.databaseHandler.getPreferenceList("COMMANDSPY_TOGGLED_OFF_UUIDS"));
        out = run("cmd ann cs togglecommandspy", "cmd ann cs toggleviolationnotifs");
        assertTrue(out.contains("Command spy notifications turned on.") && out.contains("Violation notifications turned on."), out);
        // Toggling again turns notifications back on and drops ann's UUID from the list.
        assertFalse(plugin.databaseHandler.getPreferenceList("COMMANDSPY_TOGGLED_OFF_UUIDS").contains(uuid));
    }

    @Test
    void infoPages() {
        players();
        String out = run("cmd ann cs info");
        assertTrue(out.contains("ChatSentry Info - Page 1/2") && out.contains("Spam Blocker: ✔"), out);
        out = run("cmd ann cs i 2");
        assertTrue(out.contains("ChatSentry Info - Page 2/2") && out.contains("Server Lockdown: ✕"), out);
        expect("Page number must be between 1 & 2.", "cmd ann cs i 3");
        expect("Usage: /cs info [page number]", "cmd ann cs i x");
        expect(NO_PERMISSION, "cmd bob cs info");
    }

    @Test
    void gendebugOnlyFromTheConsole() throws IOException {
        players();
        // Even the operator is refused; only the console may generate the report.
        expect("For safety reasons, this command can only be executed from the console.", "cmd ann cs gendebug");
        expect(NO_PERMISSION, "cmd bob cs gendebug");
        expect("Generated gendebug-1.txt in the plugins folder.", "console cs gendebug");
        String report = Files.readString(new File(dataFolder, "gendebug-1.txt").toPath());
        assertTrue(report.contains("3.0.0") && report.contains("enable-spam-blocker"), report);
        // The report must not contain mysql text; config.yml is checked and passes, while
        // storage.yml is skipped.
        assertFalse(report.contains("mysql"), report);
        assertTrue(report.contains("PASSED *** config.yml") && report.contains("SKIPPED *** storage.yml"), report);
    }

    @Test
    void environment() {
        players();
        String out = run("console cs env");
        // The test server's name and MC 1.21 are flagged as not directly supported, while the
        // running Java version is reported as supported.
        assertTrue(out.contains("Environment Details") && out.contains("Server: git-Standin-1 (MC: 1.21) [NOT DIRECTLY SUPPORTED]"), out);
        assertTrue(out.contains("Java: " + System.getProperty("java.version") + " [SUPPORTED]"), out);
        expect(NO_PERMISSION, "cmd bob cs environment");
    }

    @Test
    void hidemsgDismissesTheOpsJoinMessage() {
        players();
        assertTrue(tab("chatsentry", server.getPlayer("ann"), "h").contains("hidemsg"));
        expect(NO_PERMISSION, "cmd bob cs hidemsg");
        expect("The join message for operators is now hidden.", "cmd ann cs hidemsg");
        // The hidden state is stored as the string FALSE.
        assertEquals("FALSE", plugin.databaseHandler.getPreference(plugin.sqliteEnabled, "SHOW_AUTHOR_MSG_TO_OPS_ON_JOIN", true));
        // Once the message is hidden, hidemsg is no longer offered, so 'h' completes only to help.
        assertEquals(List.of("help"), tab("chatsentry", server.getPlayer("ann"), "h"));
    }

    @Test
    void cleanlogsAsksThenDeletes() {
        players();
        expect(NO_PERMISSION, "cmd bob cs cleanlogs all");
        // With nothing logged, the command replies at once and asks for no confirmation.
        expect("There is already no logged violations.", "console cs cleanlogs all");
        logViolation();
        // The single violation is new, so a 30-day cut matches nothing and nothing changes.
        expect("There are no violations older than 30 days; nothing was changed.", "console cs cleanlogs 30");
        String out = run("console cs cleanlogs all");
        // all first asks for confirmation and shows the count; confirm then queues and erases the
        // violations.
        assertTrue(out.contains("Are you sure you want to permanently erase all violation data? (1 violation)."), out);
        out = run("console cs cleanlogs confirm", "wait 500");
        assertTrue(out.contains("Queued 1 violations for deletion"), out);
        assertTrue(out.contains("1/1 violations erased") && out.contains("Successfully deleted violation data of 1 violation."), out);
        assertTrue(plugin.databaseHandler.getViolations(plugin.sqliteEnabled).isEmpty());
        // The first confirm used up the pending action, so a second finds none.
        expect("There is no pending clean action to confirm or it has expired.", "console cs cleanlogs confirm");
        out = run("console cs cleanlogs x5", "console cs cleanlogs");
        // A malformed day count and a missing argument both fall to the usage line.
        assertEquals(2, count(out, "Usage: /cs cleanlogs <older than X days or 'all'>"), out);
    }

    @Test
    void lookupWithFlagsAndPages() {
        players();
        expect(NO_PERMISSION, "cmd bob cs l all");
        expect("No lookup data is available at this time.", "console cs l all");
        logViolation();
        String out = run("console cs l all");
        assertTrue(out.contains("Indexing all logged violations...") && out.contains("ChatSentry Lookup: Page 1 of 1"), out);
        assertTrue(out.contains("bob: \"second\"") && out.contains("Chat Cooldown - Chat"), out);
        // a stored time that does not parse leaves that row out of a filtered lookup
        plugin.databaseHandler.queueViolation(plugin.sqliteEnabled, "unreadable", "nobody", "soon", "SPAM_BLOCK", "CHAT", "x");
        // The wait lets the queued row be stored first; bob's row still matches p:, tr: and vt:
        // combined.
        out = run("wait 300", "console cs lookup p:bob tr:1h vt:on-cooldown");
        assertTrue(out.contains("bob: \"second\""), out);
        // A bare page number pages through this sender's last results.
        expect("ChatSentry Lookup: Page 1 of 1", "console cs l 1");
        expect("Page number must be within 1-1 for this lookup.", "console cs l 2");
        expect("Invalid page number.", "console cs l x2");
        expect("No results found.", "console cs l p:ann");
        expect("Invalid violation type: nonsense", "console cs l vt:nonsense");
        // tr: needs a unit suffix, and 99999h is over the limit for hours.
        expect("You must specify a time unit to the end of 5.", "console cs l tr:5");
        expect("99999h is too big for hours", "console cs l tr:99999h");
        expect("Usage: '/cs l <flags>, 'all' or <page number>'", "console cs l foo");
        // Results are kept per sender: ann never ran a lookup, so the console's results are not
        // hers.
        expect("Your last lookups results have expired", "cmd ann cs l 1");
    }

    @Test
    void warnCountsUpToTheMostAndTellsThePlayer() {
        players();
        String out = run("console cswarn bob", "wait 300");
        // Warnings count up to 3; the console gets the confirmation, and bob gets both the notice
        // and a status line.
        assertTrue(out.contains("[console] [ChatSentry] Warned bob (1/3).") && out.contains("[bob] [ChatSentry] You were warned by CONSOLE (1/3)."), out);
        assertTrue(out.contains("[bob] You have 1 of 3 warnings."), out);
        run("console cswarn bob", "wait 300");
        out = run("console cswarn bob", "wait 300");
        // At 3/3 the output also holds 'Unknown command', so reaching the maximum makes a command
        // run that the test server does not know.
        assertTrue(out.contains("Warned bob (3/3).") && out.contains("Unknown command"), out);
        expect("bob already has the most warnings.", "console cswarn bob");
        // ann, the operator, cannot be warned; an offline name and a missing argument get their
        // own replies.
        expect("ann cannot be warned.", "console cswarn ann");
        expect("nobody is not online.", "console cswarn nobody");
        expect("Usage: /cswarn <player>", "console cswarn");
        expect(NO_PERMISSION, "cmd bob cswarn ann");
    }

    @Test
    void warningsViewPardonAndClear() {
        players();
        run("console cswarn bob", "wait 300", "console cswarn bob", "wait 300");
        String out = run("cmd ann cswarnings view bob");
        assertTrue(out.contains("bob's warning data:") && out.contains("Manual: 2"), out);
        // The view carries no command hints.
        assertFalse(out.contains("/cswarnings"), out);
        // pom takes one manual warning off, 2 to 1 out of 3, and tells both staff and player.
        out = run("cmd ann cswarnings pom bob");
        assertTrue(out.contains("[ann] [ChatSentry] Pardoned one warning of bob (1/3).") && out.contains("[bob] [ChatSentry] ann pardoned one of your warnings (1/3)."), out);
        expect("Manual: 1", "cmd ann cswarnings v bob");
        out = run("cmd ann cswarnings pardonallmanual bob");
        assertTrue(out.contains("Pardoned all manual warnings of bob.") && out.contains("[bob] [ChatSentry] ann pardoned all your manual warnings."), out);
        // Once all manual warnings are pardoned, bob has no warning data left.
        expect("No warning data yet.", "cmd ann cswarnings view bob");
        expect("bob already has no manual warnings.", "cmd ann cswarnings pom bob");
        run("console cswarn bob", "wait 300");
        out = run("cmd ann cswarnings cmw bob all");
        assertTrue(out.contains("Cleared all warnings of bob.") && out.contains("[bob] [ChatSentry] ann cleared all your warnings."), out);
        // Clearing every warning must log no SEVERE error.
        assertFalse(out.contains("[SEVERE]"), out);
        // Modules are named in lower-case dashed form and shown by display name, so cap-limiter
        // appears as Cap Limiter.
        expect("bob has no Cap Limiter warnings.", "cmd ann cswarnings clearmodulewarnings bob cap-limiter");
        expect("notamodule is not a module with warnings.", "cmd ann cswarnings cmw bob notamodule");
        expect("Usage: /cswarnings cmw <player> <module or 'all'>", "cmd ann cswarnings cmw bob");
        expect("Usage: /cswarnings view <player>", "cmd ann cswarnings view");
        out = run("cmd ann cswarnings foo");
        assertTrue(out.contains("Manage player warnings:") && out.contains("clearmodulewarnings <player>"), out);
        // A name that isn't online is asked of a server that can't be reached.
        expect("Could not find the player nobody_by_that_name.", "cmd ann cswarnings view nobody_by_that_name");
        expect(NO_PERMISSION, "cmd bob cswarnings");
    }

    @Test
    void lockdownExemptList() {
        players();
        // Names are stored lower case, so adding carl after Carl is a duplicate.
        expect("Lockdown is on; only exempt players can join.", "console cslockdown onlyexempt", "wait 300");
        expect("Carl is now exempt from lockdown.", "console cslockdown add Carl", "wait 300");
        expect("carl is already exempt.", "console cslockdown add carl");
        expect("Exempt players: carl", "console cslockdown exemptlist");
        expect("carl is no longer exempt from lockdown.", "console cslockdown remove carl", "wait 300");
        expect("That player is not on the exempt list.", "console cslockdown remove carl");
        expect("No players are exempt.", "console cslockdown exemptlist");
        String out = run("console cslockdown add", "console cslockdown foo");
        // A missing name and an unknown subcommand both print the usage line.
        assertEquals(2, count(out, "Usage: /cslockdown <onlyKnown|onlyExempt>"), out);
        expect(NO_PERMISSION, "cmd bob cslockdown exemptlist");
    }

    @Test
    void clearChatSparesTheExempt() {
        players();
        String out = run("console clearchat");
        // bob, not exempt, gets 103 blank lines; ann, who is exempt, gets none and a notice
        // instead.
        assertEquals(103, count(out, "[bob] \n"), out);
        assertTrue(out.contains("[ann] [ChatSentry] The chat was cleared; you are exempt."), out);
        assertFalse(out.contains("[ann] \n"), out);
        assertTrue(out.contains("[broadcast] [ChatSentry] The chat was cleared by CONSOLE."), out);
        expect("The chat was cleared by ann.", "cmd ann cc");
        expect(NO_PERMISSION, "cmd bob cc");
    }

    @Test
    void toggleChat() {
        players();
        expect("[broadcast] [ChatSentry] Chat was turned off by CONSOLE.", "console togglechat");
        // Only ChatConfig's paused flag changes; the tglc alias flips it back.
        assertTrue(plugin.getChatConfig().getPaused());
        expect("[broadcast] [ChatSentry] Chat was turned on by ann.", "cmd ann tglc");
        assertFalse(plugin.getChatConfig().getPaused());
        expect(NO_PERMISSION, "cmd bob tglc");
    }

    @Test
    void tabCompletion() {
        players();
        CommandSender ann = server.getPlayer("ann");
        CommandSender bob = server.getPlayer("bob");
        // Suggestions are filtered by the sender's permissions and come back in alphabetical
        // order, so bob sees only four.
        assertEquals(List.of("?", "author", "help", "resources"), tab("chatsentry", bob, ""));
        assertEquals(List.of("reload", "resources"), tab("chatsentry", ann, "re"));
        assertEquals(List.of("1", "2"), tab("chatsentry", ann, "info", ""));
        assertEquals(List.of("p:ann"), tab("chatsentry", ann, "l", "p:a"));
        // A number after tr: is offered bare and with each unit suffix.
        assertEquals(List.of("tr:5", "tr:5d", "tr:5h", "tr:5m", "tr:5s"), tab("chatsentry", ann, "l", "tr:5"));
        assertEquals(List.of("vt:spam-block"), tab("chatsentry", ann, "l", "vt:sp"));
        assertEquals(List.of("ann", "bob"), tab("cswarn", ann, ""));
        assertEquals(List.of("pam", "pardonallmanual", "pardononemanual", "pom"), tab("cswarnings", ann, "p"));
        assertEquals(List.of("anti-parrot"), tab("cswarnings", ann, "cmw", "bob", "anti-p"));
        assertEquals(List.of("onlyexempt", "onlyknown"), tab("cslockdown", ann, "only"));
        // bob cannot use cswarn, so no names are offered to him.
        assertEquals(List.of(), tab("cswarn", bob, ""));
        run("console cslockdown add carl", "wait 300");
        // remove completes from the exempt list, which now holds carl.
        assertEquals(List.of("carl"), tab("cslockdown", ann, "remove", ""));
    }
}
