// Stand-in for Paper's EventPriority (not Paper): handlers run in this order.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST, MONITOR
}
