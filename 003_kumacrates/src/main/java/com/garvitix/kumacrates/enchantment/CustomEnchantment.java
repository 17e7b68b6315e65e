/*
 * Defines a marker enchantment with fixed id 100 and name CRATE_KEY that applies to any item, has
 * levels 1 to 99 and conflicts with nothing. registerEnchantment must run before the enchantment
 * is looked up by id or name. It writes the static instance into Bukkit's internal byId and byName
 * maps through reflection. If id 100 is already taken, it instead tries to point CRATE_KEY_ENCHANT
 * at the instance already registered.
 */
package com.garvitix.kumacrates.enchantment;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

public class CustomEnchantment extends Enchantment {
    
    // ID usado para o encantamento
    private static final int ENCHANT_ID = 100; 
    public static final Enchantment CRATE_KEY_ENCHANT = new CustomEnchantment(ENCHANT_ID);

    public CustomEnchantment(int id) {
        super(id);
    }

    @Override
    public String getName() {
        return "CRATE_KEY";
    }

    @Override
    public int getMaxLevel() {
        return 99;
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
        return true;
    }

    // --- Método de Registro ---
    public static void registerEnchantment() {
        // Verifica se já foi registrado para evitar erros
        if (Enchantment.getById(ENCHANT_ID) != null) {
            try {
                Field field = CustomEnchantment.class.getDeclaredField("CRATE_KEY_ENCHANT");
                field.setAccessible(true);
                field.set(null, Enchantment.getById(ENCHANT_ID)); // Tenta apontar para a instância já registrada
            } catch (Exception ignored) {}
            return;
        }

        try {
            // Reflexão para registrar nos mapas internos do Bukkit
            Field byIdField = Enchantment.class.getDeclaredField("byId");
            Field byNameField = Enchantment.class.getDeclaredField("byName");

            byIdField.setAccessible(true);
            byNameField.setAccessible(true);

            @SuppressWarnings("unchecked")
            HashMap<Integer, Enchantment> byId = (HashMap<Integer, Enchantment>) byIdField.get(null);
            @SuppressWarnings("unchecked")
            HashMap<String, Enchantment> byName = (HashMap<String, Enchantment>) byNameField.get(null);

            // Filling both maps lets Enchantment.getById(100) and
            // Enchantment.getByName("CRATE_KEY") both resolve to this instance.
            byId.put(CRATE_KEY_ENCHANT.getId(), CRATE_KEY_ENCHANT);
            byName.put(CRATE_KEY_ENCHANT.getName(), CRATE_KEY_ENCHANT);

        } catch (Exception e) {
            // A failure is only printed to standard error; the method returns normally and
            // onEnable carries on.
            System.err.println("[KumaCrates] FATAL: Falha ao registrar encantamento: " + e.getMessage());
        }
    }
}
