// Stand-in for the Bukkit 1.7.10 API, not the real one: 36 slots, the first nine the hotbar.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerInventory extends Inventory {

    private int heldItemSlot;

    public PlayerInventory(Player owner) {
        super(null, 36, owner.getName());
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldItemSlot = slot;
    }

    /** The live stack held, so changing its amount changes the inventory; AIR when the hand is empty. */
    public ItemStack getItemInHand() {
        ItemStack held = contents[heldItemSlot];
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    public void setItemInHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }
}
