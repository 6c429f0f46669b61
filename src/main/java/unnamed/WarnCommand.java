/*
 * Handles the manual warn command: it checks permission, exactly one argument, that manual
 * warnings are enabled, that the target is online and not exempt, and that the next warning count
 * does not pass the highest configured punishment level. It then adds the warning through
 * AutoPunisher, notifies Discord, and messages the sender, optionally every player, and the warned
 * player. replacePlaceholders fills the broadcast text with warner and warned names and the
 * counts, using CONSOLE for a sender that is not a player.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarnCommand implements CommandExecutor {
	Main plugin;
	AutoPunisher autoPunisher;
	DatabaseHandler database;
	
	public WarnCommand(Main plugin, DatabaseHandler database) {
		this.plugin = plugin;
		this.autoPunisher = plugin.getAutoPunisher();
		this.database = database;
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
		if (!sender.hasPermission(ChatPermission.EXECUTE_CSWARN.getNode())) {
			sender.sendMessage(plugin.getNoPermissionMessage());
			return true;
		}
		
		if (args.length != 1) {
			Messages.sendFormattedMessage(MessageUtils.translateColors(
					Messages.getMessage("commands.warnings.warn.usage", plugin)
				), sender, plugin);
			return true;
		}
		
		if (!plugin.autoPunisherConfig.getConfig().getBoolean("warning-config.manual.enabled")) {
			Messages.sendFormattedMessage(MessageUtils.translateColors(
					Messages.getMessage("commands.warnings.warn.manual-warns-disabled", plugin)
				), sender, plugin);
			return true;
		}
		
		if (Bukkit.getPlayer(args[0]) == null) {
			Messages.sendFormattedMessage(MessageUtils.translateColors(
					Messages.getMessage("commands.warnings.warn.invalid-player", plugin)
					.replace("{INPUT}", args[0])
				), sender, plugin);
			return true;
		}
		
		// Targets for which isSubjectToCheck returns false with the manual-exemption node are
		// refused.
		if (!PermissionCheck.isSubjectToCheck(Bukkit.getPlayer(args[0]),
				ChatPermission.EXEMPT_FROM_MANUAL_WARNINGS.getNode(), false)) {
			Messages.sendFormattedMessage(MessageUtils.translateColors(
					Messages.getMessage("commands.warnings.warn.player-exempt", plugin)
					.replace("{INPUT}", Bukkit.getPlayer(args[0]).getName())
				), sender, plugin);
			return true;
		}
		
		// Check if the player has reached the maximum warn level
		int maxAmount = 0;
		
		// maxAmount stays 0 when no punishments section exists, so a new count of 1 or more is
		// then refused below.
		if (plugin.autoPunisherConfig.getConfig().getConfigurationSection("warning-config.manual.punishments") != null) {
			ArrayList<Integer> punishments = new ArrayList<Integer>();
			
			for (String key : plugin.autoPunisherConfig.getConfig()
					.getConfigurationSection("warning-config.manual.punishments").getKeys(false)) {
				// Keys are the warning counts that carry a punishment; a non-numeric key throws
				// NumberFormatException, and an empty section makes Collections.max throw. For
				// example, keys 1, 3 and 5 give maxAmount 5.
				punishments.add(Integer.parseInt(key));
			}
			
			maxAmount = Collections.max(punishments);
		}
		
		// The stored COUNT is read as text and raised by one to get the count this warning would
		// reach; with keys up to 5 and a stored 5, currentAmount is 6 and the command stops with
		// reached-max.
		int currentAmount = Integer.parseInt(database.getWarningField(plugin.sqliteEnabled, "COUNT",
				Bukkit.getPlayer(args[0]).getUniqueId().toString(), "MANUAL")) + 1;
		
		if (currentAmount > maxAmount) {
			Messages.sendFormattedMessage(MessageUtils.translateColors(
					Messages.getMessage("commands.warnings.warn.reached-max", plugin)
					.replace("{INPUT}", Bukkit.getPlayer(args[0]).getName())
				), sender, plugin);
			return true;
		}
		
		// Add the warning to the player
		autoPunisher.addWarning(Bukkit.getPlayer(args[0]), "manual");
		
		// Discord gets the new count as a string, the same value shown in the messages below.
		plugin.getDiscordNotifier().sendManualWarning(sender, Bukkit.getPlayer(args[0]), Integer.toString(currentAmount));
		
		Messages.sendFormattedMessage(MessageUtils.translateColors(
				Messages.getMessage("commands.warnings.warned-player", plugin)
				.replace("{MAX_WARNS}", Integer.toString(maxAmount))
				.replace("{CURRENT_WARNS}", Integer.toString(currentAmount))
				.replace("{PLAYER}", Bukkit.getPlayer(args[0]).getName())
			), sender, plugin);
		
		// The broadcast goes through replacePlaceholders, so warner and warned names and both
		// counts are filled in, unlike the direct messages that replace only three placeholders.
		if (plugin.autoPunisherConfig.getConfig().getBoolean("broadcast-manual-warnings")) {
			Messages.broadcastMessage(replacePlaceholders(MessageUtils.translateColors(
				Messages.getMessage("commands.warnings.warned-broadcast-message", plugin)),
				sender, Bukkit.getPlayer(args[0]), currentAmount, maxAmount), plugin);
		}
		
		// This message goes to the warned player, with {PLAYER} set to the sender's name.
		Messages.sendFormattedMessage(MessageUtils.translateColors(
				Messages.getMessage("commands.warnings.been-warned", plugin)
				.replace("{MAX_WARNS}", Integer.toString(maxAmount))
				.replace("{CURRENT_WARNS}", Integer.toString(currentAmount))
				.replace("{PLAYER}", sender.getName())
			), Bukkit.getPlayer(args[0]), plugin);
		
		return true;
    }
	
	public String replacePlaceholders(String text, CommandSender warner, Player warned, int currentWarns, int maxWarns) {
		// A sender that is not a player, such as the console, gets CONSOLE for all three warner
		// placeholders.
		if (!(warner instanceof Player)) {
			return text.replace("{WARNER}", "CONSOLE")
					.replace("{WARNER_DISPLAYNAME}", "CONSOLE")
					.replace("{WARNER_DISPLAYNAME_STRIPPED}", "CONSOLE")
					.replace("{WARNED}", warned.getName())
					.replace("{WARNED_DISPLAYNAME}", warned.getDisplayName())
					.replace("{WARNED_DISPLAYNAME_STRIPPED}", ChatColor.stripColor(warned.getDisplayName()))
					.replace("{CURRENT_WARNS}", Integer.toString(currentWarns))
					.replace("{MAX_WARNS}", Integer.toString(maxWarns));
		}
		
		Player warnerPlayer = (Player) warner;
		
		return text.replace("{WARNER}", warner.getName())
				.replace("{WARNER_DISPLAYNAME}", warnerPlayer.getDisplayName())
				.replace("{WARNER_DISPLAYNAME_STRIPPED}", ChatColor.stripColor(warnerPlayer.getDisplayName()))
				.replace("{WARNED}", warned.getName())
				.replace("{WARNED_DISPLAYNAME}", warned.getDisplayName())
				.replace("{WARNED_DISPLAYNAME_STRIPPED}", ChatColor.stripColor(warned.getDisplayName()))
				.replace("{CURRENT_WARNS}", Integer.toString(currentWarns))
				.replace("{MAX_WARNS}", Integer.toString(maxWarns));
	}
}
