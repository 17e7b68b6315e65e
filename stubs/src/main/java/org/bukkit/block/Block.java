// Stand-in for the Bukkit 1.7.10 API, not the real one: one block position of a world.
package org.bukkit.block;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    /** Blocks whose state holds an inventory. */
    private static final Set<Material> CONTAINERS = EnumSet.of(Material.CHEST, Material.TRAPPED_CHEST,
            Material.FURNACE, Material.DISPENSER, Material.DROPPER, Material.HOPPER);

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    public BlockState getState() {
        // Bukkit returns a typed state such as Chest or Furnace; this stub gives every container
        // one generic state.
        return CONTAINERS.contains(getType()) ? new BlockState.Container(this) : new BlockState(this);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
