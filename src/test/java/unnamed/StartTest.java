/*
 * Checks the plug-in's start, reload, file updater and legacy migrations, using files a test
 * leaves in the data folder before the start. prepare picks those files by the running test's
 * name, which the base sets before calling it; any other test starts with an empty folder, so the
 * plug-in writes its bundled files. Each test then reads the results back, either as parsed YAML
 * through yaml, as raw text through text, or from the console output.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.Test;

/** The start, reloads, the file updater and the legacy migrations, as the server loads the plug-in. */
class StartTest extends PluginTestBase {
    /** The files a user left in the folder before the start, per test. */
    @Override
    protected void prepare() throws IOException {
        // Cases match test method names, so renaming a test sends it to default and starts it with
        // an empty folder.
        switch (test) {
            case "brokenYamlStopsTheLoadAndTheReload":
                // The flow sequence is never closed, so the file cannot be parsed as YAML.
                write("config.yml", "lockdown:\n  active: [false\n");
                break;
            case "updaterAddsMissingKeysAndKeepsValues":
                // A partial config: one changed value and one list, with every other key missing
                // for the updater to add.
                write("config.yml", "enable-spam-blocker: false\nlockdown:\n  exempt-usernames:\n  - \"bob\"\n");
                // A single-quoted scalar with double quotes inside, to check that the updater
                // keeps the quoting intact.
                write("lang.yml", "lang:\n  misc:\n    message-prefix: '&7[My \"Server\"] '\n");
                // The punishment level is the quoted key '2', and spam-blocker's punishments is an
                // empty map.
                write("modules/auto-punisher.yml", "warning-lifetime: 5\ncheck-expiry-interval: 1\nwarning-config:\n"
                        + "  spam-blocker:\n    punishments: {}\n    enabled: true\n"
                        + "  manual:\n    enabled: true\n    punishments:\n      '2':\n      - '{console_cmd}: kick {PLAYER} \"Be nice\"'\n");
                break;
            case "legacyFilesAreMigrated":
                // Old layout: a separate misc-lang.yml, plus keys that now belong to other files.
                write("misc-lang.yml", "message-prefix: '&7[Old]'\nno-permission: 'Old no permission'\n");
                write("config.yml", "lockdown-only-known-allowed-message:\n- 'Old known line'\nrepeated-cap-limit: 9\n");
                write("modules/anti-parrot.yml", "block-msg: 'Old parrot'\nphrase-whitelist-similarity-threshold: 0.7\n");
                write("modules/anti-relog-spam.yml", "cooldown: 5\nallowed-joins-per-minute: 3\n");
                break;
            default:
        }
    }

