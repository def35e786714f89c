// Stand-in for Paper's InventoryClickEvent (not Paper).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Lacks getSlot, getClick, getClickedInventory and setCurrentItem, all of which Paper's has.
 */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final InventoryAction action;
    private final int hotbarButton;
    private final ItemStack currentItem;
    private final ItemStack cursor;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action, int hotbarButton,
                               ItemStack currentItem, ItemStack cursor) {
        super(view);
        this.rawSlot = rawSlot;
        this.action = action;
        this.hotbarButton = hotbarButton;
        this.currentItem = currentItem;
        this.cursor = cursor;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public InventoryAction getAction() {
        return action;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public ItemStack getCursor() {
        return cursor;
    }
}
