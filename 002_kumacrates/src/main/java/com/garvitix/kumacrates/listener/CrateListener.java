/*
 * Uses the registered chest locations and per-player modes kept in CrateManager to control block
 * damage, player interactions and inventory clicks. Damage to a registered crate chest is
 * cancelled. A right click on a block is checked in a fixed order: removal mode, then selection
 * mode, then normal crate use, so a player in either mode never opens a crate with that click. On
 * a crate chest, a left click opens a preview inventory of the drops, and a right click with the
 * matching key consumes one key and gives the reward through the manager. Clicks in any inventory
 * whose title starts with the preview title are cancelled.
 */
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
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CrateListener implements Listener {

    private final CrateManager manager;
    // Título fixo para a GUI de preview
    private static final String PREVIEW_TITLE = ChatColor.AQUA + "Drops da Crate";

    public CrateListener(CrateManager manager) {
        this.manager = manager;
    }

    // -------------------------------------------------------------------------
    // --- 1. PROTEÇÃO CONTRA QUEBRA DE BLOCO ---
    // -------------------------------------------------------------------------

    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        // Only chest blocks are looked up among the registered locations; damage to any other
        // block type passes through.
        if (event.getBlock().getType() == Material.CHEST) {
            Location loc = event.getBlock().getLocation();
            String crateName = manager.getCrateNameAt(loc);

            if (crateName != null) {
                event.setCancelled(true);
            }
        }
    }

    // -------------------------------------------------------------------------
    // --- 2. HANDLER DE INTERAÇÃO DO JOGADOR (MÚLTIPLAS LÓGICAS) ---
    // -------------------------------------------------------------------------

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block clickedBlock = event.getClickedBlock();
        // Read once at the start because the same held item is later tested as a key and
        // decremented in place.
        ItemStack key = player.getItemInHand();

        // With no block clicked, only a right click in the air has an effect: it ends selection,
        // or ends removal when the player is not selecting. The method returns in both cases.
        if (clickedBlock == null) {
            if (event.getAction() == Action.RIGHT_CLICK_AIR) {
                // Cancela Seleção ou Remoção
                if (manager.isPlayerSelecting(player)) {
                    manager.finishSelection(player);
                    player.sendMessage(ChatColor.YELLOW + "Modo de seleção cancelado.");
                } else if (manager.isPlayerRemoving(player)) {
                    manager.finishRemoval(player);
                    player.sendMessage(ChatColor.YELLOW + "Modo de remoção cancelado.");
                }
            }
            return;
        }

        // --- 2.1 LÓGICA DE REMOÇÃO (REMOVE) ---
        if (manager.isPlayerRemoving(player) && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Cancelled so the clicked chest does not open while the player is choosing which
            // crate to remove.
            event.setCancelled(true);

            Location loc = clickedBlock.getLocation();
            String crateName = manager.getCrateNameAt(loc);

            if (crateName == null) {
                player.sendMessage(ChatColor.RED + "Erro: Este bloco não é uma Crate registrada.");
                return;
            }

            // Executa a remoção e encerra o modo de remoção
            manager.removeCrateLocation(loc);
            // Removal mode ends only after a successful removal. Clicking a block that is not a
            // crate returns earlier and leaves the mode on, so the player can try again.
            manager.finishRemoval(player);

            player.sendMessage(ChatColor.GREEN + "SUCESSO: A Crate **" + crateName.toUpperCase() + "** foi desregistrada!");
            player.sendMessage(ChatColor.YELLOW + "Você pode agora quebrar o baú.");
            return;
        }

        // --- 2.2 LÓGICA DE REGISTRO DE BAÚ (SET) ---
        if (manager.isPlayerSelecting(player) && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            event.setCancelled(true);

            // A block that is not a chest keeps selection mode on, because finishSelection is
            // reached only on a chest.
            if (clickedBlock.getType() != Material.CHEST) {
                player.sendMessage(ChatColor.RED + "Você deve clicar em um Baú para registrá-lo como Crate.");
                return;
            }

            // Executa o registro e encerra o modo de seleção
            String crateName = manager.getCrateNameForSelection(player);
            // The name comes from the mode set by /crate set, in the case the admin typed.
            manager.addCrateLocation(clickedBlock.getLocation(), crateName);
            manager.finishSelection(player);

            player.sendMessage(ChatColor.GREEN + "SUCESSO: O Baú foi registrado como **" + crateName.toUpperCase() + "**!");
            return;
        }

        // --- 2.3 CLIQUE COM A CHAVE EM BLOCO QUE NÃO É BAÚ ---
        if (clickedBlock.getType() != Material.CHEST) {
            // Every click on a block that is not a chest ends here. The event is cancelled only
            // for a right click while isCrateKey accepts the held item with the fixed name shown.
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK &&
                    manager.isCrateKey(key, "NOMEINEXISTENTE")) {
                event.setCancelled(true);
            }
            return;
        }

        Location loc = clickedBlock.getLocation();
        // A null name means this is an ordinary chest, and the event is left alone.
        String crateName = manager.getCrateNameAt(loc);

        if (crateName != null) {
            // Cancelled for every action on a crate chest, left clicks included, so it never opens
            // as a normal chest.
            event.setCancelled(true);

            // -----------------------------------------------------------------
            // 2.4. LÓGICA DE PREVIEW (CLIQUE ESQUERDO)
            // -----------------------------------------------------------------
            if (event.getAction() == Action.LEFT_CLICK_BLOCK) {

                List<ItemStack> drops = manager.getAllDrops(crateName);

                if (drops.isEmpty()) {
                    player.sendMessage(ChatColor.RED + "Esta Crate não tem drops configurados.");
                    return;
                }

                // Cria a GUI (Inventário de Preview)
                int size = Math.min(((drops.size() / 9) + 1) * 9, 54);
                // The size rounds up to whole rows of 9, always adds a row, and is capped at 54.
                // For example, 5 drops give 9 slots, 9 drops give 18, and 50 give 54. Drops beyond
                // 54 are left out, because addItem keeps only what fits.
                Inventory preview = player.getServer().createInventory(null, size, PREVIEW_TITLE + " - " + crateName.toUpperCase());

                // Preenche o inventário com os drops da crate
                for (ItemStack item : drops) {
                    preview.addItem(item);
                }

                // Abre a GUI para o jogador
                player.openInventory(preview);
                return;
            }

            // -----------------------------------------------------------------
            // 2.5. LÓGICA DE ABERTURA DE BAÚ (CLIQUE DIREITO)
            // -----------------------------------------------------------------
            else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {

                // The key must match this crate's name; a key for another crate only gets the
                // error message.
                if (manager.isCrateKey(key, crateName)) {

                    // Consome a chave
                    if (key.getAmount() > 1) {
                        key.setAmount(key.getAmount() - 1);
                    } else {
                        // A stack of one is replaced with air instead of being lowered to an
                        // amount of 0.
                        player.setItemInHand(new ItemStack(Material.AIR));
                    }

                    // Entrega a recompensa da crate ao jogador
                    manager.dispenseReward(player, crateName, loc);

                } else {
                    player.sendMessage(ChatColor.RED + "Você precisa da chave correta para abrir esta " + crateName.toUpperCase() + "!");
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // --- 3. BLOQUEIO EXTRA: Evita que o jogador pegue o item na GUI de Preview ---
    // -------------------------------------------------------------------------

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Matched by title prefix because each preview title ends with its crate name. Any other
        // inventory whose title starts the same way is locked too.
        if (event.getView().getTitle().startsWith(PREVIEW_TITLE)) {
            event.setCancelled(true);
        }
    }
}
