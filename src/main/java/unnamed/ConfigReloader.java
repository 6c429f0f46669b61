/*
 * Reloads the plugin's YAML configuration in phases chosen by flags: create and parse every config
 * file, then merge in defaults off the main thread, then cache data through DataCacher, then
 * report to the sender. Each parsed ConfigFile is stored on a field of the plugin, and the same
 * objects are reloaded after the update. The shared flag plugin.modulesEnabled is reset to true
 * when files load and cleared by any file that fails to parse. That flag then gates the update
 * phase, the caching and the success message. When shouldLoadFiles is false, the flag keeps
 * whatever value an earlier run left.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ConfigReloader {
	
	/**
	 * A null player means there is no sender to message or play a sound for, and DataCacher is
	 * told so through player != null. shouldRemainSilent suppresses both console logs and sender
	 * messages.
	 */
	public static void reload(Main plugin, boolean shouldLoadFiles, boolean shouldUpdateFiles, boolean shouldCacheData, boolean shouldCheckFormatting, boolean shouldRemainSilent, boolean clearOldDatabases, CommandSender player) {
		
		//Timer start
		long startTime = System.currentTimeMillis();
		
		// Holds the ConfigFile objects made in the load phase. It stays empty when shouldLoadFiles
		// is false, so the reload loop in the update task then has nothing to reload.
		ArrayList<ConfigFile> configFiles = new ArrayList<ConfigFile>();
		
		//////////////// - - - PART I.5: Load Files
		
		if (shouldLoadFiles) {
			// Set optimistically before validation; any file whose tryLoad fails below clears it
			// again.
			plugin.modulesEnabled = true;
			
			//Create default files
			plugin.saveResource("changelog.txt", true);

			// ConfigReloader is the only shown code that creates this folder, and the SQLite
			// storage creates its .db file inside it.
			File storageFolder = new File(plugin.getDataFolder() + "/storage");
			if (!storageFolder.exists()) {
				storageFolder.mkdirs();
			}

			File modulesFolder = new File(plugin.getDataFolder() + "/modules");
			if (!modulesFolder.exists()) {
				modulesFolder.mkdirs();
			}
			
			//Initialize files
			ConfigFile mainConfig = new ConfigFile(plugin, "config.yml",true);
			plugin.filterConfig = mainConfig;
	
			ConfigFile langConfig = new ConfigFile(plugin, "lang.yml",true);
			plugin.langConfig = langConfig;
			
			// misc-lang.yml is wrapped only if it already exists on disk. It is never added to
			// configFiles, so it is not validated, counted or reloaded, and the update phase never
			// touches it.
			File miscLangFile = new File(plugin.getDataFolder() +"/misc-lang.yml");
			if (miscLangFile.exists()) {
				plugin.miscLangConfig = new ConfigFile(plugin, "misc-lang.yml",true);
			}
			
			ConfigFile storageConfig = new ConfigFile(plugin, "storage.yml",true);
			plugin.storageConfig = storageConfig;
			
			// The extra "modules" argument goes with the modules folder made above and with the
			// modules/ paths used in the update phase.
			ConfigFile adminNotifierConfig = new ConfigFile(plugin, "admin-notifier.yml",true, "modules");
			plugin.adminNotifierConfig = adminNotifierConfig;
			
			ConfigFile antiChatFloodConfig = new ConfigFile(plugin, "anti-chat-flood.yml",true, "modules");
			plugin.antiChatFloodConfig = antiChatFloodConfig;
			
			ConfigFile antiJoinFloodConfig = new ConfigFile(plugin, "anti-join-flood.yml",true, "modules");
			plugin.antiJoinFloodConfig = antiJoinFloodConfig;
			
			ConfigFile antiParrotConfig = new ConfigFile(plugin, "anti-parrot.yml",true, "modules");
			plugin.antiParrotConfig = antiParrotConfig;
			
			ConfigFile antiStatueSpambotConfig = new ConfigFile(plugin, "anti-statue-spambot.yml",true, "modules");
			plugin.antiStatueSpambotConfig = antiStatueSpambotConfig;
			
			ConfigFile autoPunisherConfig = new ConfigFile(plugin, "auto-punisher.yml",true, "modules");
			plugin.autoPunisherConfig = autoPunisherConfig;
			
			ConfigFile capLimiterConfig = new ConfigFile(plugin, "cap-limiter.yml",true, "modules");
			plugin.capLimiterConfig = capLimiterConfig;
			
			ConfigFile chatCooldownConfig = new ConfigFile(plugin, "chat-cooldown.yml",true, "modules");
			plugin.chatCooldownConfig = chatCooldownConfig;
			
			ConfigFile commandSpyConfig = new ConfigFile(plugin, "command-spy.yml",true, "modules");
			plugin.commandSpyConfig = commandSpyConfig;
			
			ConfigFile linkAndAdBlockerConfig = new ConfigFile(plugin, "link-and-ad-blocker.yml",true, "modules");
			plugin.linkAndAdBlockerConfig = linkAndAdBlockerConfig;
			
			ConfigFile spamBlockerConfig = new ConfigFile(plugin, "spam-blocker.yml",true, "modules");
			plugin.spamBlockerConfig = spamBlockerConfig;
			
			ConfigFile wordAndPhraseFilterConfig = new ConfigFile(plugin, "word-and-phrase-filter.yml",true, "modules");
			plugin.wordAndPhraseFilterConfig = wordAndPhraseFilterConfig;
			
			ConfigFile unicodeRemoverConfig = new ConfigFile(plugin, "unicode-remover.yml",true, "modules");
			plugin.unicodeRemoverConfig = unicodeRemoverConfig;
			
			ConfigFile chatExecutorConfig = new ConfigFile(plugin, "chat-executor.yml",true, "modules");
			plugin.chatExecutorConfig = chatExecutorConfig;
			
			ConfigFile antiCommandPrefixConfig = new ConfigFile(plugin, "anti-command-prefix.yml", true, "modules");
			plugin.antiCommandPrefixConfig = antiCommandPrefixConfig;
			
			ConfigFile autoGrammarConfig = new ConfigFile(plugin, "auto-grammar.yml", true, "modules");
			plugin.autoGrammarConfig = autoGrammarConfig;
			
			ConfigFile discordNotifierConfig = new ConfigFile(plugin, "discord-notifier.yml", true, "modules");
			plugin.blacklistConfig = discordNotifierConfig;
			
			ConfigFile antiRelogSpamConfig = new ConfigFile(plugin, "anti-relog-spam.yml", true, "modules");
			plugin.antiRelogSpamConfig = antiRelogSpamConfig;
			
			// 21 files in the same order as the updateConfig calls below; configFileCount is taken
			// from this size.
			configFiles.add(mainConfig);
			configFiles.add(langConfig);
			configFiles.add(storageConfig);
			configFiles.add(adminNotifierConfig);
			configFiles.add(antiChatFloodConfig);
			configFiles.add(antiJoinFloodConfig);
			configFiles.add(antiParrotConfig);
			configFiles.add(antiStatueSpambotConfig);
			configFiles.add(capLimiterConfig);
			configFiles.add(chatCooldownConfig);
			configFiles.add(commandSpyConfig);
			configFiles.add(linkAndAdBlockerConfig);
			configFiles.add(spamBlockerConfig);
			configFiles.add(wordAndPhraseFilterConfig);
			configFiles.add(unicodeRemoverConfig);
			configFiles.add(chatExecutorConfig);
			configFiles.add(autoPunisherConfig);
			configFiles.add(antiCommandPrefixConfig);
			configFiles.add(autoGrammarConfig);
			configFiles.add(discordNotifierConfig);
			configFiles.add(antiRelogSpamConfig);
			
			if (!shouldRemainSilent && shouldCheckFormatting) {
				Bukkit.getLogger().log(Level.INFO, "[ChatSentry] Validating files...");
			}
			
			// Every file is tried even after one fails, so each bad file gets reported. The sender
			// warning is sent once per failing file, not once in total.
			for (ConfigFile configFile : configFiles) {
				boolean didLoad = configFile.tryLoad(false);
				if (!didLoad) {
					plugin.modulesEnabled = false;
					if (player != null && !shouldRemainSilent) {
						player.sendMessage(ChatColor.RED + "WARNING: One or more config files contain improperly formatted YML and could not be loaded. See the console for detailed info.");
					}
				}
			}
			
			// lang.yml counts nested key paths while every other file counts only its top-level
			// keys. For example, a section a holding b and c counts 3 in lang.yml (a, a.b, a.c)
			// but 1 elsewhere. After any failure the count stays 0.
			plugin.configKeyCount = 0;
			for (ConfigFile configFile : configFiles) {
				// A file that failed to parse holds no config to count.
				if (!plugin.modulesEnabled) break;
				if (configFile==langConfig) {
					plugin.configKeyCount += configFile.getConfig().getKeys(true).size();
				}
				else {
					plugin.configKeyCount += configFile.getConfig().getKeys(false).size();
				}
			}
			
			plugin.configFileCount = configFiles.size(); 
			
			// On failure the severe message is logged here only when no update phase follows,
			// because the update branch logs the same message itself.
			if (plugin.modulesEnabled) {
				if (!shouldRemainSilent) {
					Bukkit.getLogger().log(Level.INFO, "[ChatSentry] Loaded files; no issues were found.");
				}
			}
			else if (!shouldUpdateFiles) {
				if (!shouldRemainSilent) {
					Bukkit.getLogger().log(Level.SEVERE, "[ChatSentry] One or more config files contain unreadable YML; loading cancelled to prevent issues!");
				}
			}
		}
		
		////////////// - - - PART II: File updating
		
		if (shouldUpdateFiles) {
			// Defaults are merged only when every file parsed in this or an earlier load.
			if (plugin.modulesEnabled) {
				// Runs off the main thread and reload() returns before it finishes. DataCacher and
				// the success message below therefore see the configs as parsed in the load phase,
				// not the updated ones.
				Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {

						// Each call pairs a resource path inside the plugin jar with the matching
						// file on disk. Only the chat-executor and auto-punisher calls pass a
						// non-empty list.
						ConfigUpdater.updateConfig(plugin, "config.yml", new File(plugin.getDataFolder(), "config.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "lang.yml", new File(plugin.getDataFolder(), "lang.yml"), Arrays.asList());				
						ConfigUpdater.updateConfig(plugin, "storage.yml", new File(plugin.getDataFolder(), "storage.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/admin-notifier.yml", new File(plugin.getDataFolder() + "/modules", "admin-notifier.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/anti-chat-flood.yml", new File(plugin.getDataFolder() + "/modules", "anti-chat-flood.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/anti-join-flood.yml", new File(plugin.getDataFolder() + "/modules", "anti-join-flood.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/anti-parrot.yml", new File(plugin.getDataFolder() + "/modules", "anti-parrot.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/anti-statue-spambot.yml", new File(plugin.getDataFolder() + "/modules", "anti-statue-spambot.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/cap-limiter.yml", new File(plugin.getDataFolder() + "/modules", "cap-limiter.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/chat-cooldown.yml", new File(plugin.getDataFolder() + "/modules", "chat-cooldown.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/command-spy.yml", new File(plugin.getDataFolder() + "/modules", "command-spy.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/link-and-ad-blocker.yml", new File(plugin.getDataFolder() + "/modules", "link-and-ad-blocker.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/spam-blocker.yml", new File(plugin.getDataFolder() + "/modules", "spam-blocker.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/word-and-phrase-filter.yml", new File(plugin.getDataFolder() + "/modules", "word-and-phrase-filter.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/unicode-remover.yml", new File(plugin.getDataFolder() + "/modules", "unicode-remover.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/chat-executor.yml", new File(plugin.getDataFolder() + "/modules", "chat-executor.yml"), Arrays.asList("entries"));
						ConfigUpdater.updateConfig(plugin, "modules/auto-punisher.yml", new File(plugin.getDataFolder() + "/modules", "auto-punisher.yml"), Arrays.asList("warning-config"));
						ConfigUpdater.updateConfig(plugin, "modules/anti-command-prefix.yml", new File(plugin.getDataFolder() + "/modules", "anti-command-prefix.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/auto-grammar.yml", new File(plugin.getDataFolder() + "/modules", "auto-grammar.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/discord-notifier.yml", new File(plugin.getDataFolder() + "/modules", "discord-notifier.yml"), Arrays.asList());
						ConfigUpdater.updateConfig(plugin, "modules/anti-relog-spam.yml", new File(plugin.getDataFolder() + "/modules", "anti-relog-spam.yml"), Arrays.asList());
													
						// Re-reads each file after all updates in this task, so the plugin's
						// ConfigFile objects pick up the merged content.
						for (ConfigFile configFile : configFiles) {
							configFile.load();
						}
				});
			}
			else {
				if (!shouldRemainSilent) {
					Bukkit.getLogger().log(Level.SEVERE, "[ChatSentry] One or more config files contain unreadable YML; loading cancelled to prevent issues!");
				}
			}
		}
		
		// Caching follows only a state where every file parsed.
		if (plugin.modulesEnabled) {
			if (shouldCacheData) {
				DataCacher.cacheData(plugin, player != null, shouldRemainSilent, clearOldDatabases);
			}
		}
		
		// Silent mode also skips the sound and the timing message.
		if (shouldRemainSilent) {
			return;
		}
		
		if (player != null) {
			if (plugin.modulesEnabled) {
				// The elapsed time covers only the synchronous work; the asynchronous update is
				// not included.
				long endTime = System.currentTimeMillis();
				long timeElapsed = endTime-startTime;
				// The message is scheduled one tick later instead of being sent at once.
				Bukkit.getScheduler().runTaskLater(plugin, () -> {
					player.sendMessage(ChatColor.DARK_GREEN + "✔ " + ChatColor.GREEN + "ChatSentry successfully reloaded in " + ChatColor.RESET + (timeElapsed) + ChatColor.GREEN + "ms!");
				}, 1L);

				// Only a Player has a location to play a sound at; the console as sender just gets
				// the text.
				if (player instanceof Player) {
					Player p = (Player) player;
					p.playSound(p.getLocation(), SoundEffect.ORB_PICKUP.parseSound(), 1, 1.5f);
				}
			}
			else {
				player.sendMessage(ChatColor.RED + "Plugin reload aborted to prevent issues.");
			}
		}

	}

}
