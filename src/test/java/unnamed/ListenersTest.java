/*
 * Drives the plugin's event listeners with scripted steps passed to run and checks the text each
 * step returns. prepare rewrites bundled config files through edit: update checks off, relog-spam
 * protection on, one blocked word and a join-flood limit of three. Each test registers the
 * listeners first, either directly or through joinAndMove. It then feeds joins, moves, chats,
 * commands, kicks and waits, and asserts on the output. Tests where players must talk use
 * joinAndMove, because a player who has not moved yet is held by the statue check.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Each event job through the listeners as EventRegistrar registers them. */
class ListenersTest extends PluginTestBase {
    @Override
    protected void prepare() throws IOException {
        // Each pair swaps a bundled default for a test value; relog-spam on is what
        // relogSpamRefusesAQuickRejoin depends on.
        edit("config.yml", "check-for-updates: true", "check-for-updates: false", "relog-spam: false", "relog-spam: true");
        // badword is the single blocked entry that the command, sign, anvil and book checks expect
        // to be refused.
        edit("modules/word-and-phrase-filter.yml", "blocked-words-and-phrases: []", "blocked-words-and-phrases: [badword]");
        // A limit of three per minute is why joinAndMove takes at most three names and why the
        // flood test expects the fourth join to be kicked.
        edit("modules/anti-join-flood.yml", "minute: 10", "minute: 3", "startup: true", "startup: false");
    }

    /** Writes a bundled file with some of its text replaced (pairs of old, new). */
    private void edit(String path, String... replacements) throws IOException {
        String text = bundled(path);
        // Pairs are applied in order with String.replace, so every occurrence of each old text
        // changes; an odd count makes replacements[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        // An old text that is not found leaves the file as bundled, with no error.
        write(path, text);
    }

    /** Joins players (three at most, under the join-flood limit) and lets them move, so the statue check lets them talk. */
    private void joinAndMove(String... names) {
        registerListeners();
        for (String name : names) {
            // Moving right after joining lifts the statue-spambot hold that blocks chat and most
            // commands before a first move.
            run("join " + name, "move " + name);
        }
    }

    @Test
    void commandPassesCleanAndBlocksFilteredWords() {
        joinAndMove("ann", "bob");
        // The blocked word appears as a command argument and is still refused, so command text
        // goes through the filter as well as chat.
        String out = run("cmd ann cs badword");
        assertTrue(out.contains("You may not say"), out);
        out = run("cmd bob cs help");
        assertFalse(out.contains("You may not say"), out);
        // The clean command reaches its handler and prints the help page to bob.
        assertTrue(out.contains("[bob] ChatSentry Help - Page 1/2"), out);
    }

    @Test
    void signAnvilAndBookBlockFilteredWordsAndLinks() throws IOException {
        joinAndMove("ann");
        assertTrue(run("sign ann hello|there||").contains("[sign ann] hello|there||"));
        assertFalse(run("sign ann a|badword||").contains("[sign ann]"));
        // The accented character is removed from the sign rather than refusing it; the rest of the
        // line survives as hllo.
        assertTrue(run("sign ann h\u00e9llo|ok||").contains("[sign ann] hllo|ok||"));
        assertTrue(run("anvil ann Sword").contains("[anvil ann] Sword"));
        assertFalse(run("anvil ann badword").contains("[anvil ann]"));
        assertTrue(run("book ann a clean page|another").contains("[book ann] a clean page|another"));
        // A link on the second page refuses the whole book, not just that page.
        String out = run("book ann first page|go to www.example.com now");
        assertFalse(out.contains("[book ann]"), out);
        out = run("book ann a page with badword in it");
        assertTrue(out.contains("You may not say badword") && !out.contains("[book ann] a page"), out);
        // in compatibility mode an ignored character stays on the sign and is no violation
        edit("modules/unicode-remover.yml", "enable-compatibility-mode: false", "enable-compatibility-mode: true");
        // The reload applies the compatibility setting; staff joins as an operator so any
        // violation notice would show up as triggered.
        run("console cs reload", "join staff", "op staff");
        out = run("sign ann h\u00e9llo|ok||");
        assertTrue(out.contains("[sign ann] h\u00e9llo|ok||") && !out.contains("triggered"), out);
    }

