// Stand-in for the Bukkit 1.7.10 API, not the real one: a stack of items by numeric id, with its
// data value, meta and enchantments.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {

    private int type;
    private int amount;
    private short durability;
    private ItemMeta meta;
    /**
     * Kept outside the meta here; Bukkit keeps enchantments in the item's meta.
     */
    private LinkedHashMap<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this(type.getId(), amount, damage);
    }

    public ItemStack(int type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    /** Null when the id names no material. */
    public Material getType() {
        return Material.getMaterial(type);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    /** A copy of the meta; null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == 0) {
            return null;
        }
        return meta == null ? new ItemMeta() : meta.clone();
    }

    /**
     * Always true and keeps the meta for any type, AIR too; Bukkit returns false for meta that
     * does not suit the item's type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public boolean hasItemMeta() {
        return (meta != null && !meta.isEmpty()) || !enchantments.isEmpty();
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.containsKey(enchantment);
    }

    /** Same type, data, meta and enchantments; the amount aside. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && durability == other.durability
                && (meta == null ? new ItemMeta() : meta).equals(other.meta == null ? new ItemMeta() : other.meta)
                && enchantments.equals(other.enchantments);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            copy.enchantments = new LinkedHashMap<>(enchantments);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** How the console shows the stack: type, data, amount, name, lore and enchantments. */
    @Override
    public String toString() {
        // Bukkit prints a stack as ItemStack{TYPE x amount, meta}; this stub prints its own
        // shorter console form instead.
        StringBuilder text = new StringBuilder(getType() == null ? "#" + type : getType().name());
        if (durability != 0) {
            text.append(':').append(durability);
        }
        text.append(" x").append(amount);
        if (meta != null && meta.hasDisplayName()) {
            text.append(" \"").append(meta.getDisplayName()).append('"');
        }
        if (meta != null && meta.hasLore()) {
            text.append(" lore=").append(meta.getLore());
        }
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            text.append(" +").append(entry.getKey().getName()).append(' ').append(entry.getValue());
        }
        return text.toString();
    }
}
