package com.garvitix.kumacrates;

import org.bukkit.inventory.ItemStack;

// Um drop de uma Crate: o item entregue e o seu peso no sorteio
public class CrateDrop {

    private final ItemStack item;
    /**
     * Shown as a percent in the preview but drawn as a relative weight.
     */
    private final double chance;

    public CrateDrop(ItemStack item, double chance) {
        this.item = item;
        this.chance = chance;
    }

    public ItemStack getItem() {
        return item;
    }

    public double getChance() {
        return chance;
    }
}
