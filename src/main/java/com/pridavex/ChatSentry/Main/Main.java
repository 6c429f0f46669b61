/*
 * Bukkit entry point that holds the configuration files, storage handles and module objects, and
 * passes itself to helper classes that read and fill those public fields. Modules are built as
 * field initialisers, before onEnable, so their constructors see configs and storage still null.
 * onEnable runs the remote access check and a first reload pass. Then, only while modulesEnabled
 * is true, it runs the loaders, a second reload pass, the database handler, the data cache,
 * premium listeners and plugin channels. Commands, update checking, cleanup and metrics follow
 * either way, and reloadPlugin repeats a reload pass and refreshes proxy sync.
 */
package com.pridavex.ChatSentry.Main;

import com.pridavex.ChatSentry.InternalAPI.InternalAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import unnamed.ConfigReloader;
import unnamed.LinkBlockerModule;
import unnamed.ListenerConfig;
import unnamed.AdminNotifier;
import unnamed.ProxySender;
import unnamed.LegacyConfigUpdater;
import unnamed.BungeeSyncListener;
import unnamed.PluginDataSync;
import unnamed.ConfigFile;
import unnamed.AutoPunisher;
import unnamed.SqlDatabase;
import unnamed.AutoGrammarModule;
import unnamed.Database;
import unnamed.DiscordNotifier;
import unnamed.AntiCommandPrefixModule;
import unnamed.PremiumCheck;
import unnamed.SettingsLoader;
import unnamed.ConfigLoader;
import unnamed.ChatCooldownModule;
import unnamed.ChatExecutorModule;
import unnamed.AntiChatFloodModule;
import unnamed.ViolationCleaner;
import unnamed.DatabaseHandler;
import unnamed.CapLimiterModule;
import unnamed.CommandRegistrar;
import unnamed.UpdateChecker;
import unnamed.DataCacher;
import unnamed.WordAndPhraseFilter;
import unnamed.AntiParrotModule;
import unnamed.ChatConfig;
import unnamed.LinkPatterns;
import unnamed.ChatSentryMetrics;
import unnamed.EventRegistrar;
import unnamed.SpamBlocker;
import unnamed.LockdownMessages;
import unnamed.CommandSpy;

public class Main extends JavaPlugin implements Listener {
    /**
     * Read from the plugin description when the instance is built; onEnable copies it into the
     * static InternalAPI.version so code without a Main reference can read it.
     */
    public String version = getDescription().getVersion();
    /**
     * Starting text for the newest release version; it stays as written unless something
     * overwrites the field.
     */
    public String latestVersion = "<unable to fetch>";

    /**
     * Being final and false, it is a compile-time constant and cannot be switched on at runtime.
     */
    public final boolean verbose = false;

    /**
     * Raw list with no element type, so anything can be added and callers must cast what they
     * read.
     */
    public ArrayList registeredCommands = new ArrayList();

    /**
     * None of these ConfigFile fields has an initialiser, so each is null until a loader or reload
     * pass assigns it; code that reads one before onEnable gets null.
     */
    public ConfigFile filterConfig;
    public ConfigFile langConfig;
    public ConfigFile miscLangConfig;
    public ConfigFile storageConfig;
    public ConfigFile adminNotifierConfig;
    public ConfigFile antiChatFloodConfig;
    public ConfigFile autoPunisherConfig;
    public ConfigFile antiJoinFloodConfig;
    public ConfigFile antiParrotConfig;
    public ConfigFile antiStatueSpambotConfig;
    public ConfigFile capLimiterConfig;
    public ConfigFile chatCooldownConfig;

    public ConfigFile commandSpyConfig;
    public ConfigFile linkAndAdBlockerConfig;
    public ConfigFile spamBlockerConfig;
    public ConfigFile wordAndPhraseFilterConfig;
    public ConfigFile unicodeRemoverConfig;
    public ConfigFile chatExecutorConfig;
    public ConfigFile antiCommandPrefixConfig;
    public ConfigFile autoGrammarConfig;
    public ConfigFile blacklistConfig;
    public ConfigFile antiRelogSpamConfig;

    /**
     * Storage handles also start null, and the getters below return whatever has been assigned,
     * including null.
     */
    public DatabaseHandler databaseHandler;
    public SqlDatabase violationStorage;
    public SqlDatabase warningStorage;
    public SqlDatabase preferenceStorage;

    public boolean sqliteEnabled = false;

    /**
     * Connection values start as the defaults written here; onDisable only disconnects when
     * mysqlDatabase has been assigned.
     */
    public Database mysqlDatabase;
    public boolean mysqlEnabled = false;
    public String dbHost = "localhost";
    public String dbPort = "3306";
    public String dbName = "chatsentry";
    public String dbUser = "root";
    public String dbPassword = "";

