package unnamed;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.pridavex.ChatSentry.Main.Main;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class BungeeSyncListener implements PluginMessageListener {
	Main plugin;
	
	public BungeeSyncListener(Main plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPluginMessageReceived(String channel, Player player, byte[] message) {
		
		// Any exceptions are silently discarded
		try {
			if (channel.equals("BungeeCord")) { // Retrieve the server name
				ByteArrayDataInput in = ByteStreams.newDataInput(message);
 	    		String subchannel = in.readUTF();
				if (subchannel.equals("GetServer")) {
					plugin.networkServerName = in.readUTF();
					plugin.serverNamePending = false;
				}
			}
			
			if (!channel.equals("chatsentry:datasync"))
				return;
			
			ByteArrayDataInput in = ByteStreams.newDataInput(message);
			String subchannel = in.readUTF();
			
			switch (subchannel.toLowerCase()) {
				case "sync":
					String module = in.readUTF(); // the module folder (or no folder for the main module)
					in.readUTF(); // the server ID
					String fileName = in.readUTF(); // the file name
					String contents = in.readUTF(); // the file contents
					String modifiedTimestamp = in.readUTF(); // the time it was modified
					
					// Strip a trailing quote symbol from the contents
					if (contents.endsWith("\""))
						contents = contents.substring(0, contents.length() - 1);
					
					Plugin pl = plugin.getServer().getPluginManager().getPlugin("ChatSentry");
					
					if (pl == null)
						return;
					
					// Fetch the file to write to
			    	File file = new File(pl.getDataFolder() + "/" + module, fileName);
			    	
			    	// Reject file paths that resolve outside of the plugin's data folder
			    	if (!file.getCanonicalPath().startsWith(pl.getDataFolder().getCanonicalPath() + File.separator))
			    		return;
			    	
			    	// The reload's file update rewrites each file (and its time) under this lock
			    	synchronized (ConfigUpdater.class) {
			    	// Check to make sure we're not overwriting a file that is newer
			    	if (file.lastModified() > Long.parseLong(modifiedTimestamp))
			    		return;
			    	
			    	// Load the file as YAML
					YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
					
					try {
						config.loadFromString(contents);
					} catch (InvalidConfigurationException e) {
						e.printStackTrace();
						return;
					}
					
			    	// Write the config
					try {
			    		config.save(new File(pl.getDataFolder() + "/" + module, fileName));
					
			    		// Reload configurations
						ConfigReloader.reload(plugin, true, true, true, false, true, false, null);
			    	} catch (IOException e) {
			    		Bukkit.getLogger().log(Level.SEVERE, "[ChatSentry] An error occured while trying to "
			    				+ "synchronize file data across your network!");
			    		e.printStackTrace();
			    	}
			    	}
					
					break;
				case "pull":
					PluginDataSync.pushFiles(plugin);
					break;
				case "player_has_permission":
					Player player1;
					
					try {
						player1 = Bukkit.getPlayer(in.readUTF());
					} catch (Exception e) {
						return;
					}
					
					String permission = in.readUTF(); // the permission node to look for hasPermission()
					
					// Create a byte output to send back
					ByteArrayDataOutput out = ByteStreams.newDataOutput();
					
					out.writeUTF("player_has_permission"); // subchannel name
					out.writeUTF(player1.getName()); // the player name
					out.writeBoolean(player1.hasPermission(permission)); // whether the player has the permission
					
					// Send the plugin message back
					player1.sendPluginMessage(plugin, "chatsentry:datasync", out.toByteArray());
					
					break;
				default:
	 	    		Bukkit.getLogger().log(Level.WARNING, "[ChatSentry] Ignored received data from unknown sync "
	 	    				+ "subchannel: '" + subchannel + "' If you're seeing this message, please make a bug "
	 	    						+ "report!");
	 	    		return;
			}
		} catch (Exception e) {
			return;
		}
	}
}
