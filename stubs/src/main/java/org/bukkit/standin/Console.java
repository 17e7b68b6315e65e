// Stand-in for a Minecraft server's console, not a real server: reads lines that stand for what
// players and the console do, and prints what a player would see. The server ticks 20 times a
// second when started from main; tests advance the ticks with "wait".
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class Console {

    private static final String HELP = "join NAME [op] | place X Y Z MATERIAL | [NAME] /crate ... | NAME left|right|damage X Y Z"
            + " | NAME right | NAME click SLOT | NAME close | NAME hold SLOT | NAME inventory"
            + " | give NAME MATERIAL AMOUNT | wait TICKS | stop";

    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    /** java -jar bukkit-standin.jar PLUGIN.jar: the current folder is the server folder. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar bukkit-standin.jar <plugin jar or classes folder>");
            System.exit(2);
        }
        final Server server = new Server(new File("."), System.out);
        final Console console = new Console(server);
        synchronized (server) {
            server.loadPlugin(new File(args[0]));
        }
        Thread ticker = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (server) {
                    server.tick();
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("wait") && words.length == 2 && words[1].matches("\\d+")) {
                Thread.sleep(Long.parseLong(words[1]) * 50);
                continue;
            }
            synchronized (server) {
                if (!console.handle(line)) {
                    break;
                }
            }
        }
        synchronized (server) {
            server.stop();
        }
        System.exit(0);
    }

    /** Runs one console line; false after "stop". "wait" runs its ticks at once. */
    public boolean handle(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                return true;
            }
            switch (w[0]) {
                case "stop":
                    server.stop();
                    return false;
                case "wait":
                    for (long tick = Long.parseLong(w[1]); tick > 0; tick--) {
                        server.tick();
                    }
                    return true;
                case "join":
                    server.join(w[1], w.length > 2 && w[2].equals("op"));
                    return true;
                case "place":
                    block(w, 1).setType(material(w[4]));
                    server.print("[server] " + w[4].toUpperCase() + " placed at " + w[1] + " " + w[2] + " " + w[3]);
                    return true;
                case "give":
                    give(player(w[1]), new ItemStack(material(w[2]), Integer.parseInt(w[3])));
                    return true;
                default:
                    if (w[0].startsWith("/")) {
                        server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
                        return true;
                    }
                    playerLine(player(w[0]), w, line.trim().substring(w[0].length()).trim());
                    return true;
            }
        } catch (RuntimeException e) {
            server.print("? " + (e.getMessage() == null ? e : e.getMessage()) + " (lines: " + HELP + ")");
            return true;
        }
    }

    private void playerLine(Player player, String[] w, String rest) {
        if (w.length < 2) {
            throw new IllegalArgumentException("what does " + player.getName() + " do?");
        }
        if (w[1].startsWith("/")) {
            server.dispatchCommand(player, rest.substring(1));
            return;
        }
        switch (w[1]) {
            case "left":
                report(player, "left-click", fire(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, block(w, 2))));
                break;
            case "right":
                boolean air = w.length == 2;
                report(player, "right-click", fire(new PlayerInteractEvent(player,
                        air ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, air ? null : block(w, 2))));
                break;
            case "damage":
                report(player, "damage", fire(new BlockDamageEvent(player, block(w, 2))));
                break;
            case "click":
                if (player.getOpenInventory() == null) {
                    throw new IllegalStateException(player.getName() + " has no inventory open");
                }
                int slot = Integer.parseInt(w[2]);
                report(player, "click on slot " + slot, fire(new InventoryClickEvent(player.getOpenInventory())));
                break;
            case "close":
                player.closeInventory();
                break;
            case "hold":
                player.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                server.print("[" + player.getName() + "] holds slot " + w[2] + ": " + player.getItemInHand());
                break;
            case "inventory":
                server.print("[" + player.getName() + "] inventory, holding slot " + player.getInventory().getHeldItemSlot() + ":");
                server.printSlots(player.getInventory());
                break;
            default:
                throw new IllegalArgumentException("unknown action " + w[1]);
        }
    }

    /** The server's own give: what does not fit drops at the player's feet. */
    private void give(Player player, ItemStack item) {
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        server.print("[server] gave " + item + " to " + player.getName());
        for (ItemStack rest : leftover.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), rest);
        }
    }

    private CancellableEvent fire(CancellableEvent event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void report(Player player, String what, CancellableEvent event) {
        server.print("[" + player.getName() + "] " + what + (event.isCancelled() ? " cancelled" : " not cancelled"));
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null || !player.getName().equals(name)) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    private Block block(String[] w, int from) {
        return server.getWorld("world").getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static Material material(String name) {
        Material material = name.matches("\\d+") ? Material.getMaterial(Integer.parseInt(name)) : Material.getMaterial(name.toUpperCase());
        if (material == null) {
            throw new IllegalArgumentException("unknown material " + name);
        }
        return material;
    }
}
