package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.function.BiConsumer;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class UpdateChecker {
    /**
     * Checks for and notifies a user of a new version of the 'plugin'.
     *
     * @param enableNotify Enables the notification to the user if a new version is found.
     * @param recheck      Enables the functionality to recheck for a new version after a certain amount of time.
     */
    public static void checkForUpdates(Main plugin, boolean enableNotify, boolean recheck) {
        // Schedule the next daily check.
        if (recheck && plugin.updateCheck) {
            // This is queued before the request, so the daily chain continues even when the check
            // fails. The queued call passes recheck=true and re-arms itself each day while
            // updateCheck holds.
            scheduleDailyRecheck(plugin);
        }
        // Get the latest version of the 'plugin' resource on Spigot.
        UpdateRequest.forPlugin(plugin).withResourceId(79616).onResult((status, result) -> {
            switch (status) {
                // Each FOUND_NEW result with updateCheck set queues a 6-hour check. That check can
                // find a new version again, so these repeat every 6 hours alongside the daily
                // chain.
                case FOUND_NEW:
                    // Set core.ChatSentry Ready Status to False & update the latest version.
                    plugin.upToDate = false;
                    plugin.latestVersion = result;
                    // If notify is enabled, send message to user.
                    if (enableNotify) Bukkit.getLogger().log(Level.INFO, "[ChatSentry Updater] You are running an " +
                            "outdated version of ChatSentry. Version " + result + " is available; you're on " + plugin.version +
                            "! Download at " + "https://plugin-updates.example/update");
                    // If we are auto re-checking for updates, schedule the recheck.
                    if (plugin.updateCheck) scheduleRecheck(plugin);
                    break;
                case LATEST:
                    // Set core.ChatSentry Ready Status to True.
                    plugin.upToDate = true;
                    // If notify is enabled, send message to user.
                    if (enableNotify) {
                        Bukkit.getLogger().log(Level.INFO, "[ChatSentry Updater] You are running the latest " +
                                "version of ChatSentry.");
                    }
                    break;
                // Logged regardless of enableNotify; ready is left unchanged.
                case UNAVAILABLE:
                    Bukkit.getLogger().log(Level.INFO, "[ChatSentry Updater] Unable to check for new plugin " +
                            "releases, but update checking is enabled. This is probably an issue with Spigot's API and " +
                            "will resolve on its own.");
                    break;
                default:
                    break;
            }
        }).execute();
    }

    /**
     * Schedules a new update check in 6 hours.
     */
    public static void scheduleRecheck(Main plugin) {
        // 432000 ticks at 20 per second is 21600 s, or 6 hours. The task runs on the main server
        // thread.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            checkForUpdates(plugin, false, false);
        }, 432000L);
    }

    /**
     * Schedules a new update check in 1 day.
     */
    public static void scheduleDailyRecheck(Main plugin) {
        // 1728000 ticks / 20 = 86400 s, or 24 hours.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            checkForUpdates(plugin, false, true);
        }, 1728000L);
    }
}