    private YamlConfiguration yaml(String path) {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, path));
    }

    private String text(String path) throws IOException {
        return Files.readString(new File(dataFolder, path).toPath());
    }

    @Test
    void startsAndCreatesItsFiles() {
        // The start's output, which has not been cleared since the restart.
        String out = output();
        assertTrue(out.contains("Starting on version 3.0.0"), out);
        assertTrue(out.contains("Loaded files; no issues were found."), out);
        assertTrue(out.contains("Startup finished!"), out);
        // "xception" matches both "Exception" and "exception".
        assertFalse(out.contains("xception"), out);
        for (String name : List.of("config.yml", "lang.yml", "storage.yml", "changelog.txt", "storage/violations.db",
                "storage/warnings.db", "storage/preferences.db")) {
            assertTrue(new File(dataFolder, name).isFile(), name);
        }
        // The bundled module files, counted as entries in the modules folder.
        assertEquals(18, new File(dataFolder, "modules").list().length);
        // The charts are handed on to bStats, which keeps its settings beside the plug-ins' folders.
        assertTrue(new File(dataFolder.getParentFile(), "bStats/config.yml").isFile());
        // The bundled files come out of the updater unchanged.
        assertEquals("only-exempt", yaml("config.yml").getString("lockdown.current-mode"));
        assertEquals(0.8, yaml("modules/anti-parrot.yml").getDouble("phrase-whitelist-similarity-threshold"));
    }

    @Test
    void reloadsAndKeepsALockdownChange() throws IOException {
        assertTrue(run("console cs reload").contains("ChatSentry successfully reloaded in"));
        assertTrue(run("console cslockdown onlyknown").contains("Lockdown is on; only known & exempt players"));
        assertTrue(yaml("config.yml").getBoolean("lockdown.active"));
        assertEquals("only-known", yaml("config.yml").getString("lockdown.current-mode"));
        // The reload read the saved file: the lockdown is on, so it can be turned off.
        String off = run("console cslockdown", "console cslockdown");
        // The first toggle turns the lockdown off and the second finds it already off.
        assertTrue(off.contains("Lockdown is off.") && off.contains("Lockdown is already off."), off);
        assertFalse(yaml("config.yml").getBoolean("lockdown.active"));
        String again = run("console cs reload");
        assertTrue(again.contains("successfully reloaded"), again);
        assertFalse(output().contains("xception"), output());
    }

    @Test
    void onDisableStopsEveryTask() {
        // The loader calls onDisable only; the manager would cancel the tasks itself.
        new JavaPluginLoader(server).disablePlugin(plugin);
        // The message shows that onDisable ran.
        assertTrue(output().contains("All processes & tasks have been safely stopped."));
        // Otherwise the join-flood start timer (150 s) is still due.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> server.awaitIdle(200_000));
    }

    @Test
    void brokenYamlStopsTheLoadAndTheReload() {
        String out = output();
        assertTrue(out.contains("The config file 'config.yml' contains malformed YML"), out);
        assertTrue(out.contains("One or more config files contain unreadable YML; loading cancelled to prevent issues!"), out);
        assertFalse(out.contains("Loaded files"), out);
        String reload = run("console cs reload");
        assertTrue(reload.contains("WARNING: One or more config files contain improperly formatted YML"), reload);
        assertTrue(reload.contains("Plugin reload aborted to prevent issues."), reload);
        // The failure must come out as the plug-in's own warning, not as an internal error from
        // the command.
        assertFalse(reload.contains("internal error"), reload);
    }

    @Test
    void updaterAddsMissingKeysAndKeepsValues() throws IOException {
        YamlConfiguration config = yaml("config.yml");
        // process-chat was missing from the written file; the updater adds it with the bundled
        // value true. The file's text is the failure message.
        assertTrue(config.getBoolean("process-chat"), text("config.yml"));
        assertFalse(config.getBoolean("enable-spam-blocker"));
        assertEquals(List.of("bob"), config.getStringList("lockdown.exempt-usernames"));
        // The prefix keeps its double quotes after the rewrite.
        assertEquals("&7[My \"Server\"] ", yaml("lang.yml").getString("lang.misc.message-prefix"), text("lang.yml"));
        assertTrue(yaml("lang.yml").contains("lang.commands.lockdown.toggled-on"));
        YamlConfiguration punisher = yaml("modules/auto-punisher.yml");
        assertEquals(5, punisher.getInt("warning-lifetime"));
        // The quoted key '2' is read as the path segment "2".
        assertEquals(List.of("{console_cmd}: kick {PLAYER} \"Be nice\""),
                punisher.getStringList("warning-config.manual.punishments.2"), text("modules/auto-punisher.yml"));
        assertTrue(punisher.getBoolean("warning-config.spam-blocker.enabled"), text("modules/auto-punisher.yml"));
        // A top-level key missing from the written module file, added by the updater.
        assertTrue(punisher.contains("verbose-from-console"));
        // The rewritten files load again.
        assertTrue(run("console cs reload").contains("successfully reloaded"));
    }

    @Test
    void legacyFilesAreMigrated() {
        YamlConfiguration lang = yaml("lang.yml");
        assertEquals("&7[Old]", lang.getString("lang.misc.message-prefix"));
        assertEquals("Old no permission", lang.getString("lang.misc.no-permission"));
        assertEquals("Old parrot", lang.getString("lang.modules.anti-parrot.trigger"));
        assertEquals(List.of("Old known line"), lang.getStringList("lang.lockdown.only-known-allowed-message"));
        // The old file is removed once its values have moved into lang.yml.
        assertFalse(new File(dataFolder, "misc-lang.yml").exists());
        // repeated-cap-limit moved from config.yml into the cap-limiter module.
        assertEquals(9, yaml("modules/cap-limiter.yml").getInt("repeated-cap-limit"));
        // The value from anti-relog-spam.yml now lives in anti-join-flood.yml.
        assertEquals(3, yaml("modules/anti-join-flood.yml").getInt("allowed-joins-per-minute"));
        // The updater drops the old keys.
        assertFalse(yaml("modules/anti-parrot.yml").contains("block-msg"));
        assertFalse(yaml("config.yml").contains("repeated-cap-limit"));
        // The user's 0.7 survives in place of the bundled 0.8.
        assertEquals(0.7, yaml("modules/anti-parrot.yml").getDouble("phrase-whitelist-similarity-threshold"));
        // The migrated prefix is in use.
        assertTrue(run("console cslockdown").contains("[Old] Lockdown is already off."));
    }
}
