package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.text.DateFormat;
import java.text.ParseException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Main class for the plugin's auto-punisher.
 */ 
public class AutoPunisher {
	

    
	/**
	 * Instance of the main plugin.
	 */
	Main plugin;
	
	/**
	 * Whether auto-punisher is enabled at all.
	 */
	boolean enabled;
	
	/**
	 * Whether or not warnings are set to expire.
	 */
	boolean warningsExpire = false;
	
	
	/**
	 * Whether the expiry task has been started or not.
	 */
	boolean expiryTaskStarted = false;
	
	/**
	 * DateFormat to use for warning expiration.
	 */
	DateFormat dateFormat;
	
	/**
	 * Number of warning tasks scheduled so far; staggers their delays.
	 */
	int scheduledCount = 0;
	
	/**
	 * List of all loaded module names.
	 */
	final ArrayList<String> moduleNames = new ArrayList<>();

	/**
	 * List of all modules that will have automatic punishments issued for violations.
	 */
	public ArrayList punishableModules = new ArrayList<>();
	
	/**
	 * Warning (time to live) in hours until warnings should automatically expire.
	 */
	public int warningLifetime;
	
	/**
	 * Interval in hours that auto punisher should check for expired warnings at.
	 */
	public int checkInterval;
	
	/**
	 * Whether the manual module should be subject to auto punishments.
	 */
	public boolean manualEnabled;
	
	/**
	 * Whether the chat cooldown module should be subject to auto punishments.
	 */
	public boolean chatCooldownEnabled;
	
	/**
	 * Whether the link and ad blocker module should be subject to auto punishments.
	 */
	public boolean linkAndAdBlockerEnabled;
	
	/**
	 * Whether the word and phrase filter module should be subject to auto punishments.
	 */
	public boolean wordAndPhraseFilterEnabled;
	
	/**
	 * Whether the chat executor module should be subject to auto punishments.
	 */
	public boolean chatExecutorEnabled;
	
	/**
	 * Whether the spam blocker module should be subject to auto punishments.
	 */
	public boolean spamBlockerEnabled;
	
	/**
	 * Whether the unicode remover module should be subject to auto punishments.
	 */
	public boolean unicodeRemoverEnabled;
	
	/**
	 * Whether the cap limiter module should be subject to auto punishments.
	 */
	public boolean capLimiterEnabled;
	
	/**
	 * Whether the anti parrot module should be subject to auto punishments.
	 */
	public boolean antiParrotEnabled;
	
	/**
	 * Whether the anti chat flood module should be subject to auto punishments.
	 */
	public boolean antiChatFloodEnabled;
	
	/**
	 * Whether the anti statue spambot module should be subject to auto punishments.
	 */
	public boolean antiStatueSpambotEnabled;
	
	/**
	 * Whether formatted console output should be verbose.
	 */
	public boolean verboseFromConsole;
	
	/**
	 * All settings stay unset until loadSettings runs.
	 */
	public AutoPunisher(final Main instance){
		plugin = instance;
	}
	