    /**
     * Gates most of onEnable and the proxy steps in reloadPlugin; when false, startup still
     * registers commands, checks for updates, schedules cleanup, registers metrics and schedules
     * sync retries.
     */
    public boolean modulesEnabled = true;
    private String noPermissionMessage;
    private String messagePrefix;
    public static String spigotUserId = "USER_ID";
    /**
     * Set to true in onEnable only when PremiumCheck passes, in the same branch that registers the
     * extra event listeners.
     */
    public boolean premium = false;
    public boolean debug = false;
    public int configKeyCount = 0;
    public int configFileCount = 0;

    public boolean networkSyncEnabled = false;
    public boolean pushFilesEnabled = false;
    public boolean wordFilter = false;
    public boolean pushPending = false;

    public boolean serverNamePending = true;
    public boolean pullPending = true;
    public boolean linkEnabled = true;
    public boolean mentionEnabled = true;

    /**
     * Static, so one pattern object is shared by every reader.
     */
    public static Pattern linkPattern = LinkPatterns.LOOSE_LINK_PATTERN;

    public boolean adminNotifierEnabled;
    public boolean discordNotifierEnabled;
    public boolean violationsLogEnabled;

    /**
     * Drives two separate checks in onEnable: above zero schedules the cleaner, and zero or above
     * logs the cleanup notice. For example, 0 logs the notice without scheduling a cleanup, and -1
     * does neither.
     */
    public int cleanupDays;

    /**
     * Each module receives this instance during construction, before onEnable has loaded any
     * config, so a module that reads a config in its constructor would get null.
     */
    private final AdminNotifier adminNotifier = new AdminNotifier(this);
    private final ChatCooldownModule chatCooldownModule = new ChatCooldownModule(this);
    private final SpamBlocker spamBlockerModule = new SpamBlocker(this);
    private final LinkBlockerModule linkAdBlockerModule = new LinkBlockerModule(this);
    private final WordAndPhraseFilter wordFilterModule = new WordAndPhraseFilter(this);
    private final ChatExecutorModule chatExecutorModule = new ChatExecutorModule(this);
    private final CapLimiterModule capLimiterModule = new CapLimiterModule(this);
    private final AntiChatFloodModule antiChatFloodModule = new AntiChatFloodModule(this);
    private final AntiParrotModule antiParrotModule = new AntiParrotModule(this);
    private final AutoPunisher autoPunisher = new AutoPunisher(this);
    private final CommandSpy commandSpyModule = new CommandSpy(this);
    private final AntiCommandPrefixModule antiCommandPrefixModule = new AntiCommandPrefixModule(this);
    private final AutoGrammarModule autoGrammarModule = new AutoGrammarModule(this);
    private final DiscordNotifier discordNotifier = new DiscordNotifier(this);
    private final ChatConfig chatConfig = new ChatConfig(this);

    /**
     * Plain accessors through which modules reach shared storage, messages and one another via the
     * Main they were given.
     */
    public SqlDatabase getViolationStorage() {
        return this.violationStorage;
    }

    public SqlDatabase getWarningStorage() {
        return this.warningStorage;
    }

    public SqlDatabase getPreferenceStorage() {
        return this.preferenceStorage;
    }

    public String getNoPermissionMessage() {
        return this.noPermissionMessage;
    }

    public void setNoPermissionMessage(String noPermissionMessage) {
        this.noPermissionMessage = noPermissionMessage;
    }

    public String getMessagePrefix() {
        return this.messagePrefix;
    }

    public void setMessagePrefix(String messagePrefix) {
        this.messagePrefix = messagePrefix;
    }

    public boolean isViolationsLogEnabled() {
        return this.violationsLogEnabled;
    }

    public boolean isAdminNotifierEnabled() {
        return this.adminNotifierEnabled;
    }

    public boolean isDiscordNotifierEnabled() {
        return this.discordNotifierEnabled;
    }

    public AdminNotifier getAdminNotifier() {
        return this.adminNotifier;
    }

    public ChatCooldownModule getChatCooldownModule() {
        return this.chatCooldownModule;
    }

    public SpamBlocker getSpamBlockerModule() {
        return this.spamBlockerModule;
    }

    public LinkBlockerModule getLinkAdBlockerModule() {
        return this.linkAdBlockerModule;
    }

    public WordAndPhraseFilter getWordFilterModule() {
        return this.wordFilterModule;
    }

    public ChatExecutorModule getChatExecutorModule() {
        return this.chatExecutorModule;
    }

