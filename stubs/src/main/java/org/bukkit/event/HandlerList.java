// Stand-in for the Bukkit API's org.bukkit.event.HandlerList: the listeners of one event type, in priority order.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL_LISTS = new ArrayList<>();
    private final List<RegisteredListener> handlers = new ArrayList<>();

    public HandlerList() {
        synchronized (ALL_LISTS) {
            ALL_LISTS.add(this);
        }
    }

    /**
     * Adds the listener even if it is already registered, where Bukkit throws
     * IllegalStateException.
     */
    public synchronized void register(RegisteredListener listener) {
        handlers.add(listener);
        handlers.sort(Comparator.comparing(l -> l.getPriority().getSlot()));
    }

    public synchronized void unregister(Plugin plugin) {
        handlers.removeIf(l -> l.getPlugin().equals(plugin));
    }

    public synchronized RegisteredListener[] getRegisteredListeners() {
        return handlers.toArray(new RegisteredListener[0]);
    }

    public static void unregisterAll(Plugin plugin) {
        synchronized (ALL_LISTS) {
            for (HandlerList list : ALL_LISTS) {
                list.unregister(plugin);
            }
        }
    }
}
