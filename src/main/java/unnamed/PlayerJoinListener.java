/*
 * Handles each player join: it triggers PluginDataSync retries, then schedules or sends up to
 * three staff notices and may add the player to anti-statue-spambot tracking. The update notice
 * and the op welcome are delayed tasks that recheck their conditions when they run, while the
 * notification reminder is sent at once. The plugin and settings given at construction are shared
 * with other modules, and the tracked-player list lives in settings.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    Main plugin;
    /**
     * Supplies the module switches and the unmovedPlayers list that joining players are added to.
     */
    ChatConfig settings;

    public PlayerJoinListener(Main plugin, ChatConfig settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    /**
     * The reminder needs the admin notifier enabled, op or the notify permission, the config flag,
     * and the player's UUID in the comma-separated preference
     * VIOLATION_NOTIFICATIONS_TOGGLED_OFF_UUIDS; e.g. "u1,u2" splits to [u1, u2], so only whole
     * UUIDs match. A player is added to unmovedPlayers at most once, as the list is checked first.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        final Player p = event.getPlayer();

        // Runs on every join, before any permission checks.
        PluginDataSync.scheduleRetries(plugin);

        // Update notification for ops and players with the permission
        if (p.isOp() || p.hasPermission(ChatPermission.GET_UPDATE_NOTIFICATIONS.getNode()))
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                // Evaluated 20 ticks after the join, so the version state at send time decides,
                // not the state at join.
                if (!plugin.isUpToDate() && plugin.getUpdateCheck())
                    p.sendMessage(ChatColor.DARK_GRAY + "(" + ChatColor.RED + ChatColor.BOLD + "!" + ChatColor.DARK_GRAY + ") " + ChatColor.WHITE + "You are running an outdated version of ChatSentry. Version " + ChatColor.AQUA + plugin.latestVersion + ChatColor.WHITE + " is available; you're on " + ChatColor.GRAY + plugin.version + ChatColor.WHITE + "! Download at " + ChatColor.AQUA + "https://plugin.example/update");
            }, 20L);

        // Remind joining staff who have toggled their violation notifications off
        if (plugin.isAdminNotifierEnabled())
            if (p.isOp() || p.hasPermission(ChatPermission.GET_NOTIFIED_OF_VIOLATIONS.getNode()))
                if (plugin.adminNotifierConfig.getConfig().getBoolean("remind-notifs-toggled-off-on-join"))
                    if (Arrays.asList(Arrays.stream(plugin.databaseHandler.getPreference(plugin.sqliteEnabled, "VIOLATION_NOTIFICATIONS_TOGGLED_OFF_UUIDS", false).split(",")).toArray())
                            .contains(p.getUniqueId().toString())) Messages.sendMessage("modules.admin-notifier.join-reminder", p, plugin);

        // Welcome message for ops, shown until dismissed
        if (plugin.databaseHandler.getPreference(plugin.sqliteEnabled, "SHOW_AUTHOR_MSG_TO_OPS_ON_JOIN", true).equalsIgnoreCase("TRUE"))
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                // Op status is read when this runs, 100 ticks after the join; the task is only
                // scheduled while the stored preference equals TRUE, ignoring case.
                if (p.isOp()) {
                    p.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "------------------------------------------------");
                    p.sendMessage(ChatColor.AQUA + "Thank you choosing to use " + ChatColor.WHITE + ChatColor.UNDERLINE + "ChatSentry" + ChatColor.RESET + ChatColor.AQUA + " on your server");
                    p.sendMessage("");
                    p.sendMessage("Step-by-step setup instructions can be found here: " + ChatColor.LIGHT_PURPLE + "https://wiki.plugin.example/installation#4-configure");
                    p.sendMessage("");
                    p.sendMessage("For any questions, issues, suggestions, or alike, don't hesitate to contact us:" + ChatColor.LIGHT_PURPLE + " https://discord.gg/example");
                    p.sendMessage("");
                    p.sendMessage("Thanks again, take care! - Sam");
                    p.sendMessage("");
                    p.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "This message is only visible to ops. Dismiss it with " + ChatColor.AQUA + "/kcs hidemsg" + ChatColor.GRAY + ChatColor.ITALIC + ".");
                    p.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "------------------------------------------------");
                }
            }, 100L);

        // Anti-statue-spambot module: track this player
        if (settings.antiStatueSpambotEnabled && PermissionCheck.isSubjectToCheck(p, ChatPermission.BYPASS_ANTI_STATUE_SPAMBOT.getNode(), plugin.forceCheckAntiStatueSpambot))
            if (!settings.unmovedPlayers.contains(p)) settings.unmovedPlayers.add(p);
    }
}
