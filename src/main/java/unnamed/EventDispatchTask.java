/*
 * Schedulable task that fires its stored Bukkit event through the plugin manager on the thread
 * running it.
 */
package unnamed;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.scheduler.BukkitRunnable;

final class EventDispatchTask extends BukkitRunnable {
    final Event event;

    EventDispatchTask(Event toCall) {
        super();
        this.event = toCall;
    }

    public void run() {
            Bukkit.getPluginManager().callEvent(this.event);
    }
}
