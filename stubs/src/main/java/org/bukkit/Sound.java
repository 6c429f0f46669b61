// Stand-in for the Bukkit API's org.bukkit.Sound as of 1.21 (an enum; only the constant this project plays).
// Older servers named it ORB_PICKUP; 1.21 has only ENTITY_EXPERIENCE_ORB_PICKUP, so a look-up by the old name fails here as there.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP
}
