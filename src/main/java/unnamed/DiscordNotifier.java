/*
 * Sends moderation events to Discord webhooks: chat messages blocked by a filter module, manual
 * and automatic warnings, pardons and clears, and automatic punishments. loadConfig copies each
 * event group's switch, webhook URL, color, sender name and text templates from the plugin's
 * blacklist config into public fields. Each send method checks the plugin-wide switch and its own
 * group switch and fills placeholder URLs. It then raises pendingSends and schedules a main-thread
 * task after a delay that grows with that count. That task starts an async webhook send and lowers
 * the count 300 ticks later. The format methods expand the {...} placeholders in a template.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DiscordNotifier {
	
	/**
	 * Gives the blacklist config, the plugin-wide notifier switch and the message prefix, and owns
	 * every task this class schedules.
	 */
	Main plugin;
	
	public final String avatarUrl = "https://i.imgur.com/xlFZmps.png";
	
	/**
	 * Module-trigger group: the switch, webhook target, and an embed color string parsed by
	 * Color.decode. It also holds templates for the sender name, the embed title and the labels of
	 * the blocked-part and full-message fields.
	 */
	public boolean triggersEnabled = false;
	public String triggersWebhookUrl;
	public String triggersWebhookColor;
	public String triggersDisplayName;
	public String triggersHeader;
	public String triggersBlockedField;
	public String triggersFullField;
	
	/**
	 * BlockReason values whose trigger notifications are switched on; notifyModuleTrigger ignores
	 * any reason not in this list.
	 */
	public ArrayList enabledTriggers = new ArrayList();
	
	/**
	 * Manual-warning group; manualContent is the embed subtitle template that formatManualMessage
	 * expands.
	 */
	public boolean manualEnabled = false;
	public String manualWebhookUrl;
	public String manualColor;
	public String manualDisplayName;
	public String manualContent;
	
	/**
	 * Auto-warning group; autoContent is expanded by formatAutoMessage, which also works out an
	 * expiry date.
	 */
	public boolean autoEnabled = false;
	public String autoWebhookUrl;
	public String autoColor;
	public String autoDisplayName;
	public String autoContent;
	
	/**
	 * Pardon group: one URL, color and sender name shared by all pardon kinds, and five content
	 * templates. sendWarningPardon chooses among the templates by WarningAction.
	 */
	public boolean pardonEnabled = false;
	public String pardonWebhookUrl;
	public String pardonColor;
	public String pardonDisplayName;
	public String pardonExpireContent;
	public String pardonManualContent;
	public String pardonAllManualContent;
	public String pardonClearedModuleContent;
	public String pardonClearedAllContent;
	
	/**
	 * Auto-punisher group, expanded by formatPunishMessage.
	 */
	public boolean punisherEnabled = false;
	public String punisherWebhookUrl;
	public String punisherColor;
	public String punisherDisplayName;
	public String punisherContent;
	
	public DiscordNotifier(Main plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Reads every group's fields from blacklistConfig in one pass. Bukkit's getBoolean gives false
	 * and getString gives null for a missing key. Until this runs every group switch is false, so
	 * no notification goes out. It has to run again after the config changes, because the send
	 * methods only read these fields.
	 */
	public void loadConfig() {
		triggersEnabled = plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enabled");
		triggersWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.module-triggers.webhook.url");
		triggersWebhookColor = plugin.blacklistConfig.getConfig().getString("notification-config.module-triggers.webhook.color");
		triggersDisplayName = plugin.blacklistConfig.getConfig().getString("notification-config.module-triggers.webhook.display-name");
		triggersHeader = plugin.blacklistConfig.getConfig().getString("notification-config.module-triggers.webhook.header");
		triggersBlockedField = plugin.blacklistConfig.getConfig().getString("notification-config.module-triggers.webhook.blocked-content-field");
		triggersFullField = plugin.blacklistConfig.getConfig().getString("notification-config.module-triggers.webhook.full-content-field");
		
		// Cleared first, so repeated loads rebuild the list instead of appending to it and never
		// hold a reason twice.
		enabledTriggers.clear();
		// Each flag under enable-notifications-for adds one BlockReason; a flag that is false or
		// absent leaves its reason out.
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.chat-cooldown") == true) {
			enabledTriggers.add(BlockReason.ON_COOLDOWN);
		}
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.link-and-ad-blocker") == true) {
			enabledTriggers.add(BlockReason.LINK_OR_AD_BLOCK);
		}
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.word-and-phrase-filter") == true) {
			enabledTriggers.add(BlockReason.MESSAGE_FILTER_BLOCK);
		}
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.spam-blocker") == true) {
			enabledTriggers.add(BlockReason.SPAM_BLOCK);
		}
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.unicode-remover") == true) {
			enabledTriggers.add(BlockReason.UNICODE_CHARACTER_BLOCK);
		}
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.cap-limiter") == true) {
			enabledTriggers.add(BlockReason.CAP_LIMITER_BLOCK);
		}
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.anti-parrot") == true) {
			enabledTriggers.add(BlockReason.ANTI_PARROT_BLOCK);
		}
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.anti-chat-flood") == true) {
			enabledTriggers.add(BlockReason.ANTI_CHAT_FLOOD_BLOCK);
		}
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.anti-statue-spambot") == true) {
			enabledTriggers.add(BlockReason.ANTI_STATUE_SPAMBOT_BLOCK);
		}
		if (plugin.blacklistConfig.getConfig().getBoolean("notification-config.module-triggers.enable-notifications-for.chat-executor") == true) {
			enabledTriggers.add(BlockReason.CHAT_EXECUTOR_MATCH);
		}
		
		// The other four groups follow the same key layout, enabled plus webhook.url, color and
		// display-name. They differ only in which content keys they read.
		manualEnabled = plugin.blacklistConfig.getConfig().getBoolean("notification-config.manual-warnings.enabled");
		manualWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.manual-warnings.webhook.url");
		manualColor = plugin.blacklistConfig.getConfig().getString("notification-config.manual-warnings.webhook.color");
		manualDisplayName = plugin.blacklistConfig.getConfig().getString("notification-config.manual-warnings.webhook.display-name");
		manualContent = plugin.blacklistConfig.getConfig().getString("notification-config.manual-warnings.webhook.content");
		
		autoEnabled = plugin.blacklistConfig.getConfig().getBoolean("notification-config.auto-warnings.enabled");
		autoWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.auto-warnings.webhook.url");
		autoColor = plugin.blacklistConfig.getConfig().getString("notification-config.auto-warnings.webhook.color");
		autoDisplayName = plugin.blacklistConfig.getConfig().getString("notification-config.auto-warnings.webhook.display-name");
		autoContent = plugin.blacklistConfig.getConfig().getString("notification-config.auto-warnings.webhook.content");
		
		pardonEnabled = plugin.blacklistConfig.getConfig().getBoolean("notification-config.warning-pardons.enabled");
		pardonWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.warning-pardons.webhook.url");
		pardonColor = plugin.blacklistConfig.getConfig().getString("notification-config.warning-pardons.webhook.color");
		pardonDisplayName = plugin.blacklistConfig.getConfig().getString("notification-config.warning-pardons.webhook.display-name");
		pardonExpireContent = plugin.blacklistConfig.getConfig().getString("notification-config.warning-pardons.webhook.autowarning-expire-content");
		pardonManualContent = plugin.blacklistConfig.getConfig().getString("notification-config.warning-pardons.webhook.pardoned-manual-content");
		pardonAllManualContent = plugin.blacklistConfig.getConfig().getString("notification-config.warning-pardons.webhook.pardoned-all-manual-content");
		pardonClearedModuleContent = plugin.blacklistConfig.getConfig().getString("notification-config.warning-pardons.webhook.cleared-module-content");
		pardonClearedAllContent = plugin.blacklistConfig.getConfig().getString("notification-config.warning-pardons.webhook.cleared-all-modules-content");
		
		punisherEnabled = plugin.blacklistConfig.getConfig().getBoolean("notification-config.auto-punisher.enabled");
		punisherWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.auto-punisher.webhook.url");
		punisherColor = plugin.blacklistConfig.getConfig().getString("notification-config.auto-punisher.webhook.color");
		punisherDisplayName = plugin.blacklistConfig.getConfig().getString("notification-config.auto-punisher.webhook.display-name");
		punisherContent = plugin.blacklistConfig.getConfig().getString("notification-config.auto-punisher.webhook.content");
	}
	
	/**
	 * For each of the five webhook fields that is null or still holds the placeholder text,
	 * re-reads that one key from the config. Fields holding any other value are left as they are.
	 * Every send method calls this before queuing.
	 */
	public void fillMissingUrls() {
		if (triggersWebhookUrl == null || triggersWebhookUrl.equals("paste webhook url here")) {
			triggersWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.module-triggers.webhook.url");
		}
		if (manualWebhookUrl == null || manualWebhookUrl.equals("paste webhook url here")) {
			manualWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.manual-warnings.webhook.url");
		}
		if (autoWebhookUrl == null || autoWebhookUrl.equals("paste webhook url here")) {
			autoWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.auto-warnings.webhook.url");
		}
		if (pardonWebhookUrl == null || pardonWebhookUrl.equals("paste webhook url here")) {
			pardonWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.warning-pardons.webhook.url");
		}
		if (punisherWebhookUrl == null || punisherWebhookUrl.equals("paste webhook url here")) {
			punisherWebhookUrl = plugin.blacklistConfig.getConfig().getString("notification-config.auto-punisher.webhook.url");
		}
	}
	
	/**
	 * Number of sends queued recently. Each send adds one before it schedules its task, and a task
	 * removes it 300 ticks after that send starts, so bursts of sends are spread out.
	 */
	int pendingSends = 0;
	
	/**
	 * Queues one embed if trigger notifications are on and this trigger is enabled. Nothing is
	 * sent while plugin.discordNotifierEnabled is false. The send runs off the main thread after a delay that
	 * grows with pendingSends.
	 */
	public void notifyModuleTrigger(Player player, String blockedString, String fullString, BlockReason trigger, ViolationContext phase) {
		// The plugin-wide switch is checked first on every call, so turning it off stops new
		// notifications whatever the group flags say.
		if (plugin.discordNotifierEnabled == false) {
			return;
		}
		if (triggersEnabled == false) {
			return;
		}
		fillMissingUrls();
		// A reason missing from enabledTriggers returns here without touching pendingSends.
		if (enabledTriggers.contains(trigger)) {
			pendingSends++;
			// The delay in ticks is round(pendingSends^1.4 × 14), taken after the increment. The
			// first queued send waits 14 ticks, a second 37 and a third 65, so sends that come
			// close together go out further apart.
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
				// The webhook work runs off the main thread. The URL, color and template fields
				// are read when this task runs, not when it was queued, so a loadConfig in between
				// changes what is sent.
				Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
					// The decrease is scheduled back on the main thread 300 ticks from now, before
					// the send, so it happens even if the send throws.
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
						pendingSends--;
					}, 300L);
					try {
						DiscordWebhook webhook = new DiscordWebhook(triggersWebhookUrl);
						// The name shown as the message sender is the expanded display-name
						// template. Like every text placed in the embed, it goes through
						// UnicodeEscaper.
						webhook.setUsername(UnicodeEscaper.escapeToUnicode(formatModuleMessage(triggersDisplayName, player, trigger, phase)));
						
						WebhookEmbed embed = new WebhookEmbed();
						// When the blocked part is the whole message, only the full-content field
						// is shown. Otherwise the blocked part comes first and the full message
						// after it. The two checks cover every case, "** **" fields act as blank
						// spacers, and each content is wrapped in double backticks.
						if (blockedString.equals(fullString) == true) {
							embed = new WebhookEmbed()
									.setColor(Color.decode(triggersWebhookColor))
									.setTitle(UnicodeEscaper.escapeToUnicode(formatModuleMessage(triggersHeader, player, trigger, phase)))
									.addChild("** **", "** **", false)
									.addChild(UnicodeEscaper.escapeToUnicode(formatModuleMessage(triggersFullField, player, trigger, phase)), UnicodeEscaper.escapeToUnicode("``" + fullString + "``"), false)
									.addChild("** **", "** **", false)
									.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png");
						}
						if (blockedString.equals(fullString) == false) {
							embed = new WebhookEmbed()
									.setColor(Color.decode(triggersWebhookColor))
									.setTitle(UnicodeEscaper.escapeToUnicode(formatModuleMessage(triggersHeader, player, trigger, phase)))
									.addChild("** **", "** **", false)
									.addChild(UnicodeEscaper.escapeToUnicode(formatModuleMessage(triggersBlockedField, player, trigger, phase)), UnicodeEscaper.escapeToUnicode("``" + blockedString + "``"), false)
									.addChild("** **", "** **", false)
									.addChild(UnicodeEscaper.escapeToUnicode(formatModuleMessage(triggersFullField, player, trigger, phase)), UnicodeEscaper.escapeToUnicode("``" + fullString + "``"), false)
									.addChild("** **", "** **", false)
									.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png");
						}
						
						// One embed per webhook call, so each queued notification is its own
						// message.
						webhook.addEmbed(embed);
						webhook.send();
					} catch (Exception e) {
						Bukkit.getLogger().warning("[ChatSentry Discord Notifier] An exception occurred while sending a module trigger notification:");
						e.printStackTrace();
					}
				});
			}, Math.round(Math.pow(pendingSends, 1.4) * 14.0));
		}
	}
	
	/**
	 * Placeholders are literal replacements, and {PLAYER} never hits {PLAYER_DISPLAYNAME} because
	 * its closing brace has to follow. The two characters backslash and n in config text become a
	 * real line break. Example: "{PLAYER} hit {MODULE}" for a player named abc becomes "abc hit "
	 * followed by the module text from ConfigMessageKeys. A null template throws here.
	 */
	public String formatModuleMessage(String message, Player player, BlockReason trigger, ViolationContext phase) {
		return message
				.replace("{PLAYER}", player.getName())
				.replace("{PLAYER_DISPLAYNAME}", ChatColor.stripColor(player.getDisplayName()))
				.replace("{MODULE}", ConfigMessageKeys.violationTypeMessage(trigger, plugin))
				.replace("{CONTEXT}", ConfigMessageKeys.contextMessage(phase, plugin))
				.replace("{SERVER_NAME}", plugin.getMessagePrefix())
				.replace("\\n", "\n");
	}
	
	/**
	 * Same queueing as notifyModuleTrigger, except the counter's decrease is scheduled before the
	 * async send starts, and no per-reason filter applies.
	 */
	public void sendManualWarning(CommandSender sender, Player warned, String warnCount) {
		if (plugin.discordNotifierEnabled == false) {
			return;
		}
		if (manualEnabled == false) {
			return;
		}
		fillMissingUrls();
		pendingSends++;
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
				pendingSends--;
			}, 300L);
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
				try {
					DiscordWebhook webhook = new DiscordWebhook(manualWebhookUrl);
					webhook.setUsername(UnicodeEscaper.escapeToUnicode(formatManualMessage(manualDisplayName, sender, warned, warnCount)));
					
					// A single embed whose subtitle is the expanded manual template, colored by
					// manualColor.
					webhook.addEmbed(
							new WebhookEmbed()
							.setColor(Color.decode(manualColor))
							.setSubtitle(UnicodeEscaper.escapeToUnicode(formatManualMessage(manualContent, sender, warned, warnCount)))
							.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png")
						);
					webhook.send();
				} catch (Exception e) {
					Bukkit.getLogger().warning("[ChatSentry Discord Notifier] An exception occurred while sending a manual warning notification:");
					e.printStackTrace();
				}
			});
		}, Math.round(Math.pow(pendingSends, 1.4) * 14.0));
	}
	
	/**
	 * The warned player's placeholders are filled first, then the warner's, and warnCount is
	 * inserted as given.
	 */
	public String formatManualMessage(String message, CommandSender sender, Player warned, String warnCount) {
		String expandedMessage;
		expandedMessage = message
				.replace("{WARNED}", warned.getName())
				.replace("{WARNED_DISPLAYNAME}", ChatColor.stripColor(warned.getDisplayName()))
				.replace("{COUNT}", warnCount)
				.replace("{SERVER_NAME}", plugin.getMessagePrefix())
				.replace("\\n", "\n");
		// A player sender supplies its name and its display name with colors stripped. Any other
		// sender supplies getName() for {WARNER} and the fixed word CONSOLE for
		// {WARNER_DISPLAYNAME}.
		if (sender instanceof Player) {
			expandedMessage = expandedMessage
					.replace("{WARNER}", sender.getName())
					.replace("{WARNER_DISPLAYNAME}", ChatColor.stripColor(((Player) sender).getDisplayName()));
		} else {
			expandedMessage = expandedMessage
					.replace("{WARNER}", sender.getName())
					.replace("{WARNER_DISPLAYNAME}", "CONSOLE");
		}
			
		return expandedMessage;
	}
	
	/**
	 * timeLength must be a whole number of hours written as text. formatAutoMessage parses it
	 * inside the async try, so a non-numeric value is logged and that notification is dropped.
	 */
	public void sendAutoWarning(Player warned, String trigger, String warnCount, String timeLength) {
		if (plugin.discordNotifierEnabled == false) {
			return;
		}
		if (autoEnabled == false) {
			return;
		}
		fillMissingUrls();
		pendingSends++;
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
				pendingSends--;
			}, 300L);
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
				try {
					DiscordWebhook webhook = new DiscordWebhook(autoWebhookUrl);
					webhook.setUsername(UnicodeEscaper.escapeToUnicode(formatAutoMessage(autoDisplayName, warned, trigger, warnCount, timeLength)));
					
					webhook.addEmbed(
							new WebhookEmbed()
							.setColor(Color.decode(autoColor))
							.setSubtitle(UnicodeEscaper.escapeToUnicode(formatAutoMessage(autoContent, warned, trigger, warnCount, timeLength)))
							.addChild("** **", "** **", false)
							.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png")
						);
					webhook.send();
				} catch (Exception e) {
					Bukkit.getLogger().warning("[ChatSentry Discord Notifier] An exception occurred while sending a auto warning notification:");
					e.printStackTrace();
				}
			});
		}, Math.round(Math.pow(pendingSends, 1.4) * 14.0));
	}
	
	/**
	 * {EXPIRY_DATE} is the current time plus timeLength hours, formatted with
	 * DateFormats.DATE_FORMAT; timeLength "24" gives this same time tomorrow. {MODULE} turns
	 * hyphens into spaces and capitalizes each word, so "anti-chat-flood" becomes "Anti Chat
	 * Flood".
	 */
	public String formatAutoMessage(String message, Player warned, String trigger, String warnCount, String timeLength) {
		String expandedMessage;
		Calendar c = Calendar.getInstance();
	    // Integer.parseInt throws NumberFormatException for text such as "1.5" or "24h".
	    c.add(Calendar.HOUR_OF_DAY, Integer.parseInt(timeLength));
		String expiryDate = DateFormats.DATE_FORMAT.format(c.getTime());
		expandedMessage = message
				.replace("{WARNED}", warned.getName())
				.replace("{WARNED_DISPLAYNAME}", ChatColor.stripColor(warned.getDisplayName()))
				.replace("{MODULE}", StringUtils.capitalizeWords(trigger.replace("-", " ")))
				.replace("{COUNT}", warnCount)
				.replace("{WARNING_LIFETIME}", timeLength)
				.replace("{EXPIRY_DATE}", expiryDate)
				.replace("{SERVER_NAME}", plugin.getMessagePrefix())
				.replace("\\n", "\n");		
		return expandedMessage;
	}
	
	/**
	 * warned is a name rather than a Player, so pardons of offline players can still be reported.
	 * actionType only decides which template fills the subtitle.
	 */
	public void sendWarningPardon(WarningAction actionType, CommandSender sender, String warned, String count, String trigger) {
		if (plugin.discordNotifierEnabled == false) {
			return;
		}
		if (pardonEnabled == false) {
			return;
		}
		fillMissingUrls();
		pendingSends++;
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
				pendingSends--;
			}, 300L);
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
				try {
					DiscordWebhook webhook = new DiscordWebhook(pardonWebhookUrl);
					webhook.setUsername(UnicodeEscaper.escapeToUnicode(formatPardonMessage(pardonDisplayName, sender, warned, count, trigger)));
					
					// Every action type uses the same color and layout with its own template. A
					// type that matches none of the five checks keeps this blank embed.
					WebhookEmbed embed = new WebhookEmbed();
					if (actionType.equals(WarningAction.AUTOWARNING_EXPIRE)) {
						embed = new WebhookEmbed()
								.setColor(Color.decode(pardonColor))
								.setSubtitle(UnicodeEscaper.escapeToUnicode(formatPardonMessage(pardonExpireContent, sender, warned, count, trigger)))
								.addChild("** **", "** **", false)
								.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png");
					}
					if (actionType.equals(WarningAction.PARDONED_ONE_MANUAL)) {
						embed = new WebhookEmbed()
								.setColor(Color.decode(pardonColor))
								.setSubtitle(UnicodeEscaper.escapeToUnicode(formatPardonMessage(pardonManualContent, sender, warned, count, trigger)))
								.addChild("** **", "** **", false)
								.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png");
					}
					if (actionType.equals(WarningAction.PARDONED_ALL_MANUAL)) {
						embed = new WebhookEmbed()
								.setColor(Color.decode(pardonColor))
								.setSubtitle(UnicodeEscaper.escapeToUnicode(formatPardonMessage(pardonAllManualContent, sender, warned, count, trigger)))
								.addChild("** **", "** **", false)
								.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png");
					}
					if (actionType.equals(WarningAction.CLEARED_MODULE)) {
						embed = new WebhookEmbed()
								.setColor(Color.decode(pardonColor))
								.setSubtitle(UnicodeEscaper.escapeToUnicode(formatPardonMessage(pardonClearedModuleContent, sender, warned, count, trigger)))
								.addChild("** **", "** **", false)
								.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png");
					}
					if (actionType.equals(WarningAction.CLEARED_ALL_MODULES)) {
						embed = new WebhookEmbed()
								.setColor(Color.decode(pardonColor))
								.setSubtitle(UnicodeEscaper.escapeToUnicode(formatPardonMessage(pardonClearedAllContent, sender, warned, count, trigger)))
								.addChild("** **", "** **", false)
								.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png");
					}
					webhook.addEmbed(embed);
					webhook.send();
				} catch (Exception e) {
					Bukkit.getLogger().warning("[ChatSentry Discord Notifier] An exception occurred while sending a warning pardon notification:");
					e.printStackTrace();
				}
			});
		}, Math.round(Math.pow(pendingSends, 1.4) * 14.0));
	}
	
	/**
	 * {MODULE} and {COUNT} are filled the same way as for auto warnings.
	 */
	public String formatPardonMessage(String message, CommandSender sender, String warned, String count, String trigger) {
		String expandedMessage;
		expandedMessage = message
				.replace("{MODULE}", StringUtils.capitalizeWords(trigger.replace("-", " ")))
				.replace("{COUNT}", count)
				.replace("{SERVER_NAME}", plugin.getMessagePrefix())
				.replace("\\n", "\n");
		// A player pardoner gives its name and color-stripped display name; any other sender
		// becomes CONSOLE in both placeholders.
		if (sender instanceof Player) {
			expandedMessage = expandedMessage
					.replace("{PARDONER}", sender.getName())
					.replace("{PARDONER_DISPLAYNAME}", ChatColor.stripColor(((Player) sender).getDisplayName()));
		} else {
			expandedMessage = expandedMessage
					.replace("{PARDONER}", "CONSOLE")
					.replace("{PARDONER_DISPLAYNAME}", "CONSOLE");
		}
		// The pardoned name is looked up among online players. If one is found, its display name
		// is color-stripped; otherwise the raw name fills both placeholders.
		if (Bukkit.getPlayer(warned) != null) {
			expandedMessage = expandedMessage
					.replace("{PARDONED}", warned)
					.replace("{PARDONED_DISPLAYNAME}", ChatColor.stripColor(Bukkit.getPlayer(warned).getDisplayName()));
		} else {
			expandedMessage = expandedMessage
					.replace("{PARDONED}", warned)
					.replace("{PARDONED_DISPLAYNAME}", warned);
		}
			
		return expandedMessage;
	}
	
	/**
	 * Same flow as sendAutoWarning, using the punisher group's URL, color, name and template.
	 */
	public void sendAutoPunish(Player warned, String trigger, String warnCount) {
		if (plugin.discordNotifierEnabled == false) {
			return;
		}
		if (punisherEnabled == false) {
			return;
		}
		fillMissingUrls();
		pendingSends++;
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
				pendingSends--;
			}, 300L);
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
				try {
					DiscordWebhook webhook = new DiscordWebhook(punisherWebhookUrl);
					webhook.setUsername(UnicodeEscaper.escapeToUnicode(formatPunishMessage(punisherDisplayName, warned, trigger, warnCount)));
					
					webhook.addEmbed(
							new WebhookEmbed()
							.setColor(Color.decode(punisherColor))
							.setSubtitle(UnicodeEscaper.escapeToUnicode(formatPunishMessage(punisherContent, warned, trigger, warnCount)))
							.addChild("** **", "** **", false)
							.setClickEvent("ChatSentry Discord Notifier", "https://i.imgur.com/xlFZmps.png")
						);
					webhook.send();
				} catch (Exception e) {
					Bukkit.getLogger().warning("[ChatSentry Discord Notifier] An exception occurred while sending an Auto Punisher notification:");
					e.printStackTrace();
				}
			});
		}, Math.round(Math.pow(pendingSends, 1.4) * 14.0));
	}
	
	/**
	 * Same player placeholders as formatModuleMessage, but {MODULE} comes from the hyphenated
	 * trigger string, so "spam-blocker" gives "Spam Blocker", and {COUNT} from warnCount.
	 */
	public String formatPunishMessage(String message, Player warned, String trigger, String warnCount) {
		return message
				.replace("{PLAYER}", warned.getName())
				.replace("{PLAYER_DISPLAYNAME}", ChatColor.stripColor(warned.getDisplayName()))
				.replace("{MODULE}", StringUtils.capitalizeWords(trigger.replace("-", " ")))
				.replace("{COUNT}", warnCount)
				.replace("{SERVER_NAME}", plugin.getMessagePrefix())
				.replace("\\n", "\n");
	}
	
}
