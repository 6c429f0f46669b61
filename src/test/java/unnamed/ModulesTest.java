/*
 * Runs each chat and command module through scripted player actions and checks the output lines,
 * the stored warnings and a fired API event. prepare rewrites whole bundled module files through
 * module, which replaces a key's block with the given text. prepare also compares the test field
 * with test method names, so censoring, warning lifetime, auto grammar and the auto-punisher
 * switch vary per test. start registers the listeners and joins staff, an operator who sees
 * violation notices, and then each named player with the chat cooldown bypass. Assertions read the
 * text returned by run and, for warnings, the plugin's databaseHandler.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** Each module's job through chat and commands as the server stand-in delivers them. */
class ModulesTest extends PluginTestBase {
    @Override
    protected void prepare() throws IOException {
        wordFilter();
        // Entries cover command-only, chat-only, regex and plain matches; chatExecutor checks each
        // one, for example potato becoming tomato with a player message and a broadcast, and
        // foobar blocking the message and turning chat off from the console.
        module("modules/chat-executor.yml", "entries:\n"
                + "  1: {match: '{only_commands}/hi', set-matches-as: '/cs author', execute: []}\n"
                + "  2: {match: '{only_chat}potato', set-matches-as: tomato, execute: ['{player_msg}: &#55FF55Nice, {PLAYER}', '{broadcast}: {PLAYER} likes potatoes']}\n"
                + "  3: {match: '{regex}fo+bar', set-matches-as: '{block}', execute: ['{console_cmd}: togglechat']}\n"
                + "  4: {match: apple, set-matches-as: 'pear{dont_notify}', execute: []}\n"
                + "  5: {match: kiwi, set-matches-as: '{dont_modify}', execute: ['{player_msg}: no kiwi']}\n"
                + "  6: {match: price, set-matches-as: '$5', execute: []}");
        // autoPunisherWarningsExpire gets a lifetime of 0 so warnings expire within its waits;
        // every other test keeps them for 24.
        autoPunisher(test.equals("autoPunisherWarningsExpire") ? 0 : 24);
        // example.org is allowed while other domains stay blocked, which linkAndAdBlocker checks.
        module("modules/link-and-ad-blocker.yml", "whitelisted-links: [example.org]");
        module("modules/anti-command-prefix.yml", "send-trigger-message: true");
        module("modules/anti-parrot.yml", "phrase-whitelist: ['good game']");
        // Grammar correction is on only in autoGrammar, and the auto-punisher is off only for
        // tests whose names start with manualWarnings.
        module("config.yml", "enable-auto-grammar: " + test.equals("autoGrammar"), "enable-auto-punisher: " + !test.startsWith("manualWarnings"));
    }

    /** The word filter's entries, with censoring on in wordFilterCensors, and the censor settings given. */
    void wordFilter(String... censorSettings) throws IOException {
        // exact:: entries match only the whole word, regex:: entries a pattern, and nocensor::
        // entries are refused even while censoring is on. The indented enabled block is matched by
        // its two leading spaces, so module replaces the first enabled key at that depth.
        List<String> blocks = new java.util.ArrayList<>(List.of("blocked-words-and-phrases: [heck, 'exact::ass', 'regex::d[a4]rn', 'nocensor::nasty', 'nocensor::worst phrase', 'bad phrase']",
                "whitelisted-words-and-phrases: [checkered, 'good game']", "  enabled: " + test.equals("wordFilterCensors")));
        // Extra settings are replaced after the entries, in the order given.
        blocks.addAll(List.of(censorSettings));
        module("modules/word-and-phrase-filter.yml", blocks.toArray(new String[0]));
    }

