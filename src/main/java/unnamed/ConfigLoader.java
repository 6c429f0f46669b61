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
        Map<String, ConfigFile> modules = new LinkedHashMap<>();
        modules.put("admin-notifier.yml", plugin.mutedConfig);
        modules.put("anti-chat-flood.yml", plugin.bannedConfig);
        modules.put("anti-join-flood.yml", plugin.logConfig);
        modules.put("anti-parrot.yml", plugin.kickConfig);
        modules.put("anti-statue-spambot.yml", plugin.timeoutConfig);
        modules.put("cap-limiter.yml", plugin.mailConfig);
        modules.put("chat-cooldown.yml", plugin.chatFormatConfig);
        modules.put("command-spy.yml", plugin.mentionConfig);
        modules.put("link-and-ad-blocker.yml", plugin.emojiConfig);
        modules.put("spam-blocker.yml", plugin.commandConfig);
        modules.put("word-and-phrase-filter.yml", plugin.aliasConfig);
        modules.put("unicode-remover.yml", plugin.cooldownConfig);
        modules.put("chat-executor.yml", plugin.permissionConfig);
        modules.put("auto-punisher.yml", plugin.reportConfig);
        modules.put("anti-command-prefix.yml", plugin.replacementConfig);
        modules.put("auto-grammar.yml", plugin.whitelistConfig);
        modules.put("discord-notifier.yml", plugin.blacklistConfig);
        modules.put("anti-relog-spam.yml", plugin.statsConfig);

        Configuration mainDefaults = plugin.filterConfig.getConfig().getDefaults();
        for (Map.Entry<String, ConfigFile> module : modules.entrySet()) {
            InputStream resource = plugin.getResource("modules/" + module.getKey());
            if (resource == null) {
                continue;
            }
            YamlConfiguration bundled = YamlConfiguration.loadConfiguration(new InputStreamReader(resource));
            for (String key : bundled.getKeys(true)) {
                Object value = bundled.get(key);
                if (bundled.isConfigurationSection(key) || (mainDefaults != null && mainDefaults.contains(key))) {
                    continue;
                }
                LegacyConfigRewriter.rewriteMainNode(key, typeOf(value), module.getValue(), false, null, plugin);
            }
        }
    }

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
