package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Turns the loaded files into the plugin's runtime state. Runs at start and on every reload,
 * after the files were loaded and databaseHandler exists.
 */
public class DataCacher {

    /**
     * The message prefix is set first, because every lang message substitutes it. A reload asked
     * for by a sender, or a silent one, keeps the storage lines out of the console.
     * clearOldDatabases closes the stores of the last load, so storage is opened again from
     * storage.yml.
     */
    public static void cacheData(Main plugin, boolean requestedByPlayer, boolean silent, boolean clearOldDatabases) {
        // Kept as written, trailing space included: some messages put it straight in front of
        // their text, and Messages trims it where it replaces {PREFIX}.
        plugin.setMessagePrefix(MessageUtils.translateColors(plugin.langConfig.getConfig().getString(Main.langPrefix + "misc.message-prefix")));
        plugin.setNoPermissionMessage(Messages.getMessage("misc.no-permission", plugin));

        FileConfiguration config = plugin.filterConfig.getConfig();
        plugin.adminNotifierEnabled = config.getBoolean("enable-admin-notifier");
        plugin.discordNotifierEnabled = config.getBoolean("enable-discord-notifier");
        plugin.violationsLogEnabled = config.getBoolean("enable-violations-log");
        plugin.updateCheck = config.getBoolean("check-for-updates");
        plugin.cleanupDays = config.getInt("violations-log-auto-clean-days");
        plugin.debug = config.getBoolean("debug");

        // true makes a module check players who hold its bypass permission too.
        plugin.forceCheckChatCooldown = config.getBoolean("force-check-for.chat-cooldown");
        plugin.forceCheckSpamBlocker = config.getBoolean("force-check-for.spam-blocker");
        plugin.forceCheckLinkAndAdBlocker = config.getBoolean("force-check-for.link-and-ad-blocker");
        plugin.forceCheckWordAndPhraseFilter = config.getBoolean("force-check-for.word-and-phrase-filter");
        plugin.forceCheckChatExecutor = config.getBoolean("force-check-for.chat-executor");
        plugin.forceCheckCapLimiter = config.getBoolean("force-check-for.cap-limiter");
        plugin.forceCheckAntiChatFlood = config.getBoolean("force-check-for.anti-chat-flood");
        plugin.forceCheckAntiStatueSpambot = config.getBoolean("force-check-for.anti-statue-spambot");
        plugin.forceCheckAntiParrot = config.getBoolean("force-check-for.anti-parrot");
        plugin.forceCheckAntiJoinFlood = config.getBoolean("force-check-for.anti-join-flood");
        plugin.forceCheckCommandSpy = config.getBoolean("force-check-for.command-spy");
        plugin.forceCheckAntiCommandPrefix = config.getBoolean("force-check-for.anti-command-prefix");
        plugin.forceCheckUnicodeRemover = config.getBoolean("force-check-for.unicode-remover");
        plugin.forceCheckAutoGrammar = config.getBoolean("force-check-for.auto-grammar");

        if (clearOldDatabases) {
            closeStore(plugin, plugin.violationStorage);
            closeStore(plugin, plugin.warningStorage);
            closeStore(plugin, plugin.preferenceStorage);
            // A new MySQL handler connects with the credentials storage.yml holds now.
            if (plugin.mysqlDatabase != null) {
                plugin.mysqlDatabase.disconnect();
                plugin.mysqlDatabase = null;
            }
        }
        StorageConfigurator.configureStorage(silent || requestedByPlayer, plugin);

        // AutoPunisher needs the storage above; ChatConfig copies the module references, so it
        // comes last.
        plugin.getSpamBlockerModule().loadConfig();
        plugin.getWordFilterModule().reload();
        plugin.getChatExecutorModule().loadConfig();
        plugin.getCapLimiterModule().loadConfig();
        plugin.getAntiChatFloodModule().loadConfig();
        plugin.getAntiParrotModule().loadConfig();
        plugin.getChatCooldownModule().loadConfig();
        plugin.getLinkAdBlockerModule().loadConfig();
        plugin.getAntiCommandPrefixModule().loadConfig();
        plugin.getAutoGrammarModule().loadConfig();
        plugin.getCommandSpyModule().reload();
        plugin.getDiscordNotifier().loadConfig();
        plugin.getAutoPunisher().loadSettings();
        plugin.getChatConfig().loadConfig();
    }

    private static void closeStore(Main plugin, SqlDatabase store) {
        if (store == null || store.connection == null) {
            return;
        }
        try {
            store.connection.close();
        } catch (SQLException ex) {
            SqlErrorLogger.logCloseError(plugin, ex);
        }
    }
}