    /** Warnings that expire (lifetime and check interval 0), never (-1), or after 24 hours. */
    void autoPunisher(int lifetime) throws IOException {
        // The check interval is 1 only for a lifetime of 24 and 0 for both 0 and -1. The
        // cap-limiter punishments sit at counts 1 and 2, and autoPunisherCounts expects MAX_WARNS
        // to read 2, the highest count listed.
        module("modules/auto-punisher.yml", "warning-lifetime: " + lifetime, "check-expiry-interval: " + (lifetime == 24 ? 1 : 0), "verbose-from-console: true", "warning-config:\n  manual: {enabled: true, punishments: {3: []}}\n  cap-limiter:\n    enabled: true\n    punishments:\n"
                + "      1: ['{player_msg}: &cWarning {CURRENT_WARNS} of {MAX_WARNS}']\n"
                + "      2: ['{broadcast}: {PLAYER} has {CURRENT_WARNS} warnings', '{player_cmd}: cs author']\n"
                + "  link-and-ad-blocker: {enabled: true, punishments: {1: ['{player_msg}: Link warning {CURRENT_WARNS}']}}\n"
                + "  word-and-phrase-filter: {enabled: true}");
    }

    /**
     * Writes a file as the bundled one with each "key: value" block put in place of that key's block. Whole files, since
     * the start caches module settings before the updater adds the keys a file lacks.
     */
    void module(String path, String... blocks) throws IOException {
        String text = bundled(path);
        for (String block : blocks) {
            // The key keeps any leading spaces, so a nested key is matched at its own depth; a
            // block with no colon makes substring throw.
            String key = block.substring(0, block.indexOf(':'));
            // After the key's line, the pattern also takes each following line that starts with
            // the key's indentation plus a space or dash. So for an unindented key, an indented or
            // dashed list below it is replaced too. Only the first match changes, and
            // quoteReplacement keeps a $ in the block, as in $5, from being read as a group
            // reference.
            text = text.replaceFirst("(?m)^" + Pattern.quote(key) + ":.*(\\n" + key.replaceAll("\\S.*", "") + "[ -].*)*", Matcher.quoteReplacement(block));
        }
        write(path, text);
    }

    /** Registers the listeners; staff (an operator) and each player join and move, players skip the chat cooldown. */
    void start(String... players) {
        registerListeners();
        // staff moves too, so its commands are not held by the statue check.
        run("join staff", "op staff", "move staff");
        for (String p : players) {
            // The bypass lets each player send several lines in a row; chatCooldownAndViolationLog
            // joins ann without it to see the cooldown.
            run("join " + p, "move " + p, "perm " + p + " chatsentry.chatcooldown.bypass");
        }
    }

    @Test
    void chatCooldownAndViolationLog() {
        start();
        run("join ann", "move ann");
        String out = run("chat ann first", "chat ann second");
        assertTrue(out.contains("[chat] ann: first"), out);
        assertTrue(out.contains("[ann] [ChatSentry] Please wait 2 seconds before you chat again."), out);
        assertTrue(out.contains("[staff] [ChatSentry] ann triggered Chat Cooldown (Chat): second"), out);
        assertFalse(out.contains("[chat] ann: second"), out);
        // The lookup after the wait is expected to list the blocked second message under Chat
        // Cooldown.
        out = run("wait 500", "cmd staff cs lookup all");
        assertTrue(out.contains("ann: \"second\"") && out.contains("Chat Cooldown - Chat"), out);
        // 500 plus 2000 ms passes the two-second cooldown, so the third message goes through.
        out = run("wait 2000", "chat ann third");
        assertTrue(out.contains("[chat] ann: third"), out);
    }

    @Test
    void adminNotifierSkipsStaffWhoTurnedItOff() {
        start("ann");
        run("join mod", "move mod", "perm mod chatsentry.violations.getnotified", "perm mod chatsentry.violations.togglenotifs");
        String out = run("chat ann SHOUTING IS FUN FOR ALL");
        assertTrue(out.contains("[staff] [ChatSentry] ann triggered Cap Limiter") && out.contains("[mod] [ChatSentry] ann triggered Cap Limiter"), out);
        // cs tvn turns mod's notices off, while staff keeps getting them.
        run("cmd mod cs tvn");
        out = run("chat ann SHOUTING IS STILL FUN");
        assertTrue(out.contains("[staff] [ChatSentry] ann triggered Cap Limiter"), out);
        assertFalse(out.contains("[mod] [ChatSentry]"), out);
    }

