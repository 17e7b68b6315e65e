// Stand-in for the Bukkit 1.7.10 API and a Minecraft server, not the real ones: one world, the
// players that join, one plugin loaded from a jar or a classes folder, and its commands and events.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final World world = new World("world", this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** A server whose folder holds plugins/; what players would see goes to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        Enchantment.stopAcceptingRegistrations();
    }

    /** Reads plugin.yml from the jar or classes folder, creates its main class and enables it. */
    public JavaPlugin loadPlugin(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        URL pluginYml = loader.findResource("plugin.yml");
        if (pluginYml == null) {
            throw new IllegalArgumentException("No plugin.yml in " + source);
        }
        Map<?, ?> description;
        try (InputStream in = pluginYml.openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.initialize(this, name, new File(new File(folder, "plugins"), name));
        if (description.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) description.get("commands")).entrySet()) {
                // Only usage is read from each command entry; Bukkit also registers the aliases
                // and permission declared there, so here an alias is an unknown command and no
                // permission is checked before the executor runs.
                Object usage = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("usage") : null;
                String command = String.valueOf(entry.getKey()).toLowerCase();
                commands.put(command, new PluginCommand(usage == null ? null : usage.toString(), plugin));
            }
        }
        plugin.getLogger().info("Enabling " + name + " v" + description.get("version"));
        // Bukkit calls onLoad before enabling a plugin; this stub never calls onLoad and goes
        // straight to onEnable.
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plugin and drops its tasks, listeners and commands. */
    public void stop() {
        if (plugin != null) {
            plugin.getLogger().info("Disabling " + plugin.getName());
            plugin.onDisable();
            plugin = null;
        }
        scheduler.cancelAllTasks();
        pluginManager.clear();
        commands.clear();
    }

    public Player join(String name, boolean op) {
        Player player = new Player(this, name, op);
        players.put(name.toLowerCase(), player);
        print("[server] " + name + " joined the game" + (op ? " (op)" : ""));
        return player;
    }

    /** An exact name first (any case), else the shortest online name it begins. */
    public Player getPlayer(String name) {
        String lower = name.toLowerCase();
        Player found = players.get(lower);
        if (found == null) {
            for (Player player : players.values()) {
                if (player.getName().toLowerCase().startsWith(lower)
                        && (found == null || player.getName().length() < found.getName().length())) {
                    found = player;
                }
            }
        }
        return found;
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    /** Runs a command line without its slash: the words after the name become the arguments. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        // In Bukkit, a command whose executor was never set runs the owning plugin's onCommand;
        // this stub reports it as unknown instead.
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], args) && command.getUsage() != null) {
                for (String line : command.getUsage().replace("<command>", words[0]).split("\n")) {
                    sender.sendMessage(line);
                }
            }
        } catch (RuntimeException e) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            e.printStackTrace(out);
        }
        return true;
    }

    public void tick() {
        scheduler.tick();
    }

    /** Prints each filled slot of the inventory, one a line. */
    public void printSlots(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                print("    " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    /** Prints a line as a player would read it: colours stripped. */
    public void print(String line) {
        out.println(ChatColor.stripColor(line));
        out.flush();
    }

    public PrintStream getOut() {
        return out;
    }
}
