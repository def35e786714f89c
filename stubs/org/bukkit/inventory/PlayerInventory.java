// Stand-in for Paper's PlayerInventory (not Paper): slots 0-35 are storage (0-8 the hotbar), 36-39 armour and 40
// the off hand, the only extra slot.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[41];

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOfRange(slots, 0, 36);
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(slots, 36, 40);
    }

    public void setArmorContents(ItemStack[] items) {
        System.arraycopy(items, 0, slots, 36, 4);
    }

    public ItemStack[] getExtraContents() {
        return Arrays.copyOfRange(slots, 40, 41);
    }

    public void setExtraContents(ItemStack[] items) {
        slots[40] = items[0];
    }

    public ItemStack getItemInOffHand() {
        return slots[40];
    }

    public void setItemInOffHand(ItemStack item) {
        slots[40] = item;
    }

    /** Puts each item in the first free storage slot; returns, by argument index, those that found none. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            int free = Arrays.asList(getStorageContents()).indexOf(null);
            if (free < 0) {
                leftOver.put(index, items[index]);
            } else {
                slots[free] = items[index];
            }
        }
        return leftOver;
    }
}
