package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Login control: the lockdown, anti-join-flood and anti-relog-spam, in that order; the first that
 * refuses a login ends the checks.
 */
public class PlayerLoginListener implements Listener {
    Main plugin;
    ChatConfig settings;
    // Anti-relog-spam: last quit time and refused relogs per player.
    HashMap<UUID, Long> quitTimes = new HashMap<>();
    HashMap<UUID, Integer> refusedRelogs = new HashMap<>();

    public PlayerLoginListener(Main plugin, ChatConfig settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player p = event.getPlayer();
        // Lockdown: "only-known" lets in exempt names and players who have played before,
        // "only-exempt" only exempt names.
        if (settings.lockdownActive && !settings.exemptUsernames.contains(p.getName().toLowerCase())) {
            if (!settings.lockdownMode.equals("only-known")) {
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, settings.lockdownExemptMessage);
                return;
            }
            if (!p.hasPlayedBefore()) {
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, settings.lockdownKnownMessage);
                return;
            }
        }
        // Anti-join-flood: ResetCounterTask zeroes joinCounter every 5 seconds; the counter is idle
        // while the start-up timer runs. A login has no content, so notices and log rows carry "".
        if (settings.antiJoinFloodEnabled && !settings.startupTimerActive && PermissionCheck.isSubjectToCheck(p, ChatPermission.BYPASS_ANTI_JOIN_FLOOD.getNode(), plugin.forceCheckAntiJoinFlood)
                && ++settings.joinCounter > settings.allowedJoinsPerMinute) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, settings.joinFloodKickMessage);
            EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.ANTI_JOIN_FLOOD_BLOCK, APITriggerContext.JOIN, p, "", "", ""), plugin);
            if (plugin.isAdminNotifierEnabled() && settings.antiJoinFloodNotifyEnabled)
                settings.violationNotifier.notify(p, "", "", false, null, BlockReason.ANTI_JOIN_FLOOD_BLOCK, ViolationContext.JOIN);
            if (plugin.isDiscordNotifierEnabled())
                plugin.getDiscordNotifier().notifyModuleTrigger(p, "", "", BlockReason.ANTI_JOIN_FLOOD_BLOCK, ViolationContext.JOIN);
            if (plugin.isViolationsLogEnabled() && plugin.filterConfig.getConfig().getBoolean("enable-logging-for.anti-join-flood"))
                settings.violationNotifier.logViolation(p, "", BlockReason.ANTI_JOIN_FLOOD_BLOCK, ViolationContext.JOIN);
            return;
        }
        // Anti-relog-spam: a login within the cooldown after the last quit is refused; with the
        // dynamic cooldown each refused relog adds another cooldown, until a login is let in.
        if (settings.antiRelogSpamEnabled && quitTimes.containsKey(p.getUniqueId()) && PermissionCheck.isSubjectToCheck(p, ChatPermission.BYPASS_ANTI_RELOG_SPAM.getNode(), plugin.forceCheckAntiJoinFlood)) {
            int refused = refusedRelogs.getOrDefault(p.getUniqueId(), 0);
            long cooldown = settings.cooldownSeconds * 1000L * (settings.dynamicCooldown ? refused + 1 : 1);
            if (System.currentTimeMillis() - quitTimes.get(p.getUniqueId()) < cooldown) {
                refusedRelogs.put(p.getUniqueId(), refused + 1);
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, settings.relogSpamKickMessage);
                return;
            }
            refusedRelogs.remove(p.getUniqueId());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        quitTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }
}
