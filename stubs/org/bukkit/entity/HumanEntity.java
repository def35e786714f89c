// Stand-in for Paper's HumanEntity (not Paper): who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity extends LivingEntity {
}
