/*
 * Bootstraps the plugin on enable: it writes the default config if absent, registers the custom
 * enchantment, then builds one CrateManager and hands that same instance to both the event
 * listener and the /crate executor, so both act on shared crate state.
 */
package com.garvitix.kumacrates;

import com.garvitix.kumacrates.command.CrateCommand;
import com.garvitix.kumacrates.enchantment.CustomEnchantment;
import com.garvitix.kumacrates.listener.CrateListener;
import com.garvitix.kumacrates.manager.CrateManager;

import org.bukkit.plugin.java.JavaPlugin;

public class CratesPlugin extends JavaPlugin {

    private CrateManager crateManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        CustomEnchantment.register();
        this.crateManager = new CrateManager(this);

        getServer().getPluginManager().registerEvents(new CrateListener(crateManager, this), this);
        getCommand("crate").setExecutor(new CrateCommand(crateManager, this));

        getLogger().info("KumaCrates ativado com sucesso!");
    }

    @Override
    public void onDisable() {
        getLogger().info("KumaCrates desativado.");
    }
}
