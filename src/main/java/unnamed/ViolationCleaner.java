/*
 * Periodically deletes stored violations dated before a cutoff a configured number of days back.
 * Each run builds the cutoff, walks the stored violations, and schedules one DELETE for each old
 * record. The instance field cleanedCount both counts deletions and sets how far apart they are
 * delayed.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class ViolationCleaner {

	int cleanedCount = 0;

	public void scheduleCleanup(Main plugin) {

		// 864000 ticks at the nominal 20 ticks per second is 12 hours, both before the first run
		// and between runs.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> cleanOldViolations(plugin), 864000L, 864000L);
	}

	public void cleanOldViolations(Main plugin) {

		int days = plugin.cleanupDays;
		cleanedCount = 0;
		LocalDate pastDate;
		
		// A value below 1 moves the cutoff to the start of tomorrow, so every violation dated
		// today or earlier is removed.
		if (days >= 1) {
			
			pastDate = LocalDate.now().minusDays(days);
			
		} else {
			
			pastDate = LocalDate.now().plusDays(1);
		}
		
		Date threshold = Date.from(pastDate.atStartOfDay(ZoneId.systemDefault()).toInstant());

		if (plugin.databaseHandler.getViolations(plugin.sqliteEnabled).isEmpty()) { // Checks if database contains any violations.
			return;
		}

		try {

			for (ViolationRecord violation : plugin.databaseHandler.getViolations(plugin.sqliteEnabled)) {

				// Violation dates come from the date field; a parse failure stops scheduling the
				// rest.
				if (DateFormats.DATE_FORMAT.parse(violation.date).before(threshold)) {
					
					cleanedCount++;

					// The delay grows by 15 ticks per match (15, 30, 45, ...), which spreads the
					// deletes out instead of running them all in one tick.
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> plugin.databaseHandler.executeUpdate(plugin.sqliteEnabled, "DELETE FROM violations WHERE violations.ID = '" + violation.id + "'", plugin.getViolationStorage()), cleanedCount * 15L);
				}
			}

			if (cleanedCount != 0) {

				Bukkit.getLogger().log(Level.INFO, "[ChatSentry] Successfully auto-cleaned old violation data of " + cleanedCount + " " + "violation" + (cleanedCount > 1 ? "s" : "") + ".");
				// Reset here, and also at the start of each run, so every run counts from zero.
				cleanedCount = 0;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
