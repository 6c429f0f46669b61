// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryType (only the types and slot types the project and the stand-in use).
package org.bukkit.event.inventory;

public enum InventoryType {
    PLAYER(41),
    ANVIL(3);

    private final int size;

    InventoryType(int defaultSize) {
        size = defaultSize;
    }

    public int getDefaultSize() {
        return size;
    }

    public enum SlotType {
        RESULT,
        OUTSIDE
    }
}
