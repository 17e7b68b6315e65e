/*
 * Defines a one-level enchantment named CRATE_KEY that targets any item type and conflicts with
 * nothing, and registers one shared instance of it in Bukkit's enchantment registry through
 * reflection at startup.
 */
package com.garvitix.kumacrates.enchantment;

import java.lang.reflect.Field;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

public class CustomEnchantment extends Enchantment {

    /**
     * Single shared instance with id 100; register() adds this exact object, so other code can
     * refer to the enchantment through this constant.
     */
    public static final CustomEnchantment CRATE_KEY_ENCHANT = new CustomEnchantment(100);

    public CustomEnchantment(int id) {
        super(id);
    }

    @Override
    public int getMaxLevel() {
        return 1;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    @Override
    public String getName() {
        return "CRATE_KEY";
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
        if (item != null && item.getType() == Material.TRIPWIRE_HOOK) {
            return true;
        }
        return false;
    }

    public static void register() {
        try {
            // Checking by name first skips registration when the enchantment already exists, where
            // registerEnchantment would otherwise throw for a duplicate.
            if (Enchantment.getByName(CRATE_KEY_ENCHANT.getName()) == null) {
                // Reopen Bukkit's enchantment registry so a new entry can be added
                Field acceptingNew = Enchantment.class.getDeclaredField("acceptingNew");
                acceptingNew.setAccessible(true);
                acceptingNew.set(null, true);
                Enchantment.registerEnchantment(CRATE_KEY_ENCHANT);
                System.out.println("[KumaCrates] Encantamento CRATE_KEY registrado com sucesso.");
            }
        } catch (Exception e) {
            // Any reflection or registration failure is only logged, so onEnable goes on without
            // the enchantment.
            System.err.println("[KumaCrates] Falha ao registrar o encantamento CRATE_KEY: " + e.getMessage());
        }
    }
}
