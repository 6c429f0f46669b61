// Stand-in for the Bukkit API's org.bukkit.inventory.Inventory (only the members this project and the stand-in server call).
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    InventoryType getType();
}
