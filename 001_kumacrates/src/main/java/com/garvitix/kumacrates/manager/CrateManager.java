package com.garvitix.kumacrates.manager;

import com.garvitix.kumacrates.CratesPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CrateManager {

    private final CratesPlugin plugin;
    /**
     * The generator of the thread that built this manager; it is reused on every draw.
     */
    private final Random random = ThreadLocalRandom.current();

    public enum CrateType {
        STATIC,
        ANIMATED
    }

    // Mapas de estado do jogador
    private final HashMap<Player, String> playerSelectingCrate = new HashMap<>();
    private final List<Player> playerRemovingCrate = new ArrayList<>();
    private final List<Player> playerSpinning = new ArrayList<>();
    private final HashMap<Player, Inventory> playerCrateGui = new HashMap<>();

    public CrateManager(CratesPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Resolve um item à partir do formato "ID:DATA" (ou apenas "ID").
     * Tenta validar como ID numérico primeiro, depois como Nome.
     * @param identifier A string de ID/Nome do item.
     * @param amount A quantidade.
     * @return ItemStack ou null se não encontrar.
     */
    public ItemStack resolveItem(String identifier, int amount) {
        if (identifier == null || identifier.isEmpty()) {
            return null;
        }
        
        // Only the first two colon-separated parts are read; any further parts are ignored.
        String[] parts = identifier.split(":");
        String idString = parts[0];
        int data = 0;

        try {
            if (parts.length > 1) {
                // Accepts only -32768..32767; an unparsable or out-of-range data part leaves data
                // at 0 instead of rejecting the item.
                data = Short.parseShort(parts[1]);
            }
        } catch (NumberFormatException ignored) {}

        // Tenta validar como ID numérico
        try {
            int id = Integer.parseInt(idString);
            if (id > 0) {
                // Numeric IDs above zero take priority over material names; zero or negative IDs
                // fall through to the name lookup, which then resolves nothing for a number.
                return new ItemStack(id, amount, (short) data);
            }
        } catch (NumberFormatException ignored) {}

        // Tenta validar como Nome do Material
        Material material = Material.getMaterial(idString.toUpperCase());
        if (material != null) {
            return new ItemStack(material, amount, (short) data);
        }
        
        return null;
    }

    // --- Lógica de Seleção ---

    public void startSelection(Player player, String crateName) {
        playerSelectingCrate.put(player, crateName);
        player.sendMessage(ChatColor.YELLOW + "Modo de seleção ativado. Clique com o botão direito no baú para registrar como Crate " + crateName.toUpperCase() + ".");
    }

    public boolean isPlayerSelecting(Player player) {
        return playerSelectingCrate.containsKey(player);
    }

    public String getCrateNameForSelection(Player player) {
        return playerSelectingCrate.get(player);
    }
    
    public void finishSelection(Player player) {
        playerSelectingCrate.remove(player);
    }

    // --- Lógica de Remoção ---

    public void startRemoval(Player player) {
        // A list, so repeated calls add the player again; one finishRemoval only removes one
        // entry.
        playerRemovingCrate.add(player);
        player.sendMessage(ChatColor.YELLOW + "Modo de remoção ativado. Clique com o botão direito no baú para desregistrar.");
    }

    public boolean isPlayerRemoving(Player player) {
        return playerRemovingCrate.contains(player);
    }
    
    public void finishRemoval(Player player) {
        playerRemovingCrate.remove(player);
    }

    // --- Persistência no config.yml ---

    public void addCrateLocation(Location loc, String crateName) {
        String path = "crates." + locToString(loc);
        plugin.getConfig().set(path + ".name", crateName);
        plugin.saveConfig();
    }

    public void removeCrateLocation(Location loc) {
        // Setting the path to null deletes the whole section for that block, including its name.
        plugin.getConfig().set("crates." + locToString(loc), null);
        plugin.saveConfig();
    }

    public String getCrateNameAt(Location loc) {
        return plugin.getConfig().getString("crates." + locToString(loc) + ".name");
    }
    
    /**
     * Key is world name and block coordinates joined by semicolons, e.g. "world;10;64;-3";
     * fractional positions in the same block map to the same crate.
     */
    private String locToString(Location loc) {
        // Formato: Mundo;X;Y;Z
        return loc.getWorld().getName() + ";" + loc.getBlockX() + ";" + loc.getBlockY() + ";" + loc.getBlockZ();
    }
    
    // --- Gerenciamento de Tipos de Crate ---

    /**
     * Cria um novo tipo de crate e salva as drops.
     * @param name Nome da crate.
     * @param type Tipo de execução (STATIC/ANIMATED).
     * @param drops Lista de strings formatadas: {@code "Material/ID:Data;Qtd;Chance"}
     */
    public void createNewCrate(String name, CrateType type, List<String> drops) {
        FileConfiguration config = plugin.getConfig();
        // Crate type names are stored lower-cased, so every lookup must lower-case too or it
        // misses the entry.
        String path = "crate_types." + name.toLowerCase();
        
        config.set(path + ".type", type.name());
        config.set(path + ".drops", drops); 
        
        plugin.saveConfig();
    }
    
    public boolean crateTypeExists(String name) {
        return plugin.getConfig().contains("crate_types." + name.toLowerCase());
    }
    
    public CrateType getCrateType(String name) {
        String typeStr = plugin.getConfig().getString("crate_types." + name.toLowerCase() + ".type");
        try {
            // A missing type or an unknown value falls back to STATIC instead of failing.
            return CrateType.valueOf(typeStr.toUpperCase());
        } catch (IllegalArgumentException | NullPointerException e) {
            return CrateType.STATIC; 
        }
    }
    
    public void deleteCrateType(String name) {
        plugin.getConfig().set("crate_types." + name.toLowerCase(), null);
        plugin.saveConfig();
    }
    
    public Set<String> getAllCrateTypes() {
        FileConfiguration config = plugin.getConfig();
        if (config.isConfigurationSection("crate_types")) {
            return config.getConfigurationSection("crate_types").getKeys(false);
        }
        return Collections.emptySet();
    }
    
    // --- Lógica da Chave ---
    
    public ItemStack getCrateKey(String crateName) {
        ItemStack key = new ItemStack(Material.TRIPWIRE_HOOK);
        ItemMeta meta = key.getItemMeta();
        
        meta.setDisplayName(ChatColor.GOLD + "Chave da Crate " + ChatColor.AQUA + crateName.toUpperCase());
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Use esta chave para abrir a " + crateName.toUpperCase() + " Crate!");
        // isCrateKey matches this exact line, so its colour, prefix and upper-casing must stay in
        // step with that check.
        lore.add(ChatColor.DARK_GRAY + "KEY-ID:" + crateName.toUpperCase()); 
        
        meta.setLore(lore);
        key.setItemMeta(meta);
        
        // Unsafe enchantment so it applies to a tripwire hook regardless of whether the
        // enchantment normally fits that item.
        key.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        
        return key;
    }
    
    public void giveCrateKeyToPlayer(Player player, String crateName, int amount) {
        ItemStack key = getCrateKey(crateName);
        key.setAmount(amount);
        
        // Adiciona o item ao inventário e lida com o excesso
        HashMap<Integer, ItemStack> remaining = player.getInventory().addItem(key);
        
        if (!remaining.isEmpty()) {
            for (ItemStack item : remaining.values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), item);
            }
            player.sendMessage(ChatColor.YELLOW + "Seu inventário estava cheio! A Chave " + crateName.toUpperCase() + " foi dropada no chão perto de você.");
        }
        
        player.updateInventory();
    }
    
    public int giveCrateKeyToAll(String crateName, int amount) {
        int playersGiven = 0;
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            giveCrateKeyToPlayer(player, crateName, amount);
            // Counts every online player, including those whose keys were partly dropped on the
            // ground.
            playersGiven++;
        }
        return playersGiven;
    }
    
    // --- Lógica de Animação (Controle de Estado) ---

    public void startSpin(Player player, Inventory gui) {
        // A second start while already spinning keeps the first GUI instead of replacing it.
        if (!playerSpinning.contains(player)) {
            playerSpinning.add(player);
            playerCrateGui.put(player, gui);
        }
    }

    public void stopSpin(Player player) {
        // Clears both the spin flag and its GUI together so the two collections stay in step.
        playerSpinning.remove(player);
        playerCrateGui.remove(player);
    }

    public boolean isPlayerSpinning(Player player) {
        return playerSpinning.contains(player);
    }

    public Inventory getCrateGui(Player player) {
        return playerCrateGui.get(player);
    }

    // --- Verificação de Chave ---

    /**
     * Verifica se o ItemStack é uma chave da crate especificada.
     * A verificação usa a linha do Lore que contém o ID da chave.
     * Com expectedCrateName igual a "TEMPCANCEL", qualquer chave é aceita.
     * @param item Item a ser verificado.
     * @param expectedCrateName Nome da crate esperada (ou "TEMPCANCEL" para ignorar).
     * @return true se a chave for válida para esta crate ou se estiver cancelando a animação.
     */
    public boolean isCrateKey(ItemStack item, String expectedCrateName) {
        // Only tripwire hooks with lore are considered; the display name and the enchantment added
        // in getCrateKey are not checked.
        if (item == null || item.getType() != Material.TRIPWIRE_HOOK || !item.hasItemMeta()) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (!meta.hasLore()) return false;

        // Usa o prefixo do Lore para verificação interna
        String expectedLore = ChatColor.DARK_GRAY + "KEY-ID:";
        boolean isCorrectType = false;
        
        // Lógica para cancelar a animação: o nome da crate deve ser "TEMPCANCEL"
        if (expectedCrateName.equals("TEMPCANCEL")) {
            // Apenas verifica se é uma chave, não importa qual.
            for (String line : meta.getLore()) {
                if (line.startsWith(expectedLore)) {
                    return true; // É uma chave, independente do tipo
                }
            }
            return false;
        }

        // Lógica normal para abrir a crate
        for (String line : meta.getLore()) {
            // Procura a linha que contém o ID da chave
            if (line.startsWith(expectedLore)) {
                // The whole lore line must equal the prefix plus the upper-cased crate name,
                // matching the line getCrateKey writes, so names differing only in case open the
                // same crate.
                String expectedId = expectedLore + expectedCrateName.toUpperCase();
                if (line.equals(expectedId)) {
                    isCorrectType = true;
                }
            }
        }
        
        return isCorrectType;
    }

    // --- Lógica de Drops ---

    /**
     * Obtém a lista de TODOS os itens configurados para dropar.
     * @param crateName Nome da crate.
     * @return Uma lista de ItemStacks (sem chance aplicada).
     */
    public List<ItemStack> getAllDrops(String crateName) {
        FileConfiguration config = plugin.getConfig();
        List<String> dropsList = config.getStringList("crate_types." + crateName.toLowerCase() + ".drops");
        
        List<ItemStack> items = new ArrayList<>();
        for (String dropFormatted : dropsList) {
            String[] parts = dropFormatted.split(";");
            // Entries need material, amount and chance; the chance is not parsed here, so an entry
            // with a bad chance still appears in this list while getRandomDrop never picks it.
            if (parts.length < 3) continue; 
            
            try {
                String materialIdString = parts[0];
                int amount = Integer.parseInt(parts[1]);
                
                ItemStack item = resolveItem(materialIdString, amount);
                
                if (item != null) {
                    items.add(item.clone());
                }
            } catch (NumberFormatException e) {
                plugin.getLogger().warning("Formato de drop inválido para a Crate " + crateName + ": " + dropFormatted);
            }
        }
        return items;
    }

    /**
     * Seleciona um item aleatório da lista de drops configuradas, baseado na chance.
     * @param crateName Nome da crate.
     * @return O ItemStack selecionado, ou null.
     */
    public ItemStack getRandomDrop(String crateName) {
        FileConfiguration config = plugin.getConfig();
        List<String> dropsList = config.getStringList("crate_types." + crateName.toLowerCase() + ".drops");
        
        // 1. Calcular a soma total de todas as chances
        double totalChance = 0.0;
        for (String dropFormatted : dropsList) {
            try {
                String[] parts = dropFormatted.split(";");
                if (parts.length >= 3) {
                    totalChance += Double.parseDouble(parts[2]);
                }
            } catch (NumberFormatException ignored) {}
        }

        // With no drops, or every chance unparsable, totalChance is 0, rand is 0 and no entry is
        // reached, so the diamond fallback is returned.
        double rand = random.nextDouble() * totalChance;
        double currentChance = 0.0;

        // 2. Encontrar o item vencedor
        for (String dropFormatted : dropsList) {
            try {
                String[] parts = dropFormatted.split(";");
                if (parts.length < 3) continue;

                double chance = Double.parseDouble(parts[2]);
                currentChance += chance;

                // Picks the first entry whose running sum reaches rand, so each entry's odds equal
                // its chance over the total. Example: chances 10, 30, 60 give a total of 100; rand
                // 35.2 passes 10 and 40, so the second entry wins. Entries whose chance does not
                // parse add nothing to either sum and can never win.
                if (rand <= currentChance) {
                    String materialIdString = parts[0];
                    // An unparsable amount here is swallowed and the search moves on to later
                    // entries, even though this entry's chance was already added to currentChance.
                    int amount = Integer.parseInt(parts[1]);
                    
                    // Can still return null when the identifier does not resolve, which
                    // dispenseReward reports as an internal error instead of the fallback.
                    return resolveItem(materialIdString, amount);
                }
            } catch (NumberFormatException ignored) {}
        }
        
        return new ItemStack(Material.DIAMOND, 1); // Fallback
    }
    
    /**
     * Entrega uma recompensa aleatória e o feedback ao jogador.
     * @param player O jogador.
     * @param crateName O nome da crate.
     * @param location A localização da crate.
     */
    public void dispenseReward(Player player, String crateName, Location location) {
        ItemStack reward = getRandomDrop(crateName);
        
        if (reward == null) {
            player.sendMessage(ChatColor.RED + "Erro interno ao obter recompensa. (Verifique os IDs na config).");
            return;
        }

        // Adiciona e dropa o item
        dispenseSpecificReward(player, reward, location); 
        
        player.sendMessage(ChatColor.GREEN + "Você abriu a " + crateName.toUpperCase() + " e recebeu: " + reward.getType().name() + "!");
    }
    
    /**
     * Entrega uma recompensa específica ao jogador.
     * @param player O jogador.
     * @param rewardItem O item a ser dispensado.
     * @param location A localização da crate (para o drop se o inventário estiver cheio).
     */
    public void dispenseSpecificReward(Player player, ItemStack rewardItem, Location location) {
        if (rewardItem == null) {
            return;
        }
        
        // Tenta adicionar ao inventário
        HashMap<Integer, ItemStack> remaining = player.getInventory().addItem(rewardItem);
        
        if (!remaining.isEmpty()) {
            // Drop no chão no local da crate
            for (ItemStack item : remaining.values()) {
                // Overflow drops at the crate's location, not the player's, so location must be in
                // a loaded world.
                location.getWorld().dropItemNaturally(location, item);
            }
            player.sendMessage(ChatColor.YELLOW + "Seu inventário estava cheio! O item foi dropado no chão, na Crate.");
        }
        
        player.updateInventory();
    }
}
