/*
 * Bukkit entry point for the plugin: on enable it stores itself in a static field, writes the
 * default config if none exists, registers the custom key enchantment, and then builds one
 * CrateManager. That same manager instance is handed to both the crate command executor and the
 * event listener, so the command and the listener share its state.
 */
package com.garvitix.kumacrates;

import com.garvitix.kumacrates.command.CrateCommand;
import com.garvitix.kumacrates.enchantment.CustomEnchantment;
import com.garvitix.kumacrates.listener.CrateListener;
import com.garvitix.kumacrates.manager.CrateManager;

import org.bukkit.plugin.java.JavaPlugin;

public class CratesPlugin extends JavaPlugin {
    
    // Instância estática acessível via getInstance()
    private static CratesPlugin instance;
    private CrateManager crateManager;

    @Override
    public void onEnable() {
        // Set first so that getInstance returns this plugin to anything called afterwards; before
        // onEnable runs it returns null.
        instance = this;
        saveDefaultConfig(); // Cria o config.yml se ele não existir
        
        // 1. Registro do Encantamento
        CustomEnchantment.registerEnchantment();

        // 2. Iniciar o Gerenciador
        crateManager = new CrateManager(this);
        
        // 3. Registrar Comandos e Listeners
        getCommand("crate").setExecutor(new CrateCommand(crateManager));
        getServer().getPluginManager().registerEvents(new CrateListener(crateManager), this);
        
        // Confirmação
        getLogger().info("KumaCrates ativado com sucesso! Versão 1.7.10.");
    }

    @Override
    public void onDisable() {
        getLogger().info("KumaCrates desativado.");
    }

    public static CratesPlugin getInstance() { return instance; }
    public CrateManager getCrateManager() { return crateManager; }
}
