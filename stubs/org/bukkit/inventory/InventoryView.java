// Stand-in for Paper's InventoryView (not Paper): the open top inventory above the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public record InventoryView(Inventory topInventory, HumanEntity player) {
    public Inventory getTopInventory() {
        return topInventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }
}
