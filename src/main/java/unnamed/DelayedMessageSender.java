/*
 * Hands every message to CommandAction as a task, then, if its first space-separated token is a
 * recipient tag, removes the tag and sends the rest one tick later with placeholders filled and
 * colours translated.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class DelayedMessageSender {
    static void dispatchMessage(Player p, final String msg, final Main plugin) {
        new CommandAction(msg, msg, p, plugin).runTask(plugin);

        // send a message to a player or to all players
        switch(msg.split(" ")[0]) {
            // E.g. "{player_msg}: Hi" sends "Hi" to p alone; an untagged message matches no case
            // and nothing more is sent here.
            case "{player_msg}:": // one player
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () ->
                        p.sendMessage(MessageUtils.translateColors(MessageUtils.replacePlaceholders(msg.replace("{player_msg}: ", ""), p))), 1L);
                break;
            case "{broadcast}:": // all players
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () ->
                        Bukkit.broadcastMessage(MessageUtils.translateColors(MessageUtils.replacePlaceholders(msg.replace("{broadcast}: ", ""), p))), 1L);
                break;
        }
    }
}
