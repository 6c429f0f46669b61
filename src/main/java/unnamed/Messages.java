package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * Main plugin utilities library core
 */
public class Messages
{	
	
	/**
	 * Gets a local language message.
	 * 
	 * @return The requested local message.
	 */
	public static String getMessage(String configItem, Main plugin) 
	{
		// Failures come back as message text rather than exceptions, so a bad key shows up in
		// chat.
		if(plugin.langConfig == null)
			return "Error getting string: lang config instance is null! Does the file exist?";
		
		// Missing key: the error names the full key, including langPrefix.
		if(plugin.langConfig.getConfig().get(Main.langPrefix + configItem) == null)
			return "Error getting string: unknown language key: '" + Main.langPrefix + configItem + "'";
		
		String message = plugin.langConfig.getConfig().getString(Main.langPrefix + configItem);
		
		// An empty string marks a message as disabled. The send methods return early for it
		// without sending anything.
		if(message.isEmpty())
			return "";
		
		// The prefix entry itself skips {PREFIX} substitution, so it cannot refer to itself. Other
		// entries get {PREFIX} replaced with the trimmed server name, then colours translated,
		// then the result trimmed.
		if(!configItem.equals("misc.message-prefix"))
			return MessageUtils.translateColors(message.replace("{PREFIX}", plugin.getMessagePrefix().trim())).trim();
		else
			return MessageUtils.translateColors(message).trim();
	}

	/**
	 * Gets a local language string.
	 * 
	 * @return The requested local string.
	 */
	public static String getRawMessage(String configItem, Main plugin) 
	{
		if(plugin.langConfig == null)
			return "Error getting string: lang config instance is null! Does the file exist?";
		
		if(plugin.langConfig.getConfig().get(Main.langPrefix + configItem) == null)
			return "Error getting string: invalid lang key: '" + Main.langPrefix + configItem + "'";
		
		String message = plugin.langConfig.getConfig().getString(Main.langPrefix + configItem);
		
		if(message.isEmpty())
			return "";
		
		// Same rules as getMessage, but colour codes are left untranslated.
		if(!configItem.equals("misc.message-prefix"))
			return message.replace("{PREFIX}", plugin.getMessagePrefix().trim()).trim();
		else
			return message.trim();
	}
	
	/**
	 * Sends a requested message from the language config
	 * 
	 * @return None
	 */
	public static void sendMessage(String configItem, CommandSender sender, Main plugin)
	{
		String localized = getMessage(configItem, plugin);
		
		if(localized.isEmpty())
			return;

		if(localized.contains("{NL}"))
		{
			// {NL} splits the text into separate chat lines, so "a{NL}b" sends "a" and then "b".
			// split drops trailing empty pieces, so a trailing {NL} adds no blank line.
			String[] splitMessages = localized.split("\\{NL}");
			
			for(String lineResult : splitMessages)
			{
				sender.sendMessage(lineResult);
			}
		}
		else
		{
			sender.sendMessage(localized);
		}
	}
	
	/**
	 * Formats and sends a requested message.
	 * 
	 * @return None
	 */
	public static void sendFormattedMessage(String message, CommandSender sender, Main plugin)
	{
		if(message.isEmpty())
			return;
		
		// Colours are translated before {PREFIX} is inserted here, so the server name goes in
		// exactly as returned.
		message = MessageUtils.translateColors(message).replace("{PREFIX}", plugin.getMessagePrefix().trim()).trim();
		
		if(message.contains("{NL}"))
		{
			String[] splitMessages = message.split("\\{NL}");
			
			for(String lineResult : splitMessages)
			{
				sender.sendMessage(lineResult);
			}
		}
		else
		{
			sender.sendMessage(message);
		}
	}

	/**
	 * Sends a requested message from the language config framed by
	 * header and footer lines
	 * 
	 * @return None
	 */
	public static void sendFramedMessage(String configItem, CommandSender sender, Main plugin)
	{
		String localized = getMessage(configItem, plugin); 

		if(localized.isEmpty())
			return;
		
		// The header is sent only after the empty check, so a disabled message sends no frame at
		// all.
		MessageUtils.sendBlockHeader(sender, plugin);
		
		if(localized.contains("{NL}"))
		{
			String[] splitMessages = localized.split("\\{NL}");
			
			for(String lineResult : splitMessages)
			{
				sender.sendMessage(lineResult);
			}
		}
		else
		{
			sender.sendMessage(localized);
		}
		
		MessageUtils.sendBlockFooter(sender, plugin);
	}

	/**
	 * Broadcasts a message to all online players
	 * 
	 * @return None
	 */
	public static void broadcastMessage(String message, Main plugin)
	{
                if(message.isEmpty())
                    return;
                
		message = MessageUtils.translateColors(message).replace("{PREFIX}", plugin.getMessagePrefix().trim()).trim();
		
		if(message.contains("{NL}"))
		{
			String[] splitMessages = message.split("\\{NL}");
			
			for(String lineResult : splitMessages)
			{
				Bukkit.broadcastMessage(lineResult);
			}
		}
		else
		{
			Bukkit.broadcastMessage(message);
		}
	}

	/**
	 * Formats and sends a message to the sender framed by header and footer lines
	 * 
	 * @return None
	 */
	public static void sendFormattedFramedMessage(String message, CommandSender sender, Main plugin)
	{
                // This sends only to the given sender, framed by header and
                // footer lines.
                if(message.isEmpty())
                    return;
                
		message = MessageUtils.translateColors(message).replace("{PREFIX}", plugin.getMessagePrefix().trim()).trim();
		
		MessageUtils.sendBlockHeader(sender, plugin);
		
		if(message.contains("{NL}"))
		{
			String[] splitMessages = message.split("\\{NL}");
			
			for(String lineResult : splitMessages)
			{
				sender.sendMessage(lineResult);
			}
		}
		else
		{
			sender.sendMessage(message);
		}
		
		MessageUtils.sendBlockFooter(sender, plugin);
	}
}
