// Stand-in for the Bukkit 1.7.10 API and a Minecraft player, not the real ones. What a player would
// see (messages, inventories, sounds) is printed on the server's console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity {

    private final Server server;
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory;
    private InventoryView openView;

    public Player(Server server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.inventory = new PlayerInventory(this);
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Server getServer() {
        return server;
    }

    public World getWorld() {
        return server.getWorld("world");
    }

    /** Everyone stands at the spawn point. */
    public Location getLocation() {
        return new Location(getWorld(), 0.5, 64, 0.5);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    /** The console prints the inventory on demand, so there is nothing to resend. */
    public void updateInventory() {
    }

    /**
     * This gives null when nothing is open; in Bukkit a player always has an open view, their own
     * inventory when nothing else is open.
     */
    public InventoryView getOpenInventory() {
        return openView;
    }

    public InventoryView openInventory(Inventory top) {
        if (openView != null) {
            closeInventory();
        }
        openView = new InventoryView(top, this);
        server.print("[" + name + "] opens \"" + top.getTitle() + "\" (" + top.getSize() + " slots)");
        server.printSlots(top);
        return openView;
    }

    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) {
            return;
        }
        openView = null;
        server.print("[" + name + "] closes \"" + view.getTitle() + "\"");
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored, and only the sound's name is printed.
        server.print("[" + name + "] sound " + sound);
    }
}
