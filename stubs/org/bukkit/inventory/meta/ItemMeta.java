// Stand-in for Paper's ItemMeta (not Paper): name and lore as Adventure components, model data and tags.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * This stub is a class with no lore getter, unlike Paper's ItemMeta interface, whose lore()
 * returns the lore.
 */
public class ItemMeta {
    private final PersistentDataContainer persistentDataContainer = new PersistentDataContainer();
    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public void lore(List<Component> lore) {
        this.lore = lore;
    }

    public int getCustomModelData() {
        return customModelData;
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentDataContainer;
    }
}
