package com.garvitix.kumacrates.listener;

import com.garvitix.kumacrates.manager.CrateManager;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CrateListener implements Listener {

    private final CrateManager manager;
    /**
     * Preview inventories are recognised by this title prefix in onInventoryClick, so it must stay
     * the start of every preview title.
     */
    private static final String PREVIEW_TITLE = ChatColor.AQUA + "Drops da Crate";

    public CrateListener(CrateManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block clickedBlock = event.getClickedBlock();

        // Se a interação não foi em um bloco, cancela o modo de seleção
        if (clickedBlock == null) {
            // Only a right click in the air cancels selection; left clicks in the air leave it
            // active.
            if (manager.isPlayerSelecting(player) && event.getAction() == Action.RIGHT_CLICK_AIR) {
                manager.finishSelection(player);
                player.sendMessage(ChatColor.YELLOW + "Modo de seleção cancelado.");
            }
            return;
        }
        
        // --- Lógica de Registro Ativo (Quando o admin clica para registrar) ---
        if (manager.isPlayerSelecting(player) && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // The click is cancelled before the type check so the chest does not open while
            // selecting, even when registration fails.
            event.setCancelled(true); // Cancela o clique para evitar abertura imediata
            
            if (clickedBlock.getType() != Material.CHEST) {
                player.sendMessage(ChatColor.RED + "Você deve clicar em um Baú para registrá-lo como Crate.");
                return;
            }

            // The name comes as typed in /crate set, so its casing may differ from the config
            // keys.
            String crateName = manager.getCrateNameForSelection(player);
            
            manager.addCrateLocation(clickedBlock.getLocation(), crateName);
            manager.finishSelection(player);
            
            player.sendMessage(ChatColor.GREEN + "SUCESSO: O Baú foi registrado como **" + crateName.toUpperCase() + "**!");
            return;
        }
        // --- Fim da Lógica de Registro Ativo ---

        if (clickedBlock.getType() != Material.CHEST) return;
        
        // Verifica se o baú clicado está registrado como Crate
        Location loc = clickedBlock.getLocation();
        String crateName = manager.getCrateNameAt(loc);

        if (crateName != null) {
            // Cancelling stops the registered chest from opening and from being broken by the left
            // click.
            event.setCancelled(true);
            
            // --- Lógica de Preview (Visualização - Clique Esquerdo) ---
            if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                List<ItemStack> drops = manager.getAllDrops(crateName);

                if (drops.isEmpty()) {
                    player.sendMessage(ChatColor.RED + "Esta Crate não tem drops configurados.");
                    return;
                }

                // Criar um inventário dinâmico para visualização (tamanho = slots necessários)
                int size = Math.min(((drops.size() / 9) + 1) * 9, 54); // Cria um inventário com múltiplos de 9 slots
                Inventory preview = player.getServer().createInventory(null, size, PREVIEW_TITLE + " - " + crateName.toUpperCase());
                
                for (ItemStack item : drops) {
                    preview.addItem(item);
                }

                player.openInventory(preview);
                return;
            }
            
            // --- Lógica de Abertura (Clique Direito) ---
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                // Only one key is taken per opening; the last one is replaced by air because
                // setting the amount to zero would leave an empty stack in hand.
                ItemStack key = player.getItemInHand();
                
                if (manager.isCrateKey(key, crateName)) {
                    // Consumir chave
                    if (key.getAmount() > 1) {
                        key.setAmount(key.getAmount() - 1);
                    } else {
                        player.setItemInHand(new ItemStack(Material.AIR));
                    }
                    
                    // Abrir a crate
                    manager.dispenseReward(player, crateName, loc);
                } else {
                    player.sendMessage(ChatColor.RED + "Você precisa da chave correta para abrir esta " + crateName.toUpperCase() + "!");
                }
            }
        }
    }

    // Previne o jogador de pegar os itens do inventário de visualização
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Títulos dinâmicos: compara apenas o prefixo
        if (event.getView().getTitle().startsWith(PREVIEW_TITLE)) {
            // Cancelling every click in the preview keeps its items from being taken out.
            event.setCancelled(true);
        }
    }
}
