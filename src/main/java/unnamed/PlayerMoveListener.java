package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Anti-statue-spambot: PlayerJoinListener adds each joining player to pendingMessages; the first
 * movement (or leaving) takes them off the list again.
 */
public class PlayerMoveListener implements Listener {
    Main plugin;
    ChatConfig settings;

    public PlayerMoveListener(Main plugin, ChatConfig settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        settings.unmovedPlayers.remove(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        settings.unmovedPlayers.remove(event.getPlayer());
    }
}