	/**
	 * The auto-punisher switch comes from filterConfig and everything else from autoPunisherConfig. On
	 * each call moduleNames is rebuilt, but punishableModules only when enabled.
	 */
	public void loadSettings(){
		dateFormat = DateFormats.DATE_FORMAT;
		enabled = plugin.filterConfig.getConfig().getBoolean("enable-auto-punisher");
		warningLifetime = plugin.autoPunisherConfig.getConfig().getInt("warning-lifetime");
		checkInterval = plugin.autoPunisherConfig.getConfig().getInt("check-expiry-interval");
		manualEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.manual.enabled");
		chatCooldownEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.chat-cooldown.enabled");
        linkAndAdBlockerEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.link-and-ad-blocker.enabled");
        wordAndPhraseFilterEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.word-and-phrase-filter.enabled");
        chatExecutorEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.chat-executor.enabled");
        spamBlockerEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.spam-blocker.enabled");
        unicodeRemoverEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.unicode-remover.enabled");
        capLimiterEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.cap-limiter.enabled");
        antiParrotEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.anti-parrot.enabled");
        antiChatFloodEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.anti-chat-flood.enabled");
        antiStatueSpambotEnabled = plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.anti-statue-spambot.enabled");
		verboseFromConsole = plugin.autoPunisherConfig.getConfig().getBoolean("verbose-from-console");
		// "manual" is always listed, so manual warnings work even with the auto-punisher disabled.
		// The other modules join only when it is enabled.
		moduleNames.clear();
		moduleNames.add("manual");
		punishableModules.clear();
		if (manualEnabled) punishableModules.add("manual");
		if (enabled) {
            moduleNames.add("chat-cooldown");
            moduleNames.add("link-and-ad-blocker");
            moduleNames.add("word-and-phrase-filter");
            moduleNames.add("chat-executor");
            moduleNames.add("spam-blocker");
            moduleNames.add("unicode-remover");
            moduleNames.add("cap-limiter");
            moduleNames.add("anti-parrot");
            moduleNames.add("anti-chat-flood");
            moduleNames.add("anti-statue-spambot");
			if (chatCooldownEnabled) punishableModules.add("chat-cooldown");
			if (linkAndAdBlockerEnabled) punishableModules.add("link-and-ad-blocker");
			if (wordAndPhraseFilterEnabled) punishableModules.add("word-and-phrase-filter");
			if (chatExecutorEnabled) punishableModules.add("chat-executor");
			if (spamBlockerEnabled) punishableModules.add("spam-blocker");
			if (unicodeRemoverEnabled) punishableModules.add("unicode-remover");
			if (capLimiterEnabled) punishableModules.add("cap-limiter");
			if (antiParrotEnabled) punishableModules.add("anti-parrot");
			if (antiChatFloodEnabled) punishableModules.add("anti-chat-flood");
			if (antiStatueSpambotEnabled) punishableModules.add("anti-statue-spambot");
			// A lifetime of -1 means warnings never expire; the running expiry task checks this
			// flag on every run, so a reload to -1 stops the expiring and a later one resumes it.
			warningsExpire = warningLifetime != -1;
			// The flag keeps a reload from scheduling a second repeating task.
			if (!expiryTaskStarted && warningsExpire) startExpiryTask();
		}
		// Runs on every load, whether or not the auto-punisher is enabled.
		deleteEmptyWarnings();
	}
	
	/**
	 * Removes rows whose count is zero or below, such as rows left by expiry decrements.
	 */
	public void deleteEmptyWarnings(){
		//remove all warning entries that have a count less than or equal to zero
		plugin.databaseHandler.executeUpdate(plugin.sqliteEnabled, "DELETE FROM warnings WHERE warnings.COUNT <= 0", plugin.getWarningStorage());
	}
	
	/**
	 * Non-manual warnings need the auto-punisher enabled; manual ones do not. Each path checks its
	 * own exempt permission through isSubjectToCheck before scheduling.
	 */
	public void addWarning(final Player offender, final String culpritModule){
		if (!culpritModule.equalsIgnoreCase("manual")){
			if (enabled){
				if (PermissionCheck.isSubjectToCheck(offender, ChatPermission.EXEMPT_FROM_AUTO_PUNISHER.getNode(), false)){
					scheduleAutoPunish(offender, culpritModule);
				}
			}
		} else if(PermissionCheck.isSubjectToCheck(offender, ChatPermission.EXEMPT_FROM_MANUAL_WARNINGS.getNode(), false)){
			scheduleAutoPunish(offender, "manual");
		}
	}
	
