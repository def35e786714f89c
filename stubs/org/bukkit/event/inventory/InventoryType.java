// Stand-in for Paper's InventoryType (not Paper).
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, CRAFTING, PLAYER
}
