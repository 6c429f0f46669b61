// Stand-in for the Bukkit API's org.bukkit.inventory.ItemFactory (makes the ItemMeta of an ItemStack).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public interface ItemFactory {
    ItemMeta getItemMeta(Material material);
}