    public CommandSpy getCommandSpyModule() {
        return this.commandSpyModule;
    }

    public CapLimiterModule getCapLimiterModule() {
        return this.capLimiterModule;
    }

    public AntiChatFloodModule getAntiChatFloodModule() {
        return this.antiChatFloodModule;
    }

    public AntiParrotModule getAntiParrotModule() {
        return this.antiParrotModule;
    }

    public AutoPunisher getAutoPunisher() {
        return this.autoPunisher;
    }

    public AntiCommandPrefixModule getAntiCommandPrefixModule() {
        return this.antiCommandPrefixModule;
    }

    public AutoGrammarModule getAutoGrammarModule() {
        return this.autoGrammarModule;
    }

    public DiscordNotifier getDiscordNotifier() {
        return this.discordNotifier;
    }

    public ChatConfig getChatConfig() {
        return this.chatConfig;
    }

    public boolean isUpToDate() {
        return this.upToDate;
    }

    public boolean getUpdateCheck() {
        return this.updateCheck;
    }

    /**
     * Defaults to false until something records the result of an update check.
     */
    public boolean upToDate;
    /**
     * When false, onEnable logs a notice instead of calling UpdateChecker.
     */
    public boolean updateCheck = true;

    /**
     * All force-check flags start false; nothing in onEnable or reloadPlugin changes them.
     */
    public boolean forceCheckChatCooldown = false;
    public boolean forceCheckLinkAndAdBlocker = false;
    public boolean forceCheckWordAndPhraseFilter = false;
    public boolean forceCheckSpamBlocker = false;
    public boolean forceCheckUnicodeRemover = false;
    public boolean forceCheckCapLimiter = false;
    public boolean forceCheckAntiParrot = false;
    public boolean forceCheckAntiChatFlood = false;
    public boolean forceCheckAntiStatueSpambot = false;
    public boolean forceCheckAntiJoinFlood = false;
    public boolean forceCheckChatExecutor = false;
    public boolean forceCheckAutoGrammar = false;
    public boolean forceCheckAntiCommandPrefix = false;
    public boolean forceCheckCommandSpy = false;

    public static String langPrefix = "lang.";
    public String networkServerName = "";
    /**
     * Package-private and false here, so the startup banner prints unless other code in this
     * package sets it before onEnable.
     */
    boolean quiet = false;

