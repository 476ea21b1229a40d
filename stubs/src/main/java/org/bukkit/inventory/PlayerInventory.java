/* Stand-in for the Bukkit API (no registry serves it): a player's 36 slots, null where empty. */
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];

    /** The slots in order; the stacks are the inventory's own, so changing one changes the inventory. */
    public ItemStack[] getContents() { return contents.clone(); }

    /** Puts the stack in the first empty slot; false when the inventory is full. */
    public boolean addItem(ItemStack item) {
        int slot = Arrays.asList(contents).indexOf(null);
        if (slot < 0) return false;
        contents[slot] = item;
        return true;
    }
}
