// Stand-in for Paper's InventoryAction (not Paper).
package org.bukkit.event.inventory;

public enum InventoryAction {
    PLACE_ALL, MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR, HOTBAR_SWAP, HOTBAR_MOVE_AND_READD
}