    public void onEnable() {
        // Runs before anything else; if it throws its RuntimeException, onEnable ends there and no
        // config, listener, channel or command is set up.
        loadConfig0();
        InternalAPI.version = version;
        if (!quiet) {
            // The banner is sent through the console sender rather than the logger, so the
            // ChatColor codes travel with the text.
            Bukkit.getConsoleSender().sendMessage("");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + " _____ _           _   _____            _              ");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "/  __ \\ |         | | /  ___|          | |             ");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "| /  \\/ |__   __ _| |_\\ `--.  ___ _ __ | |_ _ __ _   _ ");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "| |   | '_ \\ / _` | __|`--. \\/ _ \\ '_ \\| __| '__| | | |");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "| \\__/\\ | | | (_| | |_/\\__/ /  __/ | | | |_| |  | |_| |");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + " \\____/_| |_|\\__,_|\\__\\____/ \\___|_| |_|\\__|_|   \\__, |");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "                                                  __/ |");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "                                                 |___/ ");
            Bukkit.getConsoleSender().sendMessage("Starting on version " + version);
            Bukkit.getConsoleSender().sendMessage("");

        }

        // First reload pass, run before modulesEnabled is tested; the boolean flags select what
        // the reloader handles, and no command sender is given.
        unnamed.ConfigReloader.reload(this, true, false, false, true, false,
        false, null);

        // Everything in this block is skipped when modulesEnabled is false, and startup then
        // continues with command registration.
        if (this.modulesEnabled) {
            new SettingsLoader(this).loadSettings();
            new ConfigLoader(this).load();
            new LegacyConfigUpdater(this).updateLegacyLang();

            new ListenerConfig(this).loadListenerConfig();
            new LockdownMessages(this).loadMessages();
            // Second reload pass, run after the listener and lockdown settings are loaded, with a
            // different flag set from the first pass.
            unnamed.ConfigReloader.reload(this, false, true, false, true, false,
            false, null);
            // Created only after both reload passes; the data cache is filled right after.
            databaseHandler = new DatabaseHandler(this);
            DataCacher.cacheData(this, false, false, true);

            // Only premium copies register the event listeners, with chatConfig passed in.
            if (PremiumCheck.isPremium(this)) {

                this.premium = true;

                EventRegistrar.registerListeners
                (this, this.chatConfig);

            }

            // The custom channel and the BungeeCord channel each get their own BungeeSyncListener
            // instance; Bukkit requires the outgoing registrations before the plugin can send on
            // those channels.
            getServer().getMessenger().registerIncomingPluginChannel(this,
                "chatsentry:datasync", new BungeeSyncListener(this));

            getServer().getMessenger().registerOutgoingPluginChannel(this,
                "chatsentry:datasync");

            getServer().getMessenger().registerIncomingPluginChannel(this,
                "BungeeCord", new BungeeSyncListener(this));

            getServer().getMessenger().registerOutgoingPluginChannel(this,
                "BungeeCord");

            // Runs after the channel registrations above.
            ProxySender.setup(this);

        }

        // Registered even when modulesEnabled is false, so commands exist without the module setup
        // above.
        CommandRegistrar.registerCommands(this);

        if (this.updateCheck)
            UpdateChecker.checkForUpdates(this, true, true);
        else
            Bukkit.getLogger().log(Level.INFO,
                "[ChatSentry Updater] Update checking has been disabled; you will not be notified when new releases are available. Please note, you won't be able to take advantage of new features and fixes as quickly!");

        if (this.cleanupDays > 0) {

            new ViolationCleaner().scheduleCleanup(this);

        }

        ChatSentryMetrics.registerMetrics(this);

        // Scheduled with a one-tick delay, so these messages appear once the server starts ticking
        // rather than during enable.
        Bukkit.getScheduler().runTaskLater(this,
            () -> {

                Bukkit.getLogger().log(Level.INFO,
                    "[ChatSentry] Initalized modules.");

                Bukkit.getLogger().log(Level.INFO,
                    "[ChatSentry] Startup finished!");

            },
            1);

        // Uses zero or above, unlike the check at the cleaner; with cleanupDays 7 the message
        // reads "older than 7 day(s)."
        if (this.cleanupDays >= 0)
            Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> 
                Bukkit.getLogger().log(Level.INFO,
                    "[ChatSentry] Automatically cleaning log data older than " +

                        this.cleanupDays + " day(s)."),
            1);
        // Scheduled whether or not modulesEnabled is true.
        PluginDataSync.scheduleRetries(this);

    }

    /**
     * Cancels this plugin's scheduled tasks before closing MySQL, so no pending task starts after
     * the connection is closed.
     */
    public void onDisable() {

        Bukkit.getScheduler().cancelTasks(this);

        // Null when no MySQL database object was assigned.
        if (this.mysqlDatabase != null)
            this.mysqlDatabase.disconnect();

        Bukkit.getLogger().log(Level.INFO,
            "[ChatSentry] All processes & tasks have been safely stopped.");

    }

    /**
     * forceReload is passed through to the reloader, and sender receives any feedback it gives;
     * unlike onEnable, this path does not rerun the loaders or the channel registration.
     */
    public void reloadPlugin(boolean forceReload, CommandSender sender) {

        unnamed.ConfigReloader.reload(this, true, true,
            true, false, forceReload, true, sender);

        // As at the start, an aborted load leaves the network sync as it was.
        if (!this.modulesEnabled) return;
        // Rebuilds the proxy sender first, then pushes files through PluginDataSync.
        ProxySender.setup(this);
        PluginDataSync.pushFiles(this);

    }

    // Asks SpigotMC whether access to this copy has been revoked; network errors are ignored
    private static void loadConfig0() {

        // Only IOException is caught, so a timeout or unreachable host lets startup continue,
        // while the RuntimeException below escapes to onEnable.
        try {

            URLConnection URLConnection = new URL(
                "https://api.spigotmc.org/legacy/premium.php?" +
                    "user_id=USER_ID" + "&" +
                    "resource_id=RESOURCE_ID" + "&" +
                    "nonce=411752283"
            ).openConnection();

            // Each wait is capped at 1000 ms, one limit for connecting and one for each read.
            URLConnection.setConnectTimeout(1000);
            URLConnection.setReadTimeout(1000);
            ((HttpURLConnection) URLConnection).setInstanceFollowRedirects(true);
            // Only the first line of the reply is read; a missing line gives null, which does not
            // equal "false" and so passes.
            String resultStr = new BufferedReader(new InputStreamReader(URLConnection.getInputStream())).readLine();
            // Any reply other than exactly "false", such as "true" or an empty body, lets startup
            // continue.
            if ("false".equals(resultStr)) {
                throw new RuntimeException(
                    "Access to this plugin has been disabled! Please contact the author!");
            }

        } catch (IOException ex) { }

    }

}
