// Stand-in for the Bukkit 1.7.10 API, not the real one: the state of a block; a container's state
// holds its inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class BlockState {

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public static class Container extends BlockState implements InventoryHolder {

        public Container(Block block) {
            super(block);
        }

        @Override
        public Inventory getInventory() {
            return getBlock().getWorld().getContainerInventory(getBlock());
        }
    }
}
