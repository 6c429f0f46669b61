// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryAction (only the action the stand-in server makes).
package org.bukkit.event.inventory;

public enum InventoryAction {
    PICKUP_ALL
}
