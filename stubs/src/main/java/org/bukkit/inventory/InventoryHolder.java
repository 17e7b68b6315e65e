// Stand-in for the Bukkit 1.7.10 API, not the real one.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
