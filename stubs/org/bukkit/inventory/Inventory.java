// Stand-in for Paper's Inventory (not Paper): a container's type and size.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public record Inventory(InventoryType type, int size) {
    public InventoryType getType() {
        return type;
    }

    public int getSize() {
        return size;
    }
}
