// Stand-in for the Bukkit 1.7.10 API and a Minecraft world, not the real ones: blocks are AIR until
// placed, and each container block keeps its own inventory.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final Server server;
    private final Map<String, Material> blocks = new HashMap<>();
    private final Map<String, Inventory> containers = new HashMap<>();

    public World(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        Material type = blocks.get(key(x, y, z));
        return type == null ? Material.AIR : type;
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        String key = key(x, y, z);
        containers.remove(key);
        if (type == Material.AIR) {
            blocks.remove(key);
        } else {
            blocks.put(key, type);
        }
    }

    public Inventory getContainerInventory(Block block) {
        String key = key(block.getX(), block.getY(), block.getZ());
        Inventory inventory = containers.get(key);
        if (inventory == null) {
            // There are 27 slots for every container type, though in Minecraft a furnace has 3 and
            // a hopper 5.
            inventory = new Inventory(null, 27, block.getType().name());
            containers.put(key, inventory);
        }
        return inventory;
    }

    private static String key(int x, int y, int z) {
        return x + "," + y + "," + z;
    }

    /**
     * Bukkit spawns and returns an item entity; this stub returns nothing and only prints the
     * drop.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        server.print("[" + name + "] dropped " + item + " at " + location);
    }
}
