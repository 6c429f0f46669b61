/*
 * Builds a table from each module file name to the ConfigFile the plugin loaded for it, reads the
 * bundled copy of each listed module file, and hands each of its leaf keys to LegacyConfigRewriter
 * along with a type tag derived from the bundled value. Each rewriter call names one key and that
 * module's ConfigFile as the target.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Moves module settings that an older config.yml holds into the module files. Runs once at
 * start, before the files are updated; the updater then drops the old keys from config.yml.
 */
public class ConfigLoader {

    Main plugin;

    public ConfigLoader(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * A key moves when config.yml holds it, the bundled config.yml doesn't and the bundled module
     * file does. It keeps its name and is copied with the type of the bundled value.
     */
    public void load() {
        // LinkedHashMap keeps insertion order, so modules are processed in the order listed here.
        Map<String, ConfigFile> modules = new LinkedHashMap<>();
        modules.put("admin-notifier.yml", plugin.adminNotifierConfig);
        modules.put("anti-chat-flood.yml", plugin.antiChatFloodConfig);
        modules.put("anti-join-flood.yml", plugin.antiJoinFloodConfig);
        modules.put("anti-parrot.yml", plugin.antiParrotConfig);
        modules.put("anti-statue-spambot.yml", plugin.antiStatueSpambotConfig);
        modules.put("cap-limiter.yml", plugin.capLimiterConfig);
        modules.put("chat-cooldown.yml", plugin.chatCooldownConfig);
        modules.put("command-spy.yml", plugin.commandSpyConfig);
        modules.put("link-and-ad-blocker.yml", plugin.linkAndAdBlockerConfig);
        modules.put("spam-blocker.yml", plugin.spamBlockerConfig);
        modules.put("word-and-phrase-filter.yml", plugin.wordAndPhraseFilterConfig);
        modules.put("unicode-remover.yml", plugin.unicodeRemoverConfig);
        modules.put("chat-executor.yml", plugin.chatExecutorConfig);
        modules.put("auto-punisher.yml", plugin.autoPunisherConfig);
        modules.put("anti-command-prefix.yml", plugin.antiCommandPrefixConfig);
        modules.put("auto-grammar.yml", plugin.autoGrammarConfig);
        modules.put("discord-notifier.yml", plugin.blacklistConfig);
        modules.put("anti-relog-spam.yml", plugin.antiRelogSpamConfig);

        Configuration mainDefaults = plugin.filterConfig.getConfig().getDefaults();
        for (Map.Entry<String, ConfigFile> module : modules.entrySet()) {
            InputStream resource = plugin.getResource("modules/" + module.getKey());
            // A module file that is not bundled in the jar is skipped.
            if (resource == null) {
                continue;
            }
            YamlConfiguration bundled = YamlConfiguration.loadConfiguration(new InputStreamReader(resource));
            // getKeys(true) returns nested paths such as "a.b" as well as the sections that
            // contain them; section paths are skipped below, so only leaf values are moved.
            for (String key : bundled.getKeys(true)) {
                Object value = bundled.get(key);
                // A key that the bundled config.yml defaults still hold stays in config.yml; when
                // no defaults are set, this check is skipped.
                if (bundled.isConfigurationSection(key) || (mainDefaults != null && mainDefaults.contains(key))) {
                    continue;
                }
                LegacyConfigRewriter.rewriteMainNode(key, typeOf(value), module.getValue(), false, null, plugin);
            }
        }
    }

    /**
     * Maps a bundled value to the rewriter's type tag: Boolean gives boolean, Integer gives int,
     * any other Number such as the Double 0.5 gives float, any List gives stringlist whatever its
     * elements hold, and everything else gives string.
     */
    private static String typeOf(Object value) {
        if (value instanceof Boolean) {
            return "boolean";
        }
        if (value instanceof Integer) {
            return "int";
        }
        if (value instanceof Number) {
            return "float";
        }
        if (value instanceof List) {
            return "stringlist";
        }
        return "string";
    }
}
