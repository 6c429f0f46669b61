// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryClickEvent (only the members this project and the stand-in call).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final SlotType slotType;
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, SlotType type, int slot) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public ItemStack getCurrentItem() {
        if (slotType == SlotType.OUTSIDE) {
            return null;
        }
        return getView().getItem(rawSlot);
    }

    /**
     * Writes to the view even when the slot type is OUTSIDE, where Bukkit keeps the stack in the
     * event for getCurrentItem to return.
     */
    public void setCurrentItem(ItemStack stack) {
        getView().setItem(rawSlot, stack);
    }

    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
