/*
 * Runs one configured action on the server scheduler. The first space-separated word of command
 * decides whether argument is dispatched as a console, player, proxy player or proxy console
 * command, with placeholders for player filled in first.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

final class CommandAction extends BukkitRunnable
{
	
	final String command;
	final String argument;
	final Player player;
	final Main plugin;
	
    CommandAction(String command, String argument, Player player, Main plugin)
    {
        this.command = command;
        this.argument = argument;
        this.player = player;
        this.plugin = plugin;
    }
    
    @Override
    public void run()
    {
    	// A first word that matches none of the four tags does nothing.
    	switch(this.command.split(" ")[0])
    	{
	    	case "{console_cmd}:":
	    		// The tag and its following space are stripped from argument, not from command,
	    		// before the placeholders are filled.
	    		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), MessageUtils.replacePlaceholders(this.argument.replace("{console_cmd}: ", ""), player));
	    		return;
	    		
	    	case "{player_cmd}:":
	    		Bukkit.dispatchCommand(this.player, MessageUtils.replacePlaceholders(this.argument.replace("{player_cmd}: ", ""), player));
	    		return;
	    		
	    	case "{proxy_player_cmd}:":
	    		ProxySender.dispatchPlayerCommand(this.player, MessageUtils.replacePlaceholders(this.argument.replace("{proxy_player_cmd}: ", ""), player), plugin);
	    		return;
    			
    		case "{proxy_console_cmd}:":
    			ProxySender.dispatchConsoleCommand(MessageUtils.replacePlaceholders(this.argument.replace("{proxy_console_cmd}: ", ""), player), plugin);
	    		return;
    	}
    }   
}