    @Test
    void spamBlocker() {
        start("ann", "ned");
        // Three identical messages pass and the fourth is refused, hence a count of three.
        String out = run("chat ann hello there friends", "chat ann hello there friends", "chat ann hello there friends", "chat ann hello there friends");
        assertTrue(out.contains("[ann] [ChatSentry] Please do not spam."), out);
        assertEquals(3, count(out, "[chat] ann: hello there friends"), out);
        // One word repeated within a single message is also treated as spam.
        out = run("chat ned spam spam spam spam spam spam spam");
        assertTrue(out.contains("[ned] [ChatSentry] Please do not spam.") && !out.contains("[chat] ned"), out);
    }

    @Test
    void linkAndAdBlocker() {
        start("ann");
        // example.org is whitelisted and the version number and file name are not taken as links.
        // The IP address and the spelled-out dot are blocked, the latter reported as site.net.
        String out = run("chat ann join play.example.com now", "chat ann see example.org/rules", "chat ann version 1.20.4 e.g. config.yml", "chat ann 127.0.0.1 is mine",
                "chat ann visit site dot net");
        assertTrue(out.contains("[ann] [ChatSentry] Links and ads are not allowed: play.example.com"), out);
        assertTrue(out.contains("[chat] ann: see example.org/rules") && out.contains("[chat] ann: version 1.20.4 e.g. config.yml"), out);
        assertTrue(out.contains("not allowed: 127.0.0.1") && out.contains("not allowed: site.net"), out);
        assertFalse(out.contains("[chat] ann: join") || out.contains("[chat] ann: 127") || out.contains("[chat] ann: visit"), out);
    }

    /** Plain entries match words containing them, exact:: only the whole word, regex:: a pattern; whitelisted text is cut out first. */
    @Test
    void wordFilterEntryKinds() {
        start("ann");
        // class contains ass but passes because ass is exact::. checkered contains heck but passes
        // because whitelisted text is cut out first, so two messages reach chat.
        String out = run("chat ann what the heck", "chat ann you ass", "chat ann first class", "chat ann d4rn it", "chat ann checkered flag", "chat ann such a bad phrase");
        assertTrue(out.contains("[ann] [ChatSentry] You may not say heck.") && out.contains("You may not say ass.") && out.contains("You may not say d4rn."), out);
        assertTrue(out.contains("You may not say bad phrase."), out);
        assertTrue(out.contains("[chat] ann: first class") && out.contains("[chat] ann: checkered flag"), out);
        assertEquals(2, count(out, "[chat]"), out);
        assertTrue(out.contains("[staff] [ChatSentry] ann triggered Word & Phrase Filter (Chat): heck"), out);
    }

    @Test
    void wordFilterCensors() throws IOException {
        start("ann");
        // Censoring is on here because prepare matched this test's name.
        String out = run("chat ann what the heck man", "chat ann d4rn it", "chat ann so nasty", "chat ann staff said heck");
        assertTrue(out.contains("[chat] ann: what the **** man") && out.contains("[chat] ann: **** it"), out);
        // The online name is cut out of the words checked; the censored word is still the one at its place.
        assertTrue(out.contains("[chat] ann: staff said ****"), out);
        assertTrue(out.contains("[ann] [ChatSentry] You may not say nasty.") && !out.contains("[chat] ann: so"), out);
        // a whitelisted phrase before a blocked word leaves the blocked word in its place
        assertTrue(run("chat ann good game you heck").contains("[chat] ann: good game you ****"));
        // a whole-message nocensor entry warns though the last entry listed is a plain one
        out = run("chat ann the worst phrase ever", "wait 300");
        assertEquals(1, count(out, "Word And Phrase Filter module auto warned ann"), out);
        // autowarn-when-censored warns for a censored word; partial censoring keeps its first two characters
        wordFilter("  autowarn-when-censored: true", "  partially-censor: true");
        run("console cs reload");
        out = run("chat ann what the $$heck man", "wait 300");
        assertTrue(out.contains("[chat] ann: what the $$**** man") && out.contains("Word And Phrase Filter module auto warned ann"), out);
    }

