// Stand-in for Paper's EquipmentSlot (not Paper).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
