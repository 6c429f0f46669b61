// Stand-in for the Bukkit API's org.bukkit.event.inventory.ClickType (only the click the stand-in server makes).
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT
}
