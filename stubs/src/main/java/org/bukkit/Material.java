// Stand-in for the Bukkit API's org.bukkit.Material (only the constants the stand-in server hands to plug-ins).
package org.bukkit;

public enum Material {
    AIR,
    PAPER,
    WRITABLE_BOOK
}
