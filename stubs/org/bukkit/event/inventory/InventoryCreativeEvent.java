// Stand-in for Paper's InventoryCreativeEvent (not Paper): a slot set to the creative cursor.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryCreativeEvent extends InventoryClickEvent {
    public InventoryCreativeEvent(InventoryView view, int rawSlot, ItemStack currentItem, ItemStack cursor) {
        super(view, rawSlot, InventoryAction.PLACE_ALL, -1, currentItem, cursor);
    }
}
