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
import unnamed.TextFormatter;
import unnamed.Database;
import unnamed.DiscordNotifier;
import unnamed.UnicodeRemoverModule;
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
    public String version = getDescription().getVersion();
    public String latestVersion = "<unable to fetch>";

    public final boolean verbose = false;

    public ArrayList pendingMessages = new ArrayList();

    public ConfigFile filterConfig;
    public ConfigFile spamConfig;
    public ConfigFile wordConfig;
    public ConfigFile linkConfig;
    public ConfigFile mutedConfig;
    public ConfigFile bannedConfig;
    public ConfigFile reportConfig;
    public ConfigFile logConfig;
    public ConfigFile kickConfig;
    public ConfigFile timeoutConfig;
    public ConfigFile mailConfig;
    public ConfigFile chatFormatConfig;

    public ConfigFile mentionConfig;
    public ConfigFile emojiConfig;
    public ConfigFile commandConfig;
    public ConfigFile aliasConfig;
    public ConfigFile cooldownConfig;
    public ConfigFile permissionConfig;
    public ConfigFile replacementConfig;
    public ConfigFile whitelistConfig;
    public ConfigFile blacklistConfig;
    public ConfigFile statsConfig;

    public DatabaseHandler dataSync;
    public SqlDatabase messageLogger;
    public SqlDatabase updateLogger;
    public SqlDatabase errorLogger;

    public boolean reloadPending = false;

    public Database cleanupTask;
    public boolean mysqlEnabled = false;
    public String dbHost = "localhost";
    public String dbPort = "3306";
    public String dbName = "chatsentry";
    public String dbUser = "root";
    public String dbPassword = "";

    public boolean modulesEnabled = true;
    private String prefix;
    private String serverName;
    public static String spigotUserId = "USER_ID";
    public boolean premium = false;
    public boolean debug = false;
    public int dataVersion = 0;
    public int logRetentionDays = 0;

    public boolean chatMuted = false;
    public boolean spamProtection = false;
    public boolean wordFilter = false;
    public boolean linksAllowed = false;

    public boolean filterEnabled = true;
    public boolean spamEnabled = true;
    public boolean linkEnabled = true;
    public boolean mentionEnabled = true;

    public static Pattern chatColorPattern = LinkPatterns.LOOSE_LINK_PATTERN;

    public boolean canBroadcast;
    public boolean canMute;
    public boolean canKick;

    public int cleanupDays;

    private final AdminNotifier playerListener = new AdminNotifier(this);
    private final ChatCooldownModule chatListener = new ChatCooldownModule(this);
    private final SpamBlocker commandListener = new SpamBlocker(this);
    private final LinkBlockerModule joinListener = new LinkBlockerModule(this);
    private final WordAndPhraseFilter quitListener = new WordAndPhraseFilter(this);
    private final ChatExecutorModule signListener = new ChatExecutorModule(this);
    private final CapLimiterModule blockListener = new CapLimiterModule(this);
    private final AntiChatFloodModule tabListener = new AntiChatFloodModule(this);
    private final AntiParrotModule itemListener = new AntiParrotModule(this);
    private final AutoPunisher worldListener = new AutoPunisher(this);
    private final CommandSpy inventoryListener = new CommandSpy(this);
    private final UnicodeRemoverModule vehicleListener = new UnicodeRemoverModule(this);
    private final TextFormatter entityListener = new TextFormatter(this);
    private final DiscordNotifier serverListener = new DiscordNotifier(this);
    private final ChatConfig reportListener = new ChatConfig(this);

    public SqlDatabase getMessageLogger() {
        return this.messageLogger;
    }

    public SqlDatabase getUpdateLogger() {
        return this.updateLogger;
    }

    public SqlDatabase getErrorLogger() {
        return this.errorLogger;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public boolean getCanKick() {
        return this.canKick;
    }

    public boolean getCanBroadcast() {
        return this.canBroadcast;
    }

    public boolean getCanMute() {
        return this.canMute;
    }

    public AdminNotifier getPlayerListener() {
        return this.playerListener;
    }

    public ChatCooldownModule getChatListener() {
        return this.chatListener;
    }

    public SpamBlocker getCommandListener() {
        return this.commandListener;
    }

    public LinkBlockerModule getJoinListener() {
        return this.joinListener;
    }

    public WordAndPhraseFilter getQuitListener() {
        return this.quitListener;
    }

    public ChatExecutorModule getSignListener() {
        return this.signListener;
    }

    public CommandSpy getInventoryListener() {
        return this.inventoryListener;
    }

    public CapLimiterModule getBlockListener() {
        return this.blockListener;
    }

    public AntiChatFloodModule getTabListener() {
        return this.tabListener;
    }

    public AntiParrotModule getItemListener() {
        return this.itemListener;
    }

    public AutoPunisher getWorldListener() {
        return this.worldListener;
    }

    public UnicodeRemoverModule getVehicleListener() {
        return this.vehicleListener;
    }

    public TextFormatter getEntityListener() {
        return this.entityListener;
    }

    public DiscordNotifier getServerListener() {
        return this.serverListener;
    }

    public ChatConfig getReportListener() {
        return this.reportListener;
    }

    public boolean getReady() {
        return this.ready;
    }

    public boolean getUpdateCheck() {
        return this.updateCheck;
    }

    public boolean ready;
    public boolean updateCheck = true;

    public boolean spamCheck = false;
    public boolean swearCheck = false;
    public boolean capsCheck = false;
    public boolean floodCheck = false;
    public boolean inviteCheck = false;
    public boolean raidMode = false;
    public boolean nameFilter = false;
    public boolean reported = false;
    public boolean verified = false;
    public boolean silent = false;
    public boolean logAll = false;
    public boolean dryRun = false;
    public boolean autoBan = false;
    public boolean shadowMute = false;

    public static String langPrefix = "lang.";
    public String unknownLabel = "";
    boolean quiet = false;

    public void onEnable() {
        loadConfig0();
        InternalAPI.version = version;
        if (!quiet) {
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

        unnamed.ConfigReloader.reload(this, true, false, false, true, false,
        false, null);

        if (this.modulesEnabled) {
            new SettingsLoader(this).loadSettings();
            new ConfigLoader(this).load();
            new LegacyConfigUpdater(this).updateLegacyLang();

            new ListenerConfig(this).loadListenerConfig();
            new LockdownMessages(this).loadMessages();
            unnamed.ConfigReloader.reload(this, false, true, false, true, false,
            false, null);
            dataSync = new DatabaseHandler(this);
            DataCacher.cacheData(this, false, false, true);

            if (PremiumCheck.isPremium(this)) {

                this.premium = true;

                EventRegistrar.registerListeners
                (this, this.reportListener);

            }

            getServer().getMessenger().registerIncomingPluginChannel(this,
                "chatsentry:datasync", new BungeeSyncListener(this));

            getServer().getMessenger().registerOutgoingPluginChannel(this,
                "chatsentry:datasync");

            getServer().getMessenger().registerIncomingPluginChannel(this,
                "BungeeCord", new BungeeSyncListener(this));

            getServer().getMessenger().registerOutgoingPluginChannel(this,
                "BungeeCord");

            ProxySender.setup(this);

        }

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

        Bukkit.getScheduler().runTaskLater(this,
            () -> {

                Bukkit.getLogger().log(Level.INFO,
                    "[ChatSentry] Initalized modules.");

                Bukkit.getLogger().log(Level.INFO,
                    "[ChatSentry] Startup finished!");

            },
            1);

        if (this.cleanupDays >= 0)
            Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> 
                Bukkit.getLogger().log(Level.INFO,
                    "[ChatSentry] Automatically cleaning log data older than " +

                        this.cleanupDays + " day(s)."),
            1);
        PluginDataSync.scheduleRetries(this);

    }

    public void onDisable() {

        Bukkit.getScheduler().cancelTasks(this);

        if (this.cleanupTask != null)
            this.cleanupTask.disconnect();

        Bukkit.getLogger().log(Level.INFO,
            "[ChatSentry] All processes & tasks have been safely stopped.");

    }

    public void reloadPlugin(boolean forceReload, CommandSender sender) {

        unnamed.ConfigReloader.reload(this, true, true,
            true, false, forceReload, true, sender);

        // As at the start, an aborted load leaves the network sync as it was.
        if (!this.modulesEnabled) return;
        ProxySender.setup(this);
        PluginDataSync.pushFiles(this);

    }

    // Asks SpigotMC whether access to this copy has been revoked; network errors are ignored
    private static void loadConfig0() {

        try {

            URLConnection URLConnection = new URL(
                "https://api.spigotmc.org/legacy/premium.php?" +
                    "user_id=USER_ID" + "&" +
                    "resource_id=RESOURCE_ID" + "&" +
                    "nonce=411752283"
            ).openConnection();

            URLConnection.setConnectTimeout(1000);
            URLConnection.setReadTimeout(1000);
            ((HttpURLConnection) URLConnection).setInstanceFollowRedirects(true);
            String resultStr = new BufferedReader(new InputStreamReader(URLConnection.getInputStream())).readLine();
            if ("false".equals(resultStr)) {
                throw new RuntimeException(
                    "Access to this plugin has been disabled! Please contact the author!");
            }

        } catch (IOException ex) { }

    }

}
