/*
 * Listens to every player kick and, when the config switch is on, cancels any kick whose
 * lowercased reason contains a listed phrase.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;

/**
 * disable-vanilla-spam-kick: cancels the server's own kick for chat spam, recognised by the
 * phrases in SpamKickPhrases.
 */
public class VanillaSpamKickListener implements Listener {
    Main plugin;

    public VanillaSpamKickListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) {
        // The switch is read again on each kick rather than cached.
        if (!plugin.filterConfig.getConfig().getBoolean("disable-vanilla-spam-kick")) return;
        for (String phrase : SpamKickPhrases.spamKickPhrases) {
            // The reason is lowercased before matching; the first phrase found cancels the kick
            // and stops the loop.
            if (event.getReason().toLowerCase().contains(phrase)) {
                event.setCancelled(true);
                return;
            }
        }
    }
}
