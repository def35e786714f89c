// Stand-in for Paper's Listener (not Paper).
package org.bukkit.event;

public interface Listener {
}
