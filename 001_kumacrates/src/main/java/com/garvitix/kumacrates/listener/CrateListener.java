/*
 * Handles player interaction with registered crate containers: it guards them from being broken,
 * registers or unregisters them while the manager has the player in a selecting or removing mode,
 * and on a click opens either a preview of the drops (left click) or the crate itself (right click
 * with the matching key). A right click consumes one key, then either hands the reward over
 * straight away (STATIC) or runs a carousel animation in a 27-slot inventory (ANIMATED). The
 * animation is a chain of delayed tasks, each scheduling the next, while the manager marks the
 * player as spinning. That spinning flag ties the animation to the close and click handlers, which
 * keep the GUI open and its items locked until the chain ends.
 */
package com.garvitix.kumacrates.listener;

import com.garvitix.kumacrates.CratesPlugin;
import com.garvitix.kumacrates.manager.CrateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bukkit listener whose crate state (registered locations, selecting, removing and spinning
 * players, drops, keys) lives in the manager; the plugin is only used to schedule tasks.
 */
public class CrateListener implements Listener {

    private final CrateManager manager;
    private final CratesPlugin plugin;
    /**
     * Shared by the animation's stop-slot pick and the random border colours of the preview.
     */
    private final Random random = ThreadLocalRandom.current();
    
    /**
     * Both the preview inventory title and the click lock in onInventoryClick match on this
     * prefix, so they must change together.
     */
    private static final String PREVIEW_TITLE = ChatColor.AQUA + "Drops da Crate";
    
    // ID numérico legado para Glass Panes.
    private static final int GLASS_PANE_ID = 160;
    
    // Variáveis estáticas para os Panes Vermelhos
    private static final ItemStack RED_PANE; 
    
    // Variáveis para os Panes Azuis
    private static final ItemStack BLUE_PANE;

    static {
        
        // --- LÓGICA RED PANE (VERMELHO) ---
        Material m = Material.getMaterial(GLASS_PANE_ID); // Tenta usar o ID 160
        
        // The material lookup falls back step by step: the legacy numeric id first, then the
        // material name, and finally plain glass so that the two panes below always have a
        // material.
        if (m == null) {
            // Tentativa 1: busca pelo nome do material
            m = Material.getMaterial("STAINED_GLASS_PANE"); 
        }
        
        if (m == null) {
            // Tentativa 2: usa o vidro comum como alternativa
            m = Material.GLASS; 
        }
        
        // Red Pane: Usando Data 14
        RED_PANE = new ItemStack(m, 1, (short) 14); 
        
        // Definição do nome do item vermelho
        ItemMeta redMeta = RED_PANE.getItemMeta();
        // The red pane marks the carousel slot currently being "selected" during the animation.
        redMeta.setDisplayName(ChatColor.RED + "SELECIONANDO");
        RED_PANE.setItemMeta(redMeta);
        
        // --- LÓGICA BLUE PANE (AZUL) ---
        // Blue Pane: Usando Data 11
        BLUE_PANE = new ItemStack(m, 1, (short) 11); 
        
        // Definição do nome do item azul
        ItemMeta blueMeta = BLUE_PANE.getItemMeta();
        // A name made only of a reset code shows no visible name, so the blue filler panes look
        // blank when hovered.
        blueMeta.setDisplayName(ChatColor.RESET.toString());
        BLUE_PANE.setItemMeta(blueMeta);
    }
    
    public CrateListener(CrateManager manager, CratesPlugin plugin) {
        this.manager = manager;
        this.plugin = plugin;
    }

    /**
     * Accepts a chest, or any block whose state holds an inventory; a null block is rejected.
     */
    private boolean isCrateCompatibleContainer(Block block) {
        if (block == null) return false;
        if (block.getType() == Material.CHEST) return true;
        if (block.getState() instanceof InventoryHolder) return true;
        return false;
    }

