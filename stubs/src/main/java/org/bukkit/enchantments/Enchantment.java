// Stand-in for the Bukkit 1.7.10 API, not the real one: the enchantment registry, by id and by name.
// Like the host, the server stops accepting registrations before plugins enable.
package org.bukkit.enchantments;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {

    private static final HashMap<Integer, Enchantment> byId = new HashMap<>();
    private static final HashMap<String, Enchantment> byName = new HashMap<>();
    private static boolean acceptingNew = true;

    public static final Enchantment DURABILITY = builtIn(34, "DURABILITY", 3);

    private final int id;

    public Enchantment(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    public abstract EnchantmentTarget getItemTarget();

    public abstract boolean conflictsWith(Enchantment other);

    public abstract boolean canEnchantItem(ItemStack item);

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Enchantment && ((Enchantment) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public static Enchantment getById(int id) {
        return byId.get(id);
    }

    public static Enchantment getByName(String name) {
        return byName.get(name);
    }

    public static void registerEnchantment(Enchantment enchantment) {
        if (byId.containsKey(enchantment.id) || byName.containsKey(enchantment.getName())) {
            throw new IllegalArgumentException("Cannot set already-set enchantment");
        }
        if (!acceptingNew) {
            throw new IllegalStateException("No longer accepting new enchantments (can only be done by the server implementation)");
        }
        byId.put(enchantment.id, enchantment);
        byName.put(enchantment.getName(), enchantment);
    }

    public static void stopAcceptingRegistrations() {
        acceptingNew = false;
    }

    private static Enchantment builtIn(int id, final String name, final int maxLevel) {
        Enchantment enchantment = new Enchantment(id) {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getMaxLevel() {
                return maxLevel;
            }

            @Override
            public int getStartLevel() {
                return 1;
            }

            @Override
            public EnchantmentTarget getItemTarget() {
                return EnchantmentTarget.ALL;
            }

            @Override
            public boolean conflictsWith(Enchantment other) {
                return false;
            }

            @Override
            public boolean canEnchantItem(ItemStack item) {
                // Every item accepts this enchantment in this stub, while in Minecraft unbreaking
                // only goes on items that wear out.
                return true;
            }
        };
        registerEnchantment(enchantment);
        return enchantment;
    }
}
