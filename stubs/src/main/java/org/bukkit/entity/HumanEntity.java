// Stand-in for the Bukkit API's org.bukkit.entity.HumanEntity (the type InventoryClickEvent.getWhoClicked returns).
package org.bukkit.entity;

public interface HumanEntity extends Entity {
    @Override
    String getName();
}