    @Test
    void capLimiter() {
        start("ann", "ALEXANDER");
        // Mostly capital text is lowered, but HI ALEXANDER stays because ALEXANDER is an online
        // player's name.
        String out = run("chat ann HELLO EVERYONE out there", "chat ann HI ALEXANDER");
        assertTrue(out.contains("[chat] ann: hello everyone out there") && out.contains("[chat] ann: HI ALEXANDER"), out);
    }

    @Test
    void antiParrot() throws IOException {
        start("ann", "ned");
        String out = run("chat ann the build contest starts now", "chat ned the build contest starts now");
        assertTrue(out.contains("[chat] ann: the build contest starts now") && out.contains("[ned] [ChatSentry] Please do not repeat what others say."), out);
        assertFalse(out.contains("[chat] ned"), out);
        // The whitelisted phrase may be repeated, so both messages reach chat.
        assertEquals(2, count(run("chat ann good game", "chat ned good game"), "[chat]"));
        // a phrase taken off the whitelist is no longer let through after a reload
        module("modules/anti-parrot.yml", "phrase-whitelist: []");
        out = run("console cs reload", "chat ann good game", "chat ned good game");
        assertTrue(out.contains("[ned] [ChatSentry] Please do not repeat what others say.") && !out.contains("[chat] ned"), out);
    }

    @Test
    void antiChatFlood() {
        start("ann");
        // A run of repeated letters is cut to three, as heyyy shows; the 20-a word is refused as
        // too long instead.
        String out = run("chat ann heyyyyyyyyyy you", "chat ann " + "a".repeat(20) + "bcdefghijklmnop");
        assertTrue(out.contains("[chat] ann: heyyy you"), out);
        assertTrue(out.contains("[ann] [ChatSentry] That word is too long.") && !out.contains("[chat] ann: aaa"), out);
    }

    @Test
    void chatExecutor() {
        start("ann");
        String out = run("chat ann i like potato", "cmd ann hi", "chat ann say /hi", "chat ann an apple a day", "chat ann kiwi time", "chat ann foooobar");
        assertTrue(out.contains("[chat] ann: i like tomato") && out.contains("[ann] Nice, ann") && out.contains("[broadcast] ann likes potatoes"), out);
        // The command hi is rewritten to /cs author and prints the author line, while the same
        // text in chat is left alone by the only_commands entry.
        assertTrue(out.contains("is made by") && out.contains("[chat] ann: say /hi"), out);
        // dont_notify changes apple to pear without a staff notice.
        assertTrue(out.contains("[chat] ann: an pear a day") && !out.contains("Chat Executor (Chat): an apple"), out);
        assertTrue(out.contains("[chat] ann: kiwi time") && out.contains("[ann] no kiwi"), out);
        // The regex fo+bar matches foooobar, blocks it and runs togglechat from the console.
        assertTrue(out.contains("[broadcast] [ChatSentry] Chat was turned off by CONSOLE.") && !out.contains("[chat] ann: foo"), out);
        // a literal entry's replacement is taken as written
        run("console togglechat");
        assertTrue(run("chat ann the price is").contains("[chat] ann: the $5 is"));
    }

    @Test
    void autoGrammar() {
        start("ann");
        String out = run("chat ann hello there. how are you");
        // Sentences are capitalised and a final period is added.
        assertTrue(out.contains("[chat] ann: Hello there. How are you."), out);
        // Only the bundled affected commands are changed.
        assertTrue(run("cmd ann cs help").contains("[ann] ChatSentry Help"));
    }