    @Test
    void joinRemindsStaffAndWelcomesOps() {
        registerListeners();
        // ann turns violation notifications off with cs tvn before quitting, and the rejoin below
        // is expected to remind ann of that.
        run("op ann", "join ann", "cmd ann cs tvn", "quit ann");
        // The wait is part of the returned output, and the reminder and welcome lines are expected
        // there.
        String out = run("join ann", "wait 5200");
        assertTrue(out.contains("Your violation notifications are off"), out);
        assertTrue(out.contains("Thank you choosing to use ChatSentry"), out);
    }

    @Test
    void lockdownRefusesLoginsBeyondItsMode() {
        registerListeners();
        run("join ann", "quit ann");
        // onlyknown refuses names that never joined: ann joined above, bob did not.
        run("console cslockdown onlyknown");
        String out = run("join bob");
        assertTrue(out.contains("[kick bob]") && out.contains("only players who joined before"), out);
        // The wait outlasts the relog cooldown and the join-flood window.
        assertFalse(run("wait 5100", "join ann").contains("[kick ann]"));
        run("console cslockdown onlyexempt");
        // cat goes on the exempt list, so in onlyexempt mode cat is let in while dan is refused.
        run("console cslockdown add cat");
        assertTrue(run("join dan").contains("please check back soon"));
        { String o = run("join cat"); assertFalse(o.contains("[kick"), o); }
        // With no mode given, the lockdown is lifted and dan may join.
        run("console cslockdown");
        assertFalse(run("join dan").contains("[kick"));
    }

    @Test
    void joinFloodRefusesTheJoinsBeyondTheLimit() {
        registerListeners();
        // a1 to a3 use up the three joins allowed, so only a4 is kicked.
        String out = run("join a1", "join a2", "join a3", "join a4");
        assertTrue(out.contains("[kick a4]") && out.contains("Too many players are joining"), out);
        assertFalse(out.contains("[kick a3]"), out);
    }

    @Test
    void relogSpamRefusesAQuickRejoin() {
        registerListeners();
        // Quitting and joining at once falls inside the relog cooldown.
        String out = run("join ann", "quit ann", "join ann");
        assertTrue(out.contains("[kick ann]") && out.contains("rejoining too fast"), out);
        assertFalse(run("wait 5100", "join ann").contains("[kick"));
    }

    @Test
    void toggledChatStopsAllButExemptPlayers() {
        joinAndMove("ann", "bob");
        run("console togglechat");
        String out = run("chat ann hello there");
        assertTrue(out.contains("Chat is turned off right now.") && !out.contains("[chat]"), out);
        // The exempt permission lets bob chat while chat is off for everyone else.
        run("perm bob chatsentry.togglechat.exempt");
        assertTrue(run("chat bob hello there").contains("[chat] bob: hello there"));
    }

    @Test
    void statueSpambotHoldsChatAndCommandsUntilTheFirstMove() throws IOException {
        registerListeners();
        String out = run("join ann", "chat ann buy cheap stuff");
        assertTrue(out.contains("Move before you chat.") && !out.contains("[chat]"), out);
        assertTrue(run("cmd ann cs help").contains("Move before you chat."));
        // login is on the bundled join whitelist, so it passes before any move.
        assertFalse(run("cmd ann login secret").contains("Move before you chat."));
        // a command taken off the join whitelist is held after a reload
        edit("modules/anti-statue-spambot.yml", "- \"/login\"\n", "");
        run("console cs reload");
        assertTrue(run("cmd ann login secret").contains("Move before you chat."));
        assertTrue(run("move ann", "wait 2100", "chat ann hello there").contains("[chat] ann: hello there"));
    }

    @Test
    void vanillaSpamKickIsSuppressed() {
        registerListeners();
        // A kick with the disconnect.spam reason is cancelled, while a kick with any other reason
        // goes through, as the next line checks.
        String out = run("join ann", "kick ann disconnect.spam");
        assertFalse(out.contains("[kick ann]"), out);
        assertTrue(run("kick ann You are banned").contains("[kick ann] You are banned"));
    }
}
