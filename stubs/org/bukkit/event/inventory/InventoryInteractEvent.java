// Stand-in for Paper's InventoryInteractEvent (not Paper): a player acting on an open view, raw slots counting its
// top inventory first.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends Event {
    private final InventoryView view;

    protected InventoryInteractEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }
}
