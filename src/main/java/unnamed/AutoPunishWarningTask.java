/*
 * Records one more warning for a player under one module when run. It reads the player's stored
 * count for that module, saves that count plus one with a new expiry, then calls
 * owner.checkPunishment and logs the result. Each run also lowers the owner's shared
 * scheduledCount by one.
 */
package unnamed;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.bukkit.entity.Player;

class AutoPunishWarningTask implements Runnable {
    final Player player;
    final String moduleName;
    final AutoPunisher owner;

    AutoPunishWarningTask(AutoPunisher owner, Player player, String moduleName) {
        this.owner = owner;
        this.player = player;
        this.moduleName = moduleName;
    }

    @Override
    public void run() {

        int count = 0;

        owner.scheduledCount--;
        try {
            // If the lookup fails or no row matches the module, count stays 0 and 1 is saved; if
            // several rows match, the last one wins.
            for (Warning settings : owner.plugin.databaseHandler.getWarnings(owner.plugin.sqliteEnabled, true, player.getUniqueId().toString())) {
                if (!settings.module.equalsIgnoreCase(moduleName)) {
                    continue;
                }
                count = settings.count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Date date = Calendar.getInstance().getTime();
        // The expiry is now plus warningLifetime hours; for example, 24 puts it one day ahead.
        String nextExpiry = owner.dateFormat.format(Date.from(date.toInstant().plus(Duration.ofHours(owner.warningLifetime))));

        owner.plugin.databaseHandler.setWarningCount(owner.plugin.sqliteEnabled, ++count, nextExpiry, player.getUniqueId().toString(), this.moduleName);
        owner.checkPunishment(player, this.moduleName);

        // The manual module is logged with its own wording and sends no notifier message.
        if (!this.moduleName.equals("manual")) {
            owner.plugin.getDiscordNotifier().sendAutoWarning(player, this.moduleName, Integer.toString(count), Integer.toString(owner.warningLifetime));
            owner.log("[ChatSentry Auto Punisher] The " + StringUtils.capitalizeWords(this.moduleName.replace("-"," ")) + " module auto warned "+ player.getName() + " for a violation. New warning count: " + count + ". Expires in " + owner.warningLifetime + " hours.", false);
        } else {
            owner.log("[ChatSentry Auto Punisher] Added a manual warning to "+ player.getName() + ". New warning count: " + count + ". Expires in " + owner.warningLifetime + " hours.", false);
        }


    }

}
