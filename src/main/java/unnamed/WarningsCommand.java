/*
 * Runs the /cswarnings command, which shows, pardons or clears a player's warnings. onCommand
 * admits a sender holding any of three permission nodes, reads the highest manual punishment level
 * from config, then picks a subcommand from args[0]. Each subcommand turns the player argument
 * into a UUID, from an online player or else from MojangUuidFetcher, and maps it back to a display
 * name with resolvePlayerName. It then reads or writes warningStore, calls the AutoPunisher's
 * deleteEmptyWarnings after writes, reports through the DiscordNotifier and messages both sides.
 * showUsage lists only the subcommands the sender may use.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the /cswarnings command: viewing, pardoning and clearing warnings.
 */
public class WarningsCommand implements CommandExecutor {

	/**
	 * Supplies config, messages, the AutoPunisher with its moduleNames list, the DiscordNotifier
	 * and the sqliteEnabled flag.
	 */
	Main plugin;
	/**
	 * Warning storage, read with getWarnings and written with setWarningCount and removeWarnings;
	 * every call passes plugin.sqliteEnabled first.
	 */
	DatabaseHandler warningStore;

	public WarningsCommand(Main instance, DatabaseHandler warningStore) {
		this.plugin = instance;
		this.warningStore = warningStore;
	}

