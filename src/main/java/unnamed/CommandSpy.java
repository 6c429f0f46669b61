/*
 * Relays a player's command to every other online player who holds the command-notify permission,
 * unless their UUID is in the stored toggle-off preference. reload must run before notifySpies so
 * that the format and the prefix lists are loaded. In whitelist mode only commands starting with a
 * whitelisted prefix are relayed; otherwise commands starting with a blacklisted prefix are
 * withheld.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CommandSpy {
	Main plugin;
	public String format;
	public ArrayList commandBlacklist = new ArrayList();
	public ArrayList commandWhitelist = new ArrayList();
	public boolean useWhitelist;

	public CommandSpy(Main plugin) { this.plugin = plugin; }
	public void reload() {
		format = Messages.getMessage("modules.command-spy.format", plugin);
		useWhitelist = plugin.commandSpyConfig.getConfig().getBoolean("use-command-whitelist");
		// Both lists are cleared before refilling, so repeated reloads don't pile up duplicate
		// entries.
		commandBlacklist.clear();
		commandWhitelist.clear();
		commandBlacklist.addAll(plugin.commandSpyConfig.getConfig().getStringList("commandspy-command-blacklist"));
		commandWhitelist.addAll(plugin.commandSpyConfig.getConfig().getStringList("commandspy-command-whitelist"));
	}
	public void notifySpies(Player sender, String command, String strikethrough, boolean commandIsBlocked) {
		// For a blocked command, the text before the first colon becomes a slash plus the
		// struck-through name, set between the format's active colors. For example, "/msg: hi"
		// becomes color, "/", strikethrough "msg", format colors, then ": hi".
		if(commandIsBlocked) strikethrough = strikethrough.replace(strikethrough.split(":")[0], MessageUtils.getActiveColors(format.substring(0, 1)) + "/" + ChatColor.STRIKETHROUGH + strikethrough.split(":")[0].replace("/", "") + MessageUtils.getActiveColors(format) );
		for(Player p : (Collection<Player>) (Collection) Bukkit.getOnlinePlayers()) {
			if(sender == p) continue;
			// The toggle-off preference is a comma-separated UUID string that is read from the
			// database again for each recipient.
			if(!(p.hasPermission(ChatPermission.GET_NOTIFIED_OF_COMMANDS.getNode())) || Arrays.asList(Arrays.stream(plugin.databaseHandler.getPreference(plugin.sqliteEnabled, "COMMANDSPY_TOGGLED_OFF_UUIDS", false).split(",")).toArray()).contains(p.getUniqueId().toString())) continue;
			if(useWhitelist) {
				for(String w : (ArrayList<String>) commandWhitelist) {
					// Prefixes are matched against the lowercased command, so an entry that
					// contains capitals never matches.
					if(command.toLowerCase().startsWith(w)) {
						p.sendMessage(MessageUtils.replacePlaceholders(format.replace("{COMMAND}", strikethrough), sender));
						break;
					}
				}
			} else {
				boolean isblacklisted = false;
				for(String b : (ArrayList<String>) commandBlacklist) {
					if(command.toLowerCase().startsWith(b)) {
						isblacklisted = true;
						break;
					}
				}
				if(!isblacklisted) p.sendMessage(MessageUtils.replacePlaceholders(format.replace("{COMMAND}", strikethrough), sender));
			}
		}
	}
}
