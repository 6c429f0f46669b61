// Stand-in for the Bukkit API's org.bukkit.inventory.meta.ItemMeta (only the members this project calls).
package org.bukkit.inventory.meta;

public interface ItemMeta extends Cloneable {
    String getDisplayName();

    void setDisplayName(String name);

    ItemMeta clone();
}