    @Test
    void antiCommandPrefix() {
        start("ann");
        // The prefix is stripped and the plain command still runs, printing the author line.
        String out = run("cmd ann chatsentry:cs author");
        assertTrue(out.contains("[ann] [ChatSentry] Commands with a plugin prefix run without it.") && out.contains("is made by"), out);
    }

    @Test
    void commandSpy() {
        start("ann");
        String out = run("cmd ann msg staff hello", "cmd ann login secret");
        // /login is not shown to the spy, so the secret never appears.
        assertTrue(out.contains("[staff] [Spy] ann: /msg staff hello") && !out.contains("secret"), out);
        // cs tcs turns the spy off for staff.
        run("cmd staff cs tcs");
        assertFalse(run("cmd ann msg staff again").contains("[Spy]"));
    }

    /** Warnings count per module; the lines under a count run when it is reached. */
    @Test
    void autoPunisherCounts() {
        start("ann");
        // Two cap violations and one link violation count separately per module.
        String out = run("chat ann LOUD NOISES EVERYWHERE", "wait 300", "chat ann see example.com", "wait 300", "chat ann MORE LOUD NOISES HERE", "wait 300");
        assertTrue(out.contains("[ann] Warning 1 of 2") && out.contains("[ann] Link warning 1"), out);
        // The second cap warning runs the broadcast and the player command cs author, whose output
        // is the author line.
        assertTrue(out.contains("[broadcast] ann has 2 warnings") && out.contains("is made by"), out);
    }

    @Test
    void autoPunisherWarningsExpire() throws IOException {
        start("ann");
        // With a lifetime of 0, the warning is added and then expired within the wait.
        String out = run("chat ann LOUD NOISES EVERYWHERE", "wait 1500");
        assertTrue(out.contains("auto warned ann for a violation. New warning count: 1"), out);
        assertTrue(out.contains("Auto expired one of ann's warnings for the Cap Limiter module."), out);
        // The stored warnings for ann are gone after the expiry.
        assertTrue(plugin.databaseHandler.getWarnings(plugin.sqliteEnabled, true, server.getPlayer("ann").getUniqueId().toString()).isEmpty());
        // a reload to a lifetime of -1 stops the expiring
        autoPunisher(-1);
        out = run("console cs reload", "chat ann LOUD NOISES EVERYWHERE", "wait 1500");
        assertTrue(out.contains("New warning count: 1") && !out.contains("Auto expired"), out);
    }

    /** With the auto-punisher off, a manual warning is still stored. */
    @Test
    void manualWarningsWithTheAutoPunisherOff() {
        start();
        run("join bob", "console cswarn bob", "wait 300");
        // The console warning is stored as a MANUAL count of 1, read back as a string.
        assertEquals("1", plugin.databaseHandler.getWarningField(plugin.sqliteEnabled, "COUNT", server.getPlayer("bob").getUniqueId().toString(), "MANUAL"));
    }

    /** Another plug-in's listener receives the module's ModuleTriggerEvent. */
    @Test
    void firesModuleTriggerEvent() {
        start("ann");
        List<ModuleTriggerEvent> seen = new CopyOnWriteArrayList<>();
        // The anonymous listener is registered under the plugin and collects every
        // ModuleTriggerEvent fired.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(ModuleTriggerEvent e) {
                seen.add(e);
            }
        }, plugin);
        run("chat ann go to example.com");
        // orElseThrow fails the test if no link-or-ad event was fired.
        ModuleTriggerEvent e = seen.stream().filter(x -> x.getType() == APIViolationType.LINK_OR_AD_BLOCK).findFirst().orElseThrow();
        assertEquals("ann", e.getPlayer().getName());
        assertEquals("example.com", e.getBlockedContent());
    }
}
