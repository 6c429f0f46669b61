// Stand-in for the Bukkit API's org.bukkit.block.Block (only what a SignChangeEvent needs).
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
    Location getLocation();
}
