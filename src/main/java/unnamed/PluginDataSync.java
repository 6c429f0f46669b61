package unnamed;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.pridavex.ChatSentry.Main.Main;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PluginDataSync {

	public static final String[] syncedFiles = {
			"config.yml",
			"lang.yml",
			"storage.yml",
			"modules::admin-notifier.yml",
			"modules::anti-chat-flood.yml",
			"modules::anti-command-prefix.yml",
			"modules::anti-join-flood.yml",
			"modules::anti-parrot.yml",
			"modules::anti-statue-spambot.yml",
			"modules::auto-grammar.yml",
			"modules::auto-punisher.yml",
			"modules::cap-limiter.yml",
			"modules::chat-cooldown.yml",
			"modules::chat-executor.yml",
			"modules::command-spy.yml",
			"modules::link-and-ad-blocker.yml",
			"modules::spam-blocker.yml",
			"modules::unicode-remover.yml",
			"modules::word-and-phrase-filter.yml",
			"modules::discord-notifier.yml",
			"modules::anti-relog-spam.yml"
	};
	
	public static final List syncedFileList = Arrays.asList(syncedFiles);
	
	// Push all of ChatSentry's local files to the main server that is pulling data to use it
	public static void pushFiles(Main plugin) {
		if (!plugin.networkSyncEnabled)
			return;
		
		// Do not try to sync files if the server has protection disabled
		if (!plugin.pushFilesEnabled)
			return;
		
		plugin.pullPending = false;
		
		// Copy the list
		ArrayList<String> fileList = new ArrayList<String>(syncedFileList);
		
		Player player = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);
		
		if (player == null) {
			plugin.pushPending = true;
			return;
		}
		
		if (plugin.networkServerName.isEmpty()) {
			requestServerName(plugin);
			plugin.pushPending = true;
			return;
		}
		
		// The reload's file update runs alongside and rewrites each file under this lock
		synchronized (ConfigUpdater.class) {
		for (String fileName : fileList) {
			// The module name or an empty string if it's the main module
			String moduleName = "";
			
			// Check if we need to sync a module file
			if (fileName.split("::").length == 2) {
				moduleName = fileName.split("::")[0];
				fileName = fileName.replace(moduleName, "").replace("::", "");
				moduleName = moduleName + "/";
			}
			
			sendFileSync(plugin, player, moduleName, fileName,
					YamlConfiguration.loadConfiguration(new File(plugin.getServer().getPluginManager().getPlugin("ChatSentry")
					.getDataFolder() + "/" + moduleName, fileName)).saveToString(), Long.toString(new File(plugin.getServer().
					getPluginManager().getPlugin("ChatSentry").getDataFolder() + "/" + moduleName, fileName).lastModified()));
		}
		}
	}
	
	// Send a plugin message to the connected server with file updates for the pull/main server
	private static void sendFileSync(Main plugin, Player player, String module, String fileName, String configData,
			String modifiedTimestamp) {
		if (plugin.networkServerName.isEmpty()) {
			requestServerName(plugin);
			plugin.pushPending = true;
			return;
		}
		
		plugin.pushPending = false;
 	    ByteArrayDataOutput out = ByteStreams.newDataOutput();
 	    out.writeUTF("sync"); // Sync subchannel name
 	    out.writeUTF(plugin.networkServerName); // Server ID
 	    out.writeUTF(module); // The module name
 	    out.writeUTF(fileName); // The file name
 	    // writeUTF refuses a text over 64 KB, which is too large for the message below anyway
 	    boolean tooLarge = configData.getBytes(StandardCharsets.UTF_8).length > 65535;
 	    if (!tooLarge) {
 	    	out.writeUTF(configData); // Converted YAML data
 	    }
 	    out.writeUTF(modifiedTimestamp); // Timestamp the file was modified
 	    
 	    // A plugin message can only be 65k bytes in size, so make sure it does not exceed this
 	    if (tooLarge || out.toByteArray().length > 65535) {
			Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Sync] Failed to sync '" + fileName + "' file "
					+ "cross-server because it's too large! Please downsize this file in order to sync it.");
			return;
 	    }
 	    
 	    player.sendPluginMessage(plugin, "chatsentry:datasync", out.toByteArray());
	}
	
	// Request this server's name from the proxy
	public static void requestServerName(Main plugin) {
		// Retrieve the server name
		Player player = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);
				
		if (player == null) {
			plugin.serverNamePending = true;
			return;
		}
		
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF("GetServer");
		player.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
	}
	
	// Request file sync from the pull server
	public static void requestPull(Main plugin) {
		Player player = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);
		
		if (player == null) {
			plugin.pullPending = true;
			return;
		}
		
		if (plugin.networkServerName.isEmpty()) {
			requestServerName(plugin);
			plugin.pullPending = true;
			return;
		}
		
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
 	    out.writeUTF("pull"); // Pull subchannel name
 	    out.writeUTF(plugin.networkServerName); // Server ID
 	    
 	    player.sendPluginMessage(plugin, "chatsentry:datasync", out.toByteArray());
	}
	
	// Schedule retries for any sync requests that could not be sent
	public static void scheduleRetries(Main plugin) {
		if (plugin.networkSyncEnabled) {
			if (plugin.pushPending) {
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> pushFiles(plugin), 5L);
			}
			
			if (plugin.serverNamePending) {
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> requestServerName(plugin), 5L);
			}
			
			if (plugin.pullPending) {
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> requestPull(plugin), 10L);
			}
		}
	}

}
