// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryView as of 1.21 (an interface; only what InventoryClickEvent needs).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();

    HumanEntity getPlayer();

    void setItem(int slot, ItemStack item);

    ItemStack getItem(int slot);

    /** The inventory a raw slot belongs to: the top one for raw slots below its size, else the bottom one; null outside. */
    Inventory getInventory(int rawSlot);
}
