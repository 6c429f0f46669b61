// Stand-in for the Bukkit API's org.bukkit.World (only what a Location needs).
package org.bukkit;

public interface World {
    String getName();
}
