package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Turns the loaded files into the plugin's runtime state. Runs at start and on every reload,
 * after the files were loaded and dataSync exists.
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
        plugin.setServerName(MessageUtils.translateColors(plugin.spamConfig.getConfig().getString(Main.langPrefix + "misc.message-prefix")));
        plugin.setPrefix(Messages.getMessage("misc.no-permission", plugin));

        FileConfiguration config = plugin.filterConfig.getConfig();
        plugin.canBroadcast = config.getBoolean("enable-admin-notifier");
        plugin.canMute = config.getBoolean("enable-discord-notifier");
        plugin.canKick = config.getBoolean("enable-violations-log");
        plugin.updateCheck = config.getBoolean("check-for-updates");
        plugin.cleanupDays = config.getInt("violations-log-auto-clean-days");
        plugin.debug = config.getBoolean("debug");

        // true makes a module check players who hold its bypass permission too.
        plugin.spamCheck = config.getBoolean("force-check-for.chat-cooldown");
        plugin.floodCheck = config.getBoolean("force-check-for.spam-blocker");
        plugin.swearCheck = config.getBoolean("force-check-for.link-and-ad-blocker");
        plugin.capsCheck = config.getBoolean("force-check-for.word-and-phrase-filter");
        plugin.logAll = config.getBoolean("force-check-for.chat-executor");
        plugin.raidMode = config.getBoolean("force-check-for.cap-limiter");
        plugin.reported = config.getBoolean("force-check-for.anti-chat-flood");
        plugin.verified = config.getBoolean("force-check-for.anti-statue-spambot");
        plugin.nameFilter = config.getBoolean("force-check-for.anti-parrot");
        plugin.silent = config.getBoolean("force-check-for.anti-join-flood");
        plugin.shadowMute = config.getBoolean("force-check-for.command-spy");
        plugin.autoBan = config.getBoolean("force-check-for.anti-command-prefix");
        plugin.inviteCheck = config.getBoolean("force-check-for.unicode-remover");
        plugin.dryRun = config.getBoolean("force-check-for.auto-grammar");

        if (clearOldDatabases) {
            closeStore(plugin, plugin.messageLogger);
            closeStore(plugin, plugin.updateLogger);
            closeStore(plugin, plugin.errorLogger);
            // A new MySQL handler connects with the credentials storage.yml holds now.
            if (plugin.cleanupTask != null) {
                plugin.cleanupTask.disconnect();
                plugin.cleanupTask = null;
            }
        }
        StorageConfigurator.configureStorage(silent || requestedByPlayer, plugin);

        // AutoPunisher needs the storage above; ChatConfig copies the module references, so it
        // comes last.
        plugin.getCommandListener().loadConfig();
        plugin.getQuitListener().reload();
        plugin.getSignListener().loadConfig();
        plugin.getBlockListener().loadConfig();
        plugin.getTabListener().loadConfig();
        plugin.getItemListener().loadConfig();
        plugin.getChatListener().loadConfig();
        plugin.getJoinListener().loadConfig();
        plugin.getVehicleListener().loadConfig();
        plugin.getEntityListener().loadConfig();
        plugin.getInventoryListener().reload();
        plugin.getServerListener().loadConfig();
        plugin.getWorldListener().loadSettings();
        plugin.getReportListener().loadConfig();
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
