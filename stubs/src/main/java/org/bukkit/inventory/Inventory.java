// Stand-in for the Bukkit 1.7.10 API, not the real one: slots that store copies of the stacks put
// in them.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    /**
     * Every item stacks to 64 here, while Bukkit uses each material's own maximum.
     */
    private static final int MAX_STACK = 64;

    private final String title;
    protected final ItemStack[] contents;

    /**
     * The holder is not kept here, while Bukkit's getHolder returns it.
     */
    public Inventory(InventoryHolder holder, int size, String title) {
        if (size <= 0 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, up to 54!");
        }
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    /** The live stack in the slot, or null when it is empty. */
    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    /**
     * Fills similar stacks first, then empty slots, up to 64 a slot; returns what did not fit, by
     * the index of the argument it came from. As the host does, an argument that does not go into
     * one slot whole is left holding the amount still to place after the last slot it filled.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int remaining = items[i].getAmount();
            for (int slot = 0; slot < contents.length && remaining > 0; slot++) {
                ItemStack stack = contents[slot];
                if (stack != null && stack.isSimilar(items[i]) && stack.getAmount() < MAX_STACK) {
                    int moved = Math.min(remaining, MAX_STACK - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    remaining -= moved;
                    if (remaining > 0) {
                        items[i].setAmount(remaining);
                    }
                }
            }
            for (int slot = 0; slot < contents.length && remaining > 0; slot++) {
                if (contents[slot] == null) {
                    ItemStack stack = items[i].clone();
                    stack.setAmount(Math.min(remaining, MAX_STACK));
                    contents[slot] = stack;
                    remaining -= stack.getAmount();
                    if (remaining > 0) {
                        items[i].setAmount(remaining);
                    }
                }
            }
            if (remaining > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