	private void scheduleAutoPunish(final Player player, final String module){
		// An unknown module is logged as an internal error. A known module that is not punishable
		// is ignored silently.
		if (!moduleNames.contains(module)){
			Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Auto Punisher] Unable to add a warning to " + player.getName() + "; " + module + " is not a valid module name or does not support warnings. You should never see this message; please report it as it means something in the internal code is broken.");
		} else if(punishableModules.contains(module)){
			// Staggers tasks by two ticks each: the first runs after 2 ticks, the fifth after 10.
			// This class never resets the counter, so delays keep growing.
			scheduledCount++;
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new AutoPunishWarningTask(this, player, module), 2L * scheduledCount);
		}
	}
	
	/**
	 * Skips when there is no count: null, empty or "0".
	 */
	final void checkPunishment(final Player violator, final String moduleWarning){
		String warningSet = plugin.databaseHandler.getWarningField(plugin.sqliteEnabled, "COUNT", violator.getUniqueId().toString(), moduleWarning);
		if (warningSet == null) return;
		if (warningSet.isEmpty()) return;
		if (warningSet.equals("0")) return;
		runPunishments(violator, moduleWarning);
	}
	
	private void runPunishments(final Player violator, final String moduleWarning){
		// Re-reads the count, and the count string picks the config key. Example: a count of 3 for
		// spam-blocker checks warning-config.spam-blocker.punishments.3. No entry there means no
		// action.
		String warningSet = plugin.databaseHandler.getWarningField(plugin.sqliteEnabled, "COUNT", violator.getUniqueId().toString(), moduleWarning);
		if (plugin.autoPunisherConfig.getConfig().get("warning-config." + moduleWarning + ".punishments." + warningSet) == null) return; //no punishments for this warning set.
		plugin.getDiscordNotifier().sendAutoPunish(violator,moduleWarning,warningSet);
		// Logged only when verboseFromConsole is set.
		log("[ChatSentry Auto Punisher] Running punishment actions for " + StringUtils.capitalizeWords(moduleWarning.replaceAll("-", " ")) + " warnings on " + violator.getName() + " under warning set " + warningSet + "...", false);
		WarningPunisher.runPunishments(violator, moduleWarning, plugin, plugin.databaseHandler);
	}
	
	/**
	 * Creates and schedules a synchronous repeating task that periodically loops through each record in the warnings table
	 * and decrements the count each time an entry has an expiration time that's passed. Removes entries if a count reaches zero.
	 */
	private void startExpiryTask(){
		// Set first, so the task is scheduled at most once per instance.
		expiryTaskStarted = true;
		// Both messages are logged regardless of verboseFromConsole.
		if (!warningsExpire){
			log("[ChatSentry Auto Punisher] Warnings are set to never auto expire, thus must be manually cleared via commands. This is not recommended!", true);
		} else {
			log("[ChatSentry Auto Punisher] Auto expiring warnings that are more than " + warningLifetime + " hours old; updating database every " + checkInterval + " hours.", true);
		}
		// Runs on the main thread, first with no delay, then every checkInterval hours. 72000
		// ticks is 20 ticks a second times 3600. Example: checkInterval 2 gives 144000 ticks.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            if (warningsExpire){
                try {
                    // In each record, replacement holds the module name, description the expiry
                    // date, priority the count and matchPattern the player id.
                    ArrayList records = plugin.databaseHandler.getWarnings(plugin.sqliteEnabled, false, null);
                    Iterator recordsIterator = records.iterator();
                    while (recordsIterator.hasNext()){
                        Warning ms = (Warning)recordsIterator.next();

                        Iterator moduleNameIterator = moduleNames.iterator();
                        while (moduleNameIterator.hasNext()){
                            String moduleName = (String)moduleNameIterator.next();
                            // Module names match ignoring case. They are written back upper-cased.
                            if (ms.module.equalsIgnoreCase(moduleName)){
                                Date expiration = new Date();
                                try {
                                    // On a parse failure, the stack trace is printed and
                                    // expiration keeps the time set just above.
                                    expiration = dateFormat.parse(ms.nextExpiry);
                                } catch (ParseException e){
                                    e.printStackTrace();
                                }
                                Date now = new Date();
                                // Expires one warning per record per run, not all overdue ones.
                                // Example: with a 24-hour lifetime, count 3 becomes 2 and the next
                                // expiry is 24 hours after this run.
                                if (now.after(expiration)){
                                    //decrease count and update expire date
                                    plugin.databaseHandler.setWarningCount(plugin.sqliteEnabled, ms.count - 1, dateFormat.format(Date.from(now.toInstant().plus(Duration.ofHours(warningLifetime)))), ms.uuid, ms.module.toUpperCase());
                                    // Removes the row if the count just reached zero.
                                    deleteEmptyWarnings();
                                    plugin.getDiscordNotifier().sendWarningPardon(WarningAction.AUTOWARNING_EXPIRE, null, UsernameResolver.resolveUsername(ms.uuid), String.valueOf(ms.count - 1), moduleName);
                                    log("[ChatSentry Auto Punisher] Auto expired one of " + UsernameResolver.resolveUsername(ms.uuid) + "'s warnings for the " + StringUtils.capitalizeWords(moduleName.replace("-", " ")) + " module.", false);
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    // Any failure skips the rest of this run, but the task keeps repeating.
                    e.printStackTrace();
                }
            }
        }, 0L, 72000 * checkInterval); // 72000 ticks per hour
	}

	/**
	 * When overrideSetting is true the message is always logged; otherwise only when
	 * verboseFromConsole is set.
	 */
	final void log(final String message, final boolean overrideSetting){
		if (overrideSetting){
			Bukkit.getLogger().info(message);
			return;
		}
		if (verboseFromConsole){
			Bukkit.getLogger().info(message);
		}
	}
	
}