	/**
	 * Always returns true; every branch, including usage and permission failures, has already
	 * answered the sender.
	 */
	@Override
	public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
		// Any one of the three nodes lets the sender in. Each subcommand below checks its own node
		// again and answers with only the no-permission message if that node is missing.
		if(sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_VIEW.getNode()) ||
				sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode()) ||
				sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_CLEARMODULEWARNINGS.getNode())) {
			// Command handlers
			if(args.length > 0) {
				// Stays 0 when the punishments section is absent; it only fills the {MAX_WARNS}
				// placeholder in the pardon-one messages.
				int maxWarns = 0;
				if(plugin.autoPunisherConfig.getConfig().getConfigurationSection("warning-config.manual.punishments") != null) {
					ArrayList<Integer> priorities = new ArrayList<Integer>();
					// Section keys are read without recursion and parsed as integers.
					for(String key : plugin.autoPunisherConfig.getConfig().getConfigurationSection("warning-config.manual.punishments").getKeys(false)) {
						priorities.add(Integer.parseInt(key));
					}

					// The largest key is used, not the number of keys: keys 1, 3 and 10 give
					// maxWarns 10.
					maxWarns = Collections.max(priorities);
				}

				// Lowercasing makes subcommands case-insensitive; each long name shares its case
				// with a short alias.
				switch(args[0].toLowerCase()) {
					case "view":
					case "v":
						if(sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_VIEW.getNode())) {
							// Check for arguments
							if(args.length == 2) {
								String uuid; // Declare UUID string
								String playerName; // Declare player's name
								// An online player's UUID is taken directly. Any other name goes
								// through MojangUuidFetcher, and any exception there reports
								// couldnt-fetch and ends the command.
								if(Bukkit.getPlayer(args[1]) == null) {
									try {
										uuid = MojangUuidFetcher.fetchUuid(args[1]).toString();
									}
									catch(Exception e) {
										Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
												.getMessage("commands.warnings.warnings.couldnt-fetch", plugin)
												.replace("{INPUT}", args[1])
										), sender, plugin);
										// break leaves the switch, so the command ends at the
										// final return true.
										break;
									}
								}
								else {
									uuid = Bukkit.getPlayer(args[1]).getUniqueId().toString();
								}

								// The name stored for the UUID is preferred, with the typed
								// argument as fallback; later messages and Bukkit.getPlayer
								// lookups use this name, not args[1].
								playerName = resolvePlayerName(uuid, args[1]);

								// Actual handling of command
								if(!warningStore.getWarnings(plugin.sqliteEnabled, true, uuid).isEmpty()) {
									// Get modules
									ArrayList<String> modules = plugin.getAutoPunisher().moduleNames;
									// An empty module list gives the no-modules message even when
									// the player has stored warnings.
									if(modules.size() != 0) {
										sender.sendMessage(ChatColor.BLUE + "" + ChatColor.STRIKETHROUGH + "--------------------------------");
										sender.sendMessage(ChatColor.DARK_AQUA + playerName + ChatColor.AQUA + "'s warning data:");

										// Set when at least one warning belongs to a module in
										// moduleNames; warnings from other modules are skipped.
										boolean found = false;
										// The store is queried a second time here instead of
										// reusing the list from the emptiness check.
										for(Warning warning : warningStore.getWarnings(plugin.sqliteEnabled, true, uuid)) {
											// The stored module is lowercased before the lookup,
											// but moduleNames entries are compared as they stand,
											// so only lowercase entries match.
											if(modules.contains(warning.module.toLowerCase())) {
												found = true;
												// Placeholders are filled, colors translated, then
												// the text is split on the literal {NL}. Because the
												// template starts with {NL}, the first piece is
												// empty: module "anti-spam" with count 2 gives "",
												// "Anti Spam: 2" and a Next Pardon line. That puts a
												// blank line before each module.
												String[] lines = MessageUtils.translateColors("{NL}&f{MODULE_NAME}&b: &c{WARNING_COUNT}{NL}&fNext Pardon&b: &7{NEXT_WARNING_PARDON_DATE}"
												.replace("{MODULE_NAME}", StringUtils.capitalizeWords(warning.module.replace("-", " ")))
												.replace("{WARNING_COUNT}", Integer.toString(warning.count))
												.replace("{NEXT_WARNING_PARDON_DATE}", warning.nextExpiry)).split("\\{NL}");

												// Each piece goes out as its own chat message.
												for(String line : lines)
													sender.sendMessage(line);
											}
										}
										// Warnings exist but none match a known module, so
										// no-warnings-found is shown between two blank lines.
										if(!found) {
											sender.sendMessage("");
											Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
													.getMessage("commands.warnings.warnings.no-warnings-found", plugin)
													.replace("{INPUT}", playerName)
											), sender, plugin);
											sender.sendMessage("");
										}
										sender.sendMessage(ChatColor.BLUE + "" + ChatColor.STRIKETHROUGH + "--------------------------------");
									}
									else {
										Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
												.getMessage("commands.warnings.warnings.no-modules", plugin)
										), sender, plugin);
									}
								}
								else {
									// The store has no warnings of any module for this UUID.
									Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
											.getMessage("commands.warnings.warnings.no-data", plugin)
									), sender, plugin);
								}
							}
							else { // Invalid args
								// Any argument count other than 2; {ARG} echoes the subcommand in
								// lowercase, so "V" shows as "v".
								Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
										.getMessage("commands.warnings.warnings.usage", plugin)
										.replace("{ARG}", args[0].toLowerCase())
								), sender, plugin);
							}
						}
						else { // No perms
							sender.sendMessage(plugin.getNoPermissionMessage());
						}
						break;
					case "pardononemanual":
					case "pom":
						if (sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode())) {
							if (args.length == 2) {
								String uuid; // Declare UUID string
								String playerName; // Declare player's name
								// UUID lookup works the same way as in view: online player first,
								// otherwise the fetcher.
								if (Bukkit.getPlayer(args[1]) == null) { // Not online
									try {
										uuid = MojangUuidFetcher.fetchUuid(args[1]).toString();
									} catch (Exception e) {
										Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
												.getMessage("commands.warnings.warnings.couldnt-fetch", plugin)
												.replace("{INPUT}", args[1])
										), sender, plugin);
										// A failed lookup ends the command; nothing is written to
										// the store.
										break;
									}
								} else { // Online
									// Just get the UUID from the online player
									uuid = Bukkit.getPlayer(args[1]).getUniqueId().toString();
								}

								playerName = resolvePlayerName(uuid, args[1]);

								// Actual administration here
								ArrayList<Warning> warnings = warningStore.getWarnings(plugin.sqliteEnabled, true, uuid);
								// A non-empty list can still lack a manual entry, which is checked
								// below.
								if (!warnings.isEmpty()) {
									Warning warning = null; // The player's manual warning entry
									boolean found = false;
									// Takes the first entry whose module equals "manual" ignoring
									// case; any later manual entries are ignored.
									for (Warning w : warnings) {
										if (w.module.equalsIgnoreCase("manual")) { // If it's a manual warning
											found = true;
											warning = w;
											break;
										}
									}

									if (found) {
										// Local copy: the pre-decrement below stores count - 1 and
										// leaves the new value here, while warning.count keeps the
										// old one. Example: 3 warnings, so 2 is stored, the log
										// gets "2" from warning.count - 1, and {CURRENT_WARNS}
										// shows 2.
										int count = warning.count;

										// Pardon logic
										warningStore.setWarningCount(plugin.sqliteEnabled, --count, "", uuid, "MANUAL"); // Decrement count
										// deleteEmptyWarnings() follows each write to the store in this class.
										// The log call below passes priority - 1, which equals the
										// new count.
										plugin.getAutoPunisher().deleteEmptyWarnings();

										// Logging
										plugin.getDiscordNotifier().sendWarningPardon(WarningAction.PARDONED_ONE_MANUAL, sender, playerName, Integer.toString(warning.count - 1), "");

										// Command issuer
										String message = Messages.getMessage("commands.warnings.pardoned-warning", plugin)
												.replace("{MAX_WARNS}", Integer.toString(maxWarns));
										// {MAX_WARNS} was already replaced above; the issuer sees
										// the new count and the resolved player name.
										Messages.sendFormattedMessage(MessageUtils.translateColors(message
												.replace("{CURRENT_WARNS}", Integer.toString(count))
												.replace("{PLAYER}", playerName))
												, sender, plugin);

										// Warned player
										if (Bukkit.getPlayer(playerName) != null) {
											// A console sender, meaning any sender that is not a
											// Player, with suppress-pardons-from-console set to
											// true hides the notice from the player; pardons by
											// players are always shown.
											boolean showToPlayer = true;

											// Check if pardons from the console are being suppressed
											if (!(sender instanceof Player) && plugin.autoPunisherConfig.getConfig().getBoolean("suppress-pardons-from-console"))
												showToPlayer = false;

											if (showToPlayer) {
												// The message variable is reused for the player's
												// notice, in which {PLAYER} is the sender's name.
												message = Messages.getMessage("commands.warnings.warning-was-pardoned", plugin)
														.replace("{MAX_WARNS}", Integer.toString(maxWarns));
												Messages.sendFormattedMessage(MessageUtils.translateColors(message
														.replace("{CURRENT_WARNS}", Integer.toString(count))
														.replace("{PLAYER}", sender.getName()))
														, Bukkit.getPlayer(playerName), plugin);
											}
										}
									} else // No warning found with replacement "MANUAL"
										Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
												.getMessage("commands.warnings.warnings.no-warnings-found", plugin)
												.replace("{INPUT}", playerName)
										), sender, plugin);
								} else // No warnings
									sender.sendMessage(ChatColor.RED + playerName + " already has no manual warnings.");
							} else // Invalid syntax
								Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
										.getMessage("commands.warnings.warnings.usage", plugin)
										.replace("{ARG}", args[0].toLowerCase())
								), sender, plugin);
						} else // No perms
							sender.sendMessage(plugin.getNoPermissionMessage());
						// Ends the switch; onCommand then returns true.
						break;
					case "pardonallmanual":
					case "pam":
						if (sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode())) {
							if (args.length == 2) {
								String uuid; // Declare UUID string
								String playerName; // Declare player's name
								// UUID lookup works as in the other subcommands.
								if (Bukkit.getPlayer(args[1]) == null) { // Not online
									try {
										uuid = MojangUuidFetcher.fetchUuid(args[1]).toString();
									} catch (Exception e) {
										Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
												.getMessage("commands.warnings.warnings.couldnt-fetch", plugin)
												.replace("{INPUT}", args[1])
										), sender, plugin);
										// A failed lookup ends the command before any store
										// access.
										break;
									}
								} else { // Online
									// Just get the UUID from the online player
									uuid = Bukkit.getPlayer(args[1]).getUniqueId().toString();
								}

								playerName = resolvePlayerName(uuid, args[1]);

								// Administration here
								ArrayList<Warning> warnings = warningStore.getWarnings(plugin.sqliteEnabled, true, uuid);
								// Unlike pardononemanual, an empty warning list here gives the
								// configurable no-warnings-found message.
								if (!warnings.isEmpty()) {
									Warning warning = null; // The player's manual warning entry
									boolean found = false;
									for (Warning w : warnings) {
										if (w.module.equalsIgnoreCase("manual")) { // If it's a manual warning
											found = true;
											warning = w;
											break;
										}
									}


									// The manual count is set to 0 whatever it was before, so 7
									// warnings and 1 warning are both cleared.
									if (found) {
										// Pardon logic
										warningStore.setWarningCount(plugin.sqliteEnabled, 0, "", uuid, "MANUAL"); // Remove warnings
										plugin.getAutoPunisher().deleteEmptyWarnings();

										// Logging
										plugin.getDiscordNotifier().sendWarningPardon(WarningAction.PARDONED_ALL_MANUAL, sender, playerName, Integer.toString(warning.count - 1), "");

										// Command issuer
										Messages.sendFormattedMessage(Messages.getMessage("commands.warnings.all-warnings-pardoned", plugin).replace("{PLAYER}", playerName), sender, plugin);

										// Warned player
										if (Bukkit.getPlayer(playerName) != null) {
											// The same console suppression rule as pardononemanual
											// decides whether the player is told.
											boolean showToPlayer = true;

											// Check if pardons from the console are being suppressed
											if (!(sender instanceof Player) && plugin.autoPunisherConfig.getConfig().getBoolean("suppress-pardons-from-console"))
												showToPlayer = false;

											if (showToPlayer)
												Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
														.getMessage("commands.warnings.warnings-were-pardoned", plugin)
														.replace("{PLAYER}", sender.getName())
												), Bukkit.getPlayer(playerName), plugin);
										}
									} else // No warning found with replacement "MANUAL"
										Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
												.getMessage("commands.warnings.warnings.no-warnings-found", plugin)
												.replace("{INPUT}", playerName)
										), sender, plugin);
								} else // No warnings
									Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
											.getMessage("commands.warnings.warnings.no-warnings-found", plugin)
											.replace("{INPUT}", playerName)
									), sender, plugin);
							} else // Invalid args
								Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
												.getMessage("commands.warnings.warnings.usage", plugin)
												.replace("{ARG}", args[0].toLowerCase())
										),
										sender, plugin);
						} else // No perms
							sender.sendMessage(plugin.getNoPermissionMessage());
						// Ends the switch; onCommand then returns true.
						break;
					case "clearmodulewarnings":
					case "cmw":
						// The permission is checked before the argument count, so a sender without
						// the node never sees cmw-usage.
						if(sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_CLEARMODULEWARNINGS.getNode())) {
							// Check for arguments
							if(args.length == 3) {
								// The check for "all" sits inside the loop, so with an empty
								// moduleNames list even "all" falls through to invalid-module.
								boolean moduleFound = false;
								boolean allModules = false;
								for(String moduleName : plugin.getAutoPunisher().moduleNames) {
									if(args[2].equalsIgnoreCase("all")) {
										allModules = true;
										moduleFound = true;
									}

									if(!allModules) {
										// The lowercased argument must equal a module name
										// exactly: "Anti-Spam" matches the entry "anti-spam".
										if(moduleName.equals(args[2].toLowerCase())) moduleFound = true;
									}
								}

								// The module is validated before the UUID lookup, so an invalid
								// module never causes a MojangUuidFetcher call.
								if(moduleFound) {
									String uuid; // Declare UUID string
									String playerName; // Declare player's name
									// The UUID is looked up only after the module is accepted.
									if(Bukkit.getPlayer(args[1]) == null) {
										try {
											uuid = MojangUuidFetcher.fetchUuid(args[1]).toString();
										}
										catch(Exception e) {
											Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
													.getMessage("commands.warnings.warnings.couldnt-fetch", plugin)
													.replace("{INPUT}", args[1])
											), sender, plugin);
											// A failed lookup ends the command with nothing
											// removed.
											break;
										}
									}
									else {
										uuid = Bukkit.getPlayer(args[1]).getUniqueId().toString();
									}

									playerName = resolvePlayerName(uuid, args[1]);

									// Single module: removeWarnings is called with false and the
									// module name as typed, and success is judged by its boolean
									// result.
									if(!allModules) {
										if(warningStore.removeWarnings(plugin.sqliteEnabled, false, uuid, args[2])) {
											plugin.getAutoPunisher().deleteEmptyWarnings();
											// Logged with count "0" and the module argument as the
											// user typed it.
											plugin.getDiscordNotifier().sendWarningPardon(WarningAction.CLEARED_MODULE, sender, playerName, "0", args[2]);

											plugin.getAutoPunisher().deleteEmptyWarnings();
											Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
													.getMessage("commands.warnings.cleared-module-warnings", plugin)
													.replace("{MODULE_NAME}", StringUtils.capitalizeWords(args[2].replace("-", " ")))
													.replace("{PLAYER}", playerName)
											), sender, plugin);

											// The player is notified whenever online; unlike the
											// pardons, there is no console suppression here.
											if(Bukkit.getPlayer(playerName) != null)
												Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
														.getMessage("commands.warnings.module-warnings-were-cleared", plugin)
														.replace("{MODULE_NAME}", StringUtils.capitalizeWords(args[2].replace("-", " ")))
														.replace("{PLAYER}", sender.getName())
												), Bukkit.getPlayer(playerName), plugin);
										}
										else
											Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
													.getMessage("commands.warnings.warnings.no-warnings-found-for-module", plugin)
													.replace("{INPUT}", playerName)
													.replace("{MODULE}", StringUtils.capitalizeWords(args[2].replace("-", " ")))
											), sender, plugin);
									}

									// The "all" case calls removeWarnings with true and an empty
									// module name.
									if(allModules) {
										if(warningStore.removeWarnings(plugin.sqliteEnabled, true, uuid, "")) {
											plugin.getAutoPunisher().deleteEmptyWarnings();
											plugin.getDiscordNotifier().sendWarningPardon(WarningAction.CLEARED_ALL_MODULES, sender, playerName, "0", "");
											Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
															.getMessage("commands.warnings.cleared-all-warnings", plugin)
															.replace("{PLAYER}", playerName)
													), sender,
													plugin);

											if(Bukkit.getPlayer(playerName) != null)
												Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
														.getMessage("commands.warnings.all-warnings-were-cleared", plugin)
														.replace("{PLAYER}", sender.getName())), Bukkit
														.getPlayer(playerName), plugin);
										}
										else
											Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
											.getMessage("commands.warnings.warnings.no-warnings-found", plugin)
											.replace("{INPUT}", playerName)), sender, plugin);
									}
								}
								else {
									// The module argument is echoed as typed, without lowercasing.
									Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
											.getMessage("commands.warnings.warnings.invalid-module", plugin)
											.replace("{ARG}", args[2])
									), sender, plugin);
								}
							}
							else { // Invalid args
								// Wrong argument count for clearmodulewarnings gets its own usage
								// text, cmw-usage.
								Messages.sendFormattedMessage(MessageUtils.translateColors(Messages
												.getMessage("commands.warnings.warnings.cmw-usage", plugin)
												.replace("{ARG}", args[0].toLowerCase())
										),
										sender, plugin);
							}
						}
						else { // No perms
							sender.sendMessage(plugin.getNoPermissionMessage());
						}
						break;
					// Fallback to usage
					default:
						// An unknown subcommand gets the full usage listing rather than an error.
						showUsage(sender);
						break;
				}
			}
			else {
				// No arguments: a permitted sender sees the usage listing.
				showUsage(sender);
				return true;
			}
		}
		else { // No perms
			// Reached only when none of the three nodes is held.
			sender.sendMessage(plugin.getNoPermissionMessage());
			return true;
		}
		// This line is reached after every switch case, successful or not. Each case answers the
		// sender itself, so true keeps Bukkit from adding the command's usage.
		return true;
	}

	/**
	 * This helper method displays a detailed usage message,
	 * listing only the subcommands the sender is allowed to use.
	 *
	 * @param sender The CommandSender to send the usage message to
	 */
	public void showUsage(CommandSender sender) {
		// The listing is framed by the same struck-through blue rule used in the view output.
		sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
		Messages.sendFormattedMessage(MessageUtils.translateColors(Messages.getMessage("commands.warnings.warnings.detailed-usage", plugin)), sender, plugin);
		// The command header line shows for any of the three nodes or for operators.
		if(sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_VIEW.getNode()) ||
				sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode()) ||
				sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_CLEARMODULEWARNINGS.getNode()) ||
				sender.isOp())
		sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "→ " + ChatColor.DARK_AQUA + "/cswarnings " + ChatColor.GRAY + "<" + ChatColor.WHITE + ChatColor.BOLD + "↓" + ChatColor.GRAY + ">");
		// Each subcommand line is shown only for its own node or to operators, matching the checks
		// in onCommand.
		if(sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_VIEW.getNode()) || sender.isOp())
			sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + "" + ChatColor.BOLD + "   • " + ChatColor.GRAY + "view <player>", ChatColor.GRAY));
		// Both pardon subcommands share one node, so they are listed together.
		if(sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_PARDONMANUAL.getNode()) || sender.isOp()) {
			sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + "" + ChatColor.BOLD + "   • " + ChatColor.GRAY + "pardononemanual <player>", ChatColor.GRAY));
			sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + "" + ChatColor.BOLD + "   • " + ChatColor.GRAY + "pardonallmanual <player>", ChatColor.GRAY));
		}
		if(sender.hasPermission(ChatPermission.EXECUTE_CSWARNINGS_CLEARMODULEWARNINGS.getNode()) || sender.isOp())
			sender.sendMessage(MessageUtils.colorizeSymbols(ChatColor.WHITE + "" + ChatColor.BOLD + "   • " + ChatColor.GRAY + "clearmodulewarnings <player> <module-name or 'all'>", ChatColor.GRAY));
		sender.sendMessage("");
		// The pardon note from the messages file closes every listing, whatever the sender's
		// permissions.
		Messages.sendFormattedMessage(MessageUtils.translateColors(Messages.getMessage("commands.warnings.warnings.pardon-note", plugin)), sender, plugin);
		sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "--------------------------------");
	}

	/**
	 * Has three outcomes. A stored name is returned when known. A valid UUID with no known name
	 * logs a warning and returns fallback. A malformed string makes UUID.fromString throw, so the
	 * UUID text itself is returned, not fallback.
	 */
	public String resolvePlayerName(String uuid, String fallback) {
		try {
			OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
			// The name can be null for a UUID the server has no player data for, so both parts are
			// checked.
			if (offlinePlayer != null && offlinePlayer.getName() != null)
				return offlinePlayer.getName();
			else
				Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Warnings Command] Unable to fetch username from UUID: '" + uuid + "' Was their playerdata file deleted from the server?");
		} catch (Exception e) {
			Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Warnings Command] Unable to fetch username from UUID: '" + uuid + "' is not a valid UUID.");
			// The uuid text itself, not fallback, becomes the display name in this branch.
			return uuid;
		}

		// Reached only after the no-name warning above.
		return fallback;
	}
}
