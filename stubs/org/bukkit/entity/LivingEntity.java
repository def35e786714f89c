// Stand-in for Paper's LivingEntity (not Paper): what may pick up an item.
package org.bukkit.entity;

public interface LivingEntity {
}
