/*
 * Holds the plugin's filter settings as public fields that listeners such as the anvil listener
 * read directly. loadConfig fills them from the plugin's config objects. It clears and refills
 * each list, joins multi-line language messages into single strings with the prefix substituted,
 * and copies the module instances from the plugin's getters. It must therefore run before any
 * listener relies on the fields. On its first call only, it also starts anti-join-flood
 * monitoring, either at once or after a delayed startup timer, through scheduleStartupTimer and
 * startJoinFloodMonitor.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class ChatConfig {
    /**
     * Source of every config object, the message prefix and the module instances that loadConfig
     * reads.
     */
    Main plugin;
    // Global toggles
    public boolean processChat;
    public boolean processCommands;
    public boolean processSigns;
    public boolean processAnvils;
    public boolean processBooks;
    public boolean antiJoinFloodNotifyEnabled;
    public boolean statueSpambotNotifyEnabled;
    public boolean statueSpambotLoggingEnabled;
    /**
     * Message template sent, framed, to a player whose anvil name trips the unicode check.
     */
    public String unicodeTrigger;
    /**
     * Used as a regular expression by replaceAll. loadConfig turns a missing key into an empty
     * string, so this is not null after a load.
     */
    public String ignoredUnicodeChars;
    public boolean compatibilityMode;
    public boolean filterCommands;
    public boolean unicodeNotifyEnabled;
    public boolean unicodeLoggingEnabled;
    // For anti-join-flood
    public List joinCommandWhitelist = new ArrayList();
    public int allowedJoinsPerMinute;
    public String joinFloodKickMessage;
    public boolean disableStartupCheck;
    // For anti-relog-spam
    public String relogSpamKickMessage;
    public boolean dynamicCooldown;
    public int cooldownSeconds;
    /*
     * Flags which indicate whether a specific module is enabled
     */
    public boolean chatCooldownEnabled;
    public boolean spamBlockerEnabled;
    public boolean linkAdBlockerEnabled;
    public boolean wordFilterEnabled;
    public boolean chatExecutorEnabled;
    public boolean capLimiterEnabled;
    public boolean antiChatFloodEnabled;
    public boolean antiStatueSpambotEnabled;
    public boolean antiParrotEnabled;
    public boolean antiJoinFloodEnabled;
    public boolean commandSpyEnabled;
    public boolean antiCommandPrefixEnabled;
    public boolean unicodeRemoverEnabled;
    public boolean autoGrammarEnabled;
    public boolean antiRelogSpamEnabled;
    /*
     * Used to determine affected commands for each of the sections
     */
    public List capLimiterAffectedCommands = new ArrayList();
    public List antiChatFloodAffectedCommands = new ArrayList();
    public List spamBlockerAffectedCommands = new ArrayList();
    public List chatCooldownAffectedCommands = new ArrayList();
    public List autoGrammarAffectedCommands = new ArrayList();
    /**
     * Set to false at the end of every loadConfig, so the startup block there runs on the first
     * call only.
     */
    private boolean firstLoad = true; // Used to trigger the initial join-flood startup checker
    /**
     * Not touched in this class; ResetCounterTask is given this instance.
     */
    public int joinCounter;
    /**
     * True while the delayed startup timer is pending. The delayed task sets it back to false
     * before it starts the monitor.
     */
    public boolean startupTimerActive;
    /**
     * Read and written only through getPaused and setPaused.
     */
    private boolean paused = false;
    // For maintenance / lockdown mode
    public boolean lockdownActive = false;
    /**
     * These lockdown defaults stand until loadConfig replaces them with values from the filter and
     * language configs.
     */
    public String lockdownExemptMessage = "Cannot login. Please check back soon!";
    public String lockdownKnownMessage = "Cannot login. Please check back soon!";
    public String lockdownMode = "only-exempt";
    /**
     * Lowercased usernames from lockdown.exempt-usernames.
     */
    public ArrayList exemptUsernames = new ArrayList();
    public ArrayList unmovedPlayers = new ArrayList();
    public ChatCooldownModule chatCooldownModule;
    public SpamBlocker spamBlockerModule;
    public LinkBlockerModule linkAdBlockerModule;
    public WordAndPhraseFilter wordFilterModule;
    public ChatExecutorModule chatExecutorModule;
    public CapLimiterModule capLimiterModule;
    public AntiChatFloodModule antiChatFloodModule;
    public AntiParrotModule antiParrotModule;
    public AntiCommandPrefixModule antiCommandPrefixModule;
    public AutoGrammarModule autoGrammarModule;
    public CommandSpy commandSpyModule;
    public AdminNotifier violationNotifier;

    /**
     * Stores only the plugin. Every other field keeps its default until loadConfig is called.
     */
    public ChatConfig(Main plugin) {
        this.plugin = plugin;
    }

    public boolean getPaused() {
        return this.paused;
    }

    public void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }


    public void loadConfig() {
        // Prepare lockdown / maintenance data
        this.lockdownActive = this.plugin.filterConfig.getConfig().getBoolean("lockdown.active");
        // toLowerCase is called on the returned string, so the key must be present. The mode is
        // stored in lowercase.
        this.lockdownMode = this.plugin.filterConfig.getConfig().getString("lockdown.current-mode").toLowerCase();
        // Cleared before refilling, so a reload replaces the list instead of appending to it;
        // names are lowercased, so lookups must lowercase too.
        this.exemptUsernames.clear();
        for (String usernameIndex : (List<String>) this.plugin.filterConfig.getConfig().getStringList("lockdown.exempt-usernames")) {
            this.exemptUsernames.add(usernameIndex.toLowerCase());
        }
        // Example: language lines "Closed", "" and "{PREFIX} Bye" join to "Closed\n \n{PREFIX}
        // Bye\n", keeping a trailing newline, before the prefix is substituted.
        StringBuilder knownBuilder = new StringBuilder();
        for (String messageIndex : (List<String>) this.plugin.langConfig.getConfig().getStringList(
                Main.langPrefix + "lockdown.only-known-allowed-message")) {
            // Replace empty lines with a space
            messageIndex = messageIndex.isEmpty() ? " " : messageIndex;
            knownBuilder.append(messageIndex).append("\n");
        }
        // The prefix is substituted before translateColors runs, so the prefix text also passes
        // through the color translation.
        this.lockdownKnownMessage =
                MessageUtils.translateColors(knownBuilder.toString().replace("{PREFIX}",
                        this.plugin.getMessagePrefix()));
        StringBuilder exemptBuilder = new StringBuilder();
        for (String messageIndex : (List<String>) this.plugin.langConfig.getConfig().getStringList(
                Main.langPrefix + "lockdown.only-exempt-allowed-message")) {
            // Replace empty lines with a space
            messageIndex = messageIndex.isEmpty() ? " " : messageIndex;
            exemptBuilder.append(messageIndex).append("\n");
        }
        this.lockdownExemptMessage =
                MessageUtils.translateColors(exemptBuilder.toString().replace("{PREFIX}",
                        this.plugin.getMessagePrefix()));
        // Set global modules related data
        this.unicodeTrigger = Messages.getMessage("modules.unicode-remover.trigger", this.plugin);
        this.compatibilityMode = this.plugin.unicodeRemoverConfig.getConfig().getBoolean(
                "enable-compatibility-mode");
        this.ignoredUnicodeChars = this.plugin.unicodeRemoverConfig.getConfig().getString(
                "ignored-unicode-chars");
        // getString returns null for a missing key. The replacement keeps callers such as the
        // anvil listener's isEmpty check from receiving null.
        if (this.ignoredUnicodeChars == null) {
            this.ignoredUnicodeChars = "";
        }
        this.filterCommands = this.plugin.unicodeRemoverConfig.getConfig().getBoolean("filter-commands");
        // The process-* switches gate whole event sources, as processAnvils does for the anvil
        // listener.
        this.processChat = this.plugin.filterConfig.getConfig().getBoolean("process-chat");
        this.processCommands = this.plugin.filterConfig.getConfig().getBoolean("process-commands");
        this.processSigns = this.plugin.filterConfig.getConfig().getBoolean("process-signs");
        this.processAnvils = this.plugin.filterConfig.getConfig().getBoolean("process-anvils");
        this.processBooks = this.plugin.filterConfig.getConfig().getBoolean("process-books");
        // Filtering of relevant commands
        this.capLimiterAffectedCommands.clear();
        for (String commandName : (List<String>) this.plugin.capLimiterConfig.getConfig().getStringList(
                "affected-commands")) {
            this.capLimiterAffectedCommands.add(commandName.toLowerCase());
        }
        this.antiChatFloodAffectedCommands.clear();
        for (String commandName : (List<String>) this.plugin.antiChatFloodConfig.getConfig().getStringList(
                "affected-commands")) {
            this.antiChatFloodAffectedCommands.add(commandName.toLowerCase());
        }
        this.spamBlockerAffectedCommands.clear();
        for (String commandName : (List<String>) this.plugin.spamBlockerConfig.getConfig().getStringList(
                "affected-commands")) {
            this.spamBlockerAffectedCommands.add(commandName.toLowerCase());
        }
        this.chatCooldownAffectedCommands.clear();
        for (String commandName : (List<String>) this.plugin.chatCooldownConfig.getConfig().getStringList(
                "affected-commands")) {
            this.chatCooldownAffectedCommands.add(commandName.toLowerCase());
        }
        this.autoGrammarAffectedCommands.clear();
        for (String commandName : (List<String>) this.plugin.autoGrammarConfig.getConfig().getStringList(
                "affected-commands")) {
            this.autoGrammarAffectedCommands.add(commandName.toLowerCase());
        }
        // Module on/off switches all come from the main filter config, not from each module's own
        // config object.
        this.chatCooldownEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-chat-cooldown");
        this.spamBlockerEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-spam-blocker");
        this.linkAdBlockerEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-link-and-ad-blocker");
        this.wordFilterEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-word-and-phrase-filter");
        this.chatExecutorEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-chat-executor");
        this.capLimiterEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-cap-limiter");
        this.antiChatFloodEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-anti-chat-flood");
        this.antiStatueSpambotEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-anti-statue-spambot");
        this.antiParrotEnabled = this.plugin.filterConfig.getConfig().getBoolean("enable-anti-parrot");
        this.antiJoinFloodEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-anti-join-flood");
        this.commandSpyEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-command-spy");
        this.antiCommandPrefixEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-anti-command-prefix");
        this.unicodeRemoverEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-unicode-remover");
        this.autoGrammarEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-auto-grammar");
        this.antiRelogSpamEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-anti-relog-spam");
        // Notify switches are read from the admin-notifier config and logging switches from the
        // filter config.
        this.unicodeNotifyEnabled = this.plugin.adminNotifierConfig.getConfig().getBoolean(
                "enable-notifications-for.unicode-remover");
        this.unicodeLoggingEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-logging-for.unicode-remover");
        this.statueSpambotNotifyEnabled = this.plugin.adminNotifierConfig.getConfig().getBoolean(
                "enable-logging-for.anti-statue-spambot");
        this.statueSpambotLoggingEnabled = this.plugin.filterConfig.getConfig().getBoolean(
                "enable-logging-for.anti-statue-spambot");
        this.antiJoinFloodNotifyEnabled = this.plugin.adminNotifierConfig.getConfig().getBoolean(
                "enable-logging-for.anti-join-flood");
        // Module references are copied from the plugin at load time. If the plugin later holds a
        // different instance, these fields keep the old one until the next loadConfig.
        this.chatCooldownModule = this.plugin.getChatCooldownModule();
        this.spamBlockerModule = this.plugin.getSpamBlockerModule();
        this.linkAdBlockerModule = this.plugin.getLinkAdBlockerModule();
        this.wordFilterModule = this.plugin.getWordFilterModule();
        this.chatExecutorModule = this.plugin.getChatExecutorModule();
        this.capLimiterModule = this.plugin.getCapLimiterModule();
        this.antiChatFloodModule = this.plugin.getAntiChatFloodModule();
        this.antiParrotModule = this.plugin.getAntiParrotModule();
        this.commandSpyModule = this.plugin.getCommandSpyModule();
        this.antiCommandPrefixModule = this.plugin.getAntiCommandPrefixModule();
        this.autoGrammarModule = this.plugin.getAutoGrammarModule();
        this.violationNotifier = this.plugin.getAdminNotifier();
        // Load join flood related data
        this.joinCommandWhitelist.clear();
        // Whitelist entries are lowercased, matching the affected-commands lists above.
        for (String commandIndex : (List<String>) this.plugin.antiStatueSpambotConfig.getConfig().getStringList(
                "join-command-whitelist")) {
            this.joinCommandWhitelist.add(commandIndex.toLowerCase());
        }
        this.allowedJoinsPerMinute = this.plugin.antiJoinFloodConfig.getConfig().getInt(
                "allowed-joins-per-minute");
        // Unlike the lockdown messages, empty language lines stay empty here, so "A" and "" join
        // to "A\n\n".
        StringBuilder joinBuilder = new StringBuilder();
        for (String messageIndex : (List<String>) this.plugin.langConfig.getConfig().getStringList(
                Main.langPrefix + "modules.anti-join-flood.kick")) {
            joinBuilder.append(messageIndex).append("\n");
        }
        this.joinFloodKickMessage =
                MessageUtils.translateColors(joinBuilder.toString().replace("{PREFIX}",
                        this.plugin.getMessagePrefix()));
        // Read before the first-load block below, which uses it to choose between the startup
        // timer and immediate monitoring.
        this.disableStartupCheck = this.plugin.antiJoinFloodConfig.getConfig().getBoolean(
                "disable-join-flood-check-on-startup");
        // Load relog spam data
        StringBuilder kickBuilder = new StringBuilder();
        for (String messageIndex : (List<String>) this.plugin.langConfig.getConfig().getStringList(
                Main.langPrefix + "modules.anti-relog-spam.on-cooldown-kick")) {
            kickBuilder.append(messageIndex).append("\n");
        }
        this.relogSpamKickMessage =
                MessageUtils.translateColors(kickBuilder.toString().replace("{PREFIX}",
                        this.plugin.getMessagePrefix()));
        this.dynamicCooldown = this.plugin.antiRelogSpamConfig.getConfig().getBoolean(
                "use-dynamically-increasing-cooldown");
        this.cooldownSeconds = this.plugin.antiRelogSpamConfig.getConfig().getInt("cooldown");
        // Runs only when this is the first call and anti-join-flood is enabled at that moment.
        // Enabling the module on a later reload does not start monitoring from here.
        if (this.firstLoad && this.antiJoinFloodEnabled) {
            // Should we check for a bot join flood on startup?
            if (this.disableStartupCheck) {
                // Set before scheduling, so the flag is already true while the timer is pending.
                this.startupTimerActive = true;
                scheduleStartupTimer();
                Bukkit.getLogger().log(Level.INFO,
                        "[ChatSentry Anti Join Flood] Startup timer is enabled; monitoring for bot join flood attempts will begin in 2 minutes and 30 seconds.");
            } else {
                // Skips starting the monitor while startupTimerActive is true.
                if (!this.startupTimerActive) {
                    Bukkit.getLogger().log(Level.INFO,
                            "[ChatSentry Anti Join Flood] Startup timer is disabled; monitoring bot join flood attempts immediately. "
                                    + "Please note this is likely to block joining players when it should allow them.");
                    startJoinFloodMonitor();
                }
            }
        }
        // Cleared whether or not the block above ran.
        this.firstLoad = false;
    }


    /*
     * Anti-join-flood:
     * Starts the join flood monitor after a delay of 2 minutes and 30 seconds.
     */
    public void scheduleStartupTimer() {
        Bukkit.getScheduler().runTaskLater(this.plugin, () -> {
            this.startupTimerActive = false;
            Bukkit.getLogger().log(Level.INFO,
                    "[ChatSentry Anti Join Flood] Startup timer ended; now monitoring bot join flood attempts!");
            startJoinFloodMonitor();
        }, 150 * 20L);
    }

    /**
     * Registers a sync repeating ResetCounterTask with no initial delay and a period of 5 * 20 =
     * 100 ticks, about every 5 seconds. The task id is not kept, and each call adds another
     * repeating task.
     */
    public void startJoinFloodMonitor() {
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new ResetCounterTask(this),
                0L, 5L * 20L);
    }
}