    /**
     * Cancelling the damage of a registered crate stops it from being broken; once the crate is
     * unregistered this no longer applies, which is why removal tells the player the chest can now
     * be broken.
     */
    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        if (isCrateCompatibleContainer(event.getBlock())) {
            Location loc = event.getBlock().getLocation();
            String crateName = manager.getCrateNameAt(loc); 
            if (crateName != null) {
                event.setCancelled(true); 
            }
        }
    }

    /**
     * While a spin is running, closing the animation GUI is undone: the same inventory is opened
     * again.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        final Player player = (Player) event.getPlayer();
        if (manager.isPlayerSpinning(player)) {
            player.sendMessage(ChatColor.RED + "Você não pode fechar o baú durante o sorteio!");
            
            final Inventory guiToReopen = manager.getCrateGui(player);
            if (guiToReopen != null) {
                // The reopen waits one tick so that it runs after the current close event has
                // finished.
                plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    @Override
                    public void run() {
                        player.openInventory(guiToReopen); 
                    }
                }, 1L); 
            } else {
                // With no GUI on record there is nothing to reopen, so the spin state is cleared
                // instead of leaving the player marked as spinning.
                manager.stopSpin(player);
            }
        }
    }

    /**
     * Runs at HIGHEST priority, and its setCancelled calls decide whether the vanilla action (such
     * as opening the chest) happens. The checks run in a fixed order: stray key use, air clicks,
     * removal mode, selection mode, then crate use. Each branch returns, so the modes take
     * precedence over opening a crate.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        Block clickedBlock = event.getClickedBlock();
        ItemStack key = player.getItemInHand(); 
        
        // Only a tripwire hook that the manager accepts as a crate key counts here; the
        // crate-specific check happens later with the real crate name.
        boolean isCrateKey = key != null && 
                             key.getType() == Material.TRIPWIRE_HOOK && 
                             manager.isCrateKey(key, "TEMPCANCEL"); 
        // Null when no block was clicked or the block is not a registered crate; several branches
        // below rely on this.
        String crateNameAtBlock = (clickedBlock != null) ? manager.getCrateNameAt(clickedBlock.getLocation()) : null;

        // Impede o uso da chave fora de uma Crate
        if (isCrateKey && !manager.isPlayerSelecting(player) && !manager.isPlayerRemoving(player) && 
            crateNameAtBlock == null && 
            (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_AIR)) {
            // A right click with a key, away from any crate and outside the selecting and removing
            // modes, is cancelled so the key does nothing.
            event.setCancelled(true);
            return; 
        }
        
        // Right-clicking air is how a player leaves selecting or removing mode; all other air or
        // blockless actions end here.
        if (clickedBlock == null) {
            if (event.getAction() == Action.RIGHT_CLICK_AIR) {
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

        // --- LÓGICA DE REMOÇÃO DE CRATE ---
        if (manager.isPlayerRemoving(player) && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Cancelled before any check so that right-clicking in removal mode never opens the
            // container.
            event.setCancelled(true); 
            Location loc = clickedBlock.getLocation();

            // Clicking a block that is not a registered crate keeps removal mode active, so the
            // player can try again.
            if (crateNameAtBlock == null) {
                player.sendMessage(ChatColor.RED + "Erro: Este bloco não é uma Crate registrada.");
                return;
            }

            // Unregisters the location and leaves removal mode, so one right click removes exactly
            // one crate.
            manager.removeCrateLocation(loc);
            manager.finishRemoval(player);
            player.sendMessage(ChatColor.GREEN + "SUCESSO: A Crate **" + crateNameAtBlock.toUpperCase() + "** foi desregistrada!");
            player.sendMessage(ChatColor.YELLOW + "Você pode agora quebrar o baú.");
            return;
        }
        // --- FIM DA LÓGICA DE REMOÇÃO ---


        if (manager.isPlayerSelecting(player) && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Selection mode likewise suppresses the normal interaction; an incompatible block
            // keeps the mode active.
            event.setCancelled(true); 
            if (!isCrateCompatibleContainer(clickedBlock)) {
                player.sendMessage(ChatColor.RED + "Você deve clicar em um Baú (ou contêiner compatível) para registrá-lo como Crate.");
                return;
            }
            
            // The crate name was stored by the manager when selection started; after registration
            // the mode ends.
            String crateName = manager.getCrateNameForSelection(player);
            manager.addCrateLocation(clickedBlock.getLocation(), crateName);
            manager.finishSelection(player);
            
            player.sendMessage(ChatColor.GREEN + "SUCESSO: O Baú foi registrado como **" + crateName.toUpperCase() + "**!");
            
            return;
        }
        
        // Any interaction with a registered crate is cancelled, so its real inventory never opens.
        if (crateNameAtBlock != null) {
            
            event.setCancelled(true); 
            
            // Left click shows the read-only preview; right click tries to open the crate.
            if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                Inventory preview = buildCratePreview(crateNameAtBlock, player);
                player.openInventory(preview);
                
            } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) { 
                
                // One spin per player: a second right click during an animation is refused before
                // any key is taken.
                if (manager.isPlayerSpinning(player)) {
                    player.sendMessage(ChatColor.RED + "Você já tem uma Crate aberta em sorteio!");
                    return;
                }

                // The held item must be a key for this specific crate; otherwise only a message is
                // sent.
                if (manager.isCrateKey(key, crateNameAtBlock)) { 
                    
                    CrateManager.CrateType type = manager.getCrateType(crateNameAtBlock);
                    
                    // One key is taken from the stack before the reward step, e.g. a stack of 3
                    // becomes 2, and a single key empties the hand.
                    if (key.getAmount() > 1) {
                        key.setAmount(key.getAmount() - 1);
                    } else {
                        player.setItemInHand(new ItemStack(Material.AIR));
                    }
                    
                    // STATIC rewards immediately at the crate's location; ANIMATED hands the
                    // choice of reward to the carousel.
                    if (type == CrateManager.CrateType.STATIC) {
                        manager.dispenseReward(player, crateNameAtBlock, clickedBlock.getLocation());
                        
                    } else if (type == CrateManager.CrateType.ANIMATED) {
                         startCrateAnimation(player, crateNameAtBlock, clickedBlock.getLocation());
                    }
                    
                } else {
                    player.sendMessage(ChatColor.RED + "Você precisa da chave correta para abrir esta " + crateNameAtBlock.toUpperCase() + "!");
                }
            }
        }
    }

    // --- LÓGICA DE ANIMAÇÃO ---

    private void startCrateAnimation(final Player player, final String crateName, final Location loc) {
        // Builds a 27-slot (three-row) GUI, places seven drops across its middle row and starts
        // the step chain.
        int INVENTORY_SIZE = 27;
        final Inventory animationInv = player.getServer().createInventory(null, INVENTORY_SIZE, 
            ChatColor.GOLD + "Sorteando " + crateName);
        
        List<ItemStack> allDrops = manager.getAllDrops(crateName);
        // The key was already consumed by the caller, so an empty drop list returns it and clears
        // any spin state before leaving.
        if (allDrops.isEmpty()) {
            player.sendMessage(ChatColor.RED + "Erro: Esta Crate não tem drops configurados.");
            // The key was already taken on the click, so it is given back.
            manager.giveCrateKeyToPlayer(player, crateName, 1);
            manager.stopSpin(player);
            return;
        }
        
        // Slots 10 to 16 are the middle row minus its two edge slots; the carousel index 0..6 maps
        // onto them.
        final List<Integer> dropSlots = Arrays.asList(10, 11, 12, 13, 14, 15, 16);
        final int CAROUSEL_SIZE = dropSlots.size(); 

        // The reward is decided here, before the animation, and placed at a random carousel
        // position where the animation will stop.
        final ItemStack finalReward = manager.getRandomDrop(crateName);
        final int randomStopIndex = random.nextInt(CAROUSEL_SIZE); 
        
        final List<ItemStack> fixedDrops = new ArrayList<ItemStack>();
        int dropIndex = 0;

        for (int i = 0; i < CAROUSEL_SIZE; i++) {
            // The other positions cycle through all drops, e.g. with drops d0, d1, d2 and stop
            // index 2 the row is d0, d1, reward, d2, d0, d1, d2.
            if (i == randomStopIndex) {
                fixedDrops.add(finalReward.clone());
            } else {
                fixedDrops.add(allDrops.get(dropIndex % allDrops.size()).clone());
                dropIndex++;
            }
        }
        
        // Preenche o inventário INTEIRO com os panes azuis
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            // Every slot is first filled with blue panes, so everything except the seven carousel
            // slots is filler.
            animationInv.setItem(i, BLUE_PANE.clone());
        }
        
        // Exibe os itens do carrossel nos slots corretos
        for (int i = 0; i < CAROUSEL_SIZE; i++) {
            animationInv.setItem(dropSlots.get(i), fixedDrops.get(i));
        }
        
        player.openInventory(animationInv);
        // Marks the player as spinning with this inventory, which onInventoryClose uses to reopen
        // it.
        manager.startSpin(player, animationInv);

        // --- Parâmetros da Sequência de Animação ---
        final long[] DELAYS = {2, 2, 2, 3, 3, 4, 5, 5, 10, 10, 15, 20, 25, 30, 35, 40, 40, 40, 40, 40, 40}; 
        // The red marker makes at least three full passes over the seven slots before the slowing
        // phase starts.
        final int MIN_CYCLES = 3; 
        // E.g. with stop index 4: stepsToTarget is 7*3+4 = 25 and TRANSITION_STEPS is 26.
        final int stepsToTarget = CAROUSEL_SIZE * MIN_CYCLES + randomStopIndex;
        final int TRANSITION_STEPS = stepsToTarget + 1; 
        // This is a hard cap for the chain (47 in the example); the stop condition below normally
        // ends it sooner.
        final int TOTAL_ANIMATION_STEPS = TRANSITION_STEPS + DELAYS.length; 

        // Inicia o agendador com contagem de passos e o índice inicial (0)
        scheduleNextAnimationStep(player, animationInv, crateName, loc, dropSlots, fixedDrops, randomStopIndex, DELAYS, TRANSITION_STEPS, TOTAL_ANIMATION_STEPS, 0, 0);
    }

    // Método auxiliar para garantir o DELAY sequencial (usando 'final' para o parâmetro)
    private void scheduleNextAnimationStep(final Player player, final Inventory animationInv, final String crateName, final Location loc, final List<Integer> dropSlots, final List<ItemStack> fixedDrops, final int randomStopIndex, final long[] DELAYS, final int TRANSITION_STEPS, final int TOTAL_ANIMATION_STEPS, final int initialTotalSteps, final int initialSlotIndex) {
        // Each call schedules one step; past the step cap nothing more is scheduled.
        if (initialTotalSteps >= TOTAL_ANIMATION_STEPS) return;
        
        // Steps before TRANSITION_STEPS all wait 2 ticks; from then on the wait is read from
        // DELAYS by how far past the transition the step is, repeating the last entry if the index
        // runs past the end.
        long nextDelay = 2L; 
        if (initialTotalSteps >= TRANSITION_STEPS) {
            int delayIndex = initialTotalSteps - TRANSITION_STEPS;
            if (delayIndex < DELAYS.length) {
                nextDelay = DELAYS[delayIndex];
            } else {
                 nextDelay = DELAYS[DELAYS.length - 1];
            }
        }
        
        // Agendamento do Runnable interno (usando BukkitRunnable para consistência)
        new BukkitRunnable() {
            // Variáveis de estado local (repassadas ao recursivo)
            int totalSteps = initialTotalSteps; 
            // The task copies its step count and slot index from the parameters, since each step
            // is a new task.
            int currentSlotIndex = initialSlotIndex;
            
            public void run() {
                
                // --- 1. Restaura o item de DROP ANTERIOR ---
                if (totalSteps > 0) {
                    // Puts the drop back into the slot the marker just left, wrapping index 0 back
                    // to 6; step 0 has no previous slot.
                    int prevIndex = (currentSlotIndex - 1 + dropSlots.size()) % dropSlots.size();
                    int prevSlot = dropSlots.get(prevIndex);
                    animationInv.setItem(prevSlot, fixedDrops.get(prevIndex));
                }

                // --- 2. Exibe o item "selecionando" (vermelho) ---
                final int currentSlot = dropSlots.get(currentSlotIndex);
                // A clone is placed so the shared static pane is never put into an inventory
                // itself.
                animationInv.setItem(currentSlot, RED_PANE.clone());
                
                // --- 3. Calcula e toca o som ---
                if (totalSteps < TRANSITION_STEPS) {
                    // A high pling plays during the fast passes and a low bass once the slowing
                    // phase begins.
                    player.playSound(player.getLocation(), Sound.NOTE_PLING, 0.5f, 1.8f);
                } else {
                    player.playSound(player.getLocation(), Sound.NOTE_BASS, 0.5f, 0.5f); 
                }
                
                // --- 4. Checa a condição de FIM ---
                if (totalSteps >= TRANSITION_STEPS && currentSlotIndex == randomStopIndex) {
                    // The marker stops the first time it lands on the stop index after the
                    // transition. In the example, step 26 is on index 5 (26 mod 7), so the stop
                    // comes at step 32 on index 4, 28 steps after step 4.
                    player.playSound(player.getLocation(), Sound.LEVEL_UP, 1.0f, 1.0f);
                    
                    // Usa um Runnable temporário aninhado para a parte final (20 ticks)
                    new BukkitRunnable() {
                        public void run() {
                            // After 20 ticks the red pane in the stop slot is swapped back for the
                            // reward chosen earlier, which is also the item handed to the player.
                            final ItemStack finalRewardItem = fixedDrops.get(randomStopIndex);
                            animationInv.setItem(currentSlot, finalRewardItem);
                            
                            manager.dispenseSpecificReward(player, finalRewardItem, loc);
                            
                            player.sendMessage(ChatColor.GREEN + "Você abriu a " + crateName.toUpperCase() + " e recebeu: " + finalRewardItem.getType().name() + "!");
                            
                            // Aninhar o último runnable (fecha)
                            new BukkitRunnable() {
                                public void run() {
                                    // Spin state is cleared before closing, so onInventoryClose
                                    // sees no spin and does not reopen the GUI; the close comes 40
                                    // ticks after the reward.
                                    manager.stopSpin(player);
                                    player.closeInventory();
                                }
                            }.runTaskLater(plugin, 40L); 
                        }
                    }.runTaskLater(plugin, 20L); 

                    return; // Fim da recursão/execução
                }
                
                // --- 5. Continua e agenda o próximo passo ---
                int nextSlotIndex = (currentSlotIndex + 1) % dropSlots.size();
                // The chain goes on by scheduling a new task rather than repeating this one, so
                // each step can use its own delay.
                int nextTotalSteps = totalSteps + 1;
                
                // Chamada recursiva 
                scheduleNextAnimationStep(player, animationInv, crateName, loc, dropSlots, fixedDrops, randomStopIndex, DELAYS, TRANSITION_STEPS, TOTAL_ANIMATION_STEPS, nextTotalSteps, nextSlotIndex);

            }
        }.runTaskLater(plugin, nextDelay); 
    }


    // --- Construtor do Inventário de Pré-visualização com Contorno ---
    private Inventory buildCratePreview(String crateName, Player player) {
        // The preview lays the drops out in rows, inside a border of coloured panes, in a chest
        // whose size fits the drop count.
        List<ItemStack> drops = manager.getAllDrops(crateName);
        int itemCount = drops.size();
        
        // 1. Calcula o tamanho da grade interna (SEM contorno)
        // Limita a largura máxima (colunas) a 7 itens (1-7) para dar espaço ao contorno em um GUI de 9 colunas.
        int innerWidth = (int) Math.ceil(Math.sqrt(itemCount));
        // A 54-slot chest holds 4 inner rows inside the border, so more drops widen the grid.
        innerWidth = Math.max(innerWidth, (int) Math.ceil(itemCount / 4.0));
        // The width is the larger of ceil(sqrt(n)) and ceil(n/4), capped at 7. E.g. 5 drops: sqrt
        // gives 3 and 5/4 gives 2, so the width is 3 and the height is ceil(5/3) = 2. With no
        // drops the width is forced to 1 and the height becomes 0.
        if (innerWidth > 7) {
            innerWidth = 7; 
        }
        if (innerWidth < 1) {
            innerWidth = 1;
        }
        int innerHeight = Math.min((int) Math.ceil((double) itemCount / innerWidth), 4);

        // Adiciona as 2 linhas (superior e inferior) para o contorno
        int requiredRows = innerHeight + 2;
        // The GUI is 2 to 6 rows of 9; in the 5-drop example it is 4 rows, 36 slots, and with no
        // drops 2 rows made only of border.
        int MAX_WIDTH = 9;
        // At most 6 rows (54 slots, the chest limit); drops past the 28th are not shown.
        int GUI_SIZE = requiredRows * MAX_WIDTH;

        Inventory preview = player.getServer().createInventory(null, GUI_SIZE, PREVIEW_TITLE + " - " + crateName.toUpperCase());
        int dropIndex = 0;
        
        // Offset para centralizar a área dos itens
        int centeringOffset = (MAX_WIDTH - innerWidth) / 2; // Ex: (9 - 5) / 2 = 2

        // Slots are walked row by row: the top and bottom rows and the columns outside the inner
        // block are border. The right edge reduces to col >= innerWidth + centeringOffset, so with
        // width 3 (offset 3) only columns 3 to 5 hold drops.
        for (int i = 0; i < GUI_SIZE; i++) {
            int row = i / MAX_WIDTH;
            int col = i % MAX_WIDTH;
            
            // Verifica se o slot é parte do CONTORNO (bordas do GUI final)
            boolean isBorder = row == 0 || 
                               row == requiredRows - 1 || 
                               col < centeringOffset || 
                               col >= MAX_WIDTH - (MAX_WIDTH - innerWidth - centeringOffset);


            if (isBorder) {
                // 1. Preenche o contorno com uma cor aleatória (Pane Vermelho com Data Aleatória)
                ItemStack glassPane = new ItemStack(RED_PANE.getType(), 1, (short) random.nextInt(16));
                // Each border pane uses the pane material with a random damage value from 0 to 15,
                // so the border colours change on every opening.
                ItemMeta meta = glassPane.getItemMeta();
                meta.setDisplayName(ChatColor.RESET.toString());
                glassPane.setItemMeta(meta);
                preview.setItem(i, glassPane);
            } else {
                // 2. Preenche a área interna com os itens de drop
                if (dropIndex < itemCount) {
                    // Drops fill the inner block in reading order; in the 5-drop example one of
                    // the six inner slots stays empty.
                    preview.setItem(i, drops.get(dropIndex));
                    dropIndex++;
                } else {
                    // Slots vazios na área interna devem ficar vazios (AIR)
                    preview.setItem(i, new ItemStack(Material.AIR));
                }
            }
        }
        return preview;
    }


    /**
     * Locks both GUIs built here, matched by title: the preview by its prefix and the animation by
     * its gold "Sorteando" text.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The title check covers the whole view, so a click anywhere in the open view is cancelled
        // while one of these GUIs is shown.
        if (event.getView().getTitle().startsWith(PREVIEW_TITLE) || 
            event.getView().getTitle().contains(ChatColor.GOLD + "Sorteando")) {
            event.setCancelled(true);
        }
    }
}
