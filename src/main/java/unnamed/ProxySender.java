package unnamed;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Sends this server's requests to the proxy side (BungeePlugin) on the chatsentry:datasync
 * channel. A plugin message needs an online player to carry it; with none online it is dropped.
 */
public class ProxySender {

	// Runs at start and on every reload: reads the network sync settings and asks the proxy for
	// this server's name while it is still unknown
	public static void setup(Main plugin) {
		plugin.networkSyncEnabled = plugin.filterConfig.getConfig().getBoolean("network-sync.enabled");
		plugin.pushFilesEnabled = plugin.filterConfig.getConfig().getBoolean("network-sync.push-files");
		
		if (plugin.networkSyncEnabled && plugin.serverNamePending)
			PluginDataSync.requestServerName(plugin);
	}
	
	// Run a command on the proxy as the given player
	public static void dispatchPlayerCommand(Player player, String command, Main plugin) {
		send(plugin, player, "player_command", player.getName(), command);
	}
	
	// Run a command on the proxy as its console
	public static void dispatchConsoleCommand(String command, Main plugin) {
		send(plugin, Iterables.getFirst(Bukkit.getOnlinePlayers(), null), "console_command", command);
	}
	
	// Have the proxy relay a violation notice to staff on every server
	public static void sendAdminNotification(String message, Main plugin) {
		send(plugin, Iterables.getFirst(Bukkit.getOnlinePlayers(), null), "admin_notifier", message);
	}
	
	private static void send(Main plugin, Player carrier, String... data) {
		if (carrier == null)
			return;
		
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		for (String part : data)
			out.writeUTF(part);
		
		carrier.sendPluginMessage(plugin, "chatsentry:datasync", out.toByteArray());
	}
}
