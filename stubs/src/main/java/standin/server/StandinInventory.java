// Stand-in for a Bukkit server's inventories (Inventory, and the InventoryView of an open anvil over the player's inventory).
package standin.server;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandinInventory implements Inventory {
    private final InventoryType type;
    private final ItemStack[] items;

    StandinInventory(InventoryType type) {
        this.type = type;
        this.items = new ItemStack[type.getDefaultSize()];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    /** A view of a top inventory over the player's own. */
    static class View implements InventoryView {
        private final Inventory top;
        private final Inventory bottom;
        private final HumanEntity player;

        View(Inventory top, Inventory bottom, HumanEntity player) {
            this.top = top;
            this.bottom = bottom;
            this.player = player;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public void setItem(int slot, ItemStack item) {
            Inventory inventory = getInventory(slot);
            if (inventory != null) {
                // Raw slots past the top map straight onto bottom indexes here; Bukkit's slot
                // conversion for the player's inventory instead puts the last nine raw slots, the
                // hotbar, at indexes 0 to 8.
                inventory.setItem(slot < top.getSize() ? slot : slot - top.getSize(), item);
            }
        }

        @Override
        public ItemStack getItem(int slot) {
            Inventory inventory = getInventory(slot);
            return inventory == null ? null : inventory.getItem(slot < top.getSize() ? slot : slot - top.getSize());
        }

        @Override
        public Inventory getInventory(int rawSlot) {
            if (rawSlot < 0) {
                return null;
            }
            if (rawSlot < top.getSize()) {
                return top;
            }
            return rawSlot < top.getSize() + bottom.getSize() ? bottom : null;
        }
    }
}
