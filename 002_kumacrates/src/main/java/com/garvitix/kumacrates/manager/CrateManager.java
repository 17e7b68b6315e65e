package com.garvitix.kumacrates.manager;

import com.garvitix.kumacrates.CrateDrop;
import com.garvitix.kumacrates.CratesPlugin;
import com.garvitix.kumacrates.enchantment.CustomEnchantment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// Gerencia as definições de drops (do config.yml) e as localizações de blocos (do config.yml)
public class CrateManager {

    private final CratesPlugin plugin;

    // Armazena os drops carregados do config.yml (Nome da Crate -> Lista de Drops)
    private final Map<String, List<CrateDrop>> crateDrops = new HashMap<>();

    // Armazena as localizações dos blocos Crate (Localização do Bloco -> Nome da Crate)
    private final Map<Location, String> crateLocations = new HashMap<>();

    // Para saber qual jogador selecionou uma crate para qual comando (Player UUID -> Nome da Crate)
    private final Map<UUID, String> selectionMode = new HashMap<>();

    private final Map<UUID, Boolean> removalMode = new HashMap<>();

    private final Random random = new Random();

    public CrateManager(CratesPlugin plugin) {
        this.plugin = plugin;
        // Drops load before locations. Both read the already-loaded plugin config.
        loadCratesFromConfig();
        loadCrateLocations(); // Carrega as localizações existentes para a memória
    }

    // Carrega definições de drops
    private void loadCratesFromConfig() {
        FileConfiguration config = plugin.getConfig();
        if (!config.isConfigurationSection("crates")) {
            return;
        }

        for (String crateName : config.getConfigurationSection("crates").getKeys(false)) {
            List<CrateDrop> drops = new ArrayList<>();

            // Carrega a lista de recompensas de cada Crate
            if (config.isList("crates." + crateName + ".drops")) {
                for (Map<?, ?> dropMap : config.getMapList("crates." + crateName + ".drops")) {
                    try {
                        Object materialObj = dropMap.get("material");
                        Material material = null;

                        // Lida com o material em formato de String (ex: "DIAMOND") ou ID (ex: 264)
                        // ou com ID Inteiro
                        if (materialObj instanceof String) {
                            try {
                                // Tenta ler por NOME (ex: "DIRT", "STONE")
                                material = Material.valueOf(((String) materialObj).toUpperCase());
                            } catch (IllegalArgumentException nameEx) {
                                // Tenta ler por ID se for uma String numérica
                                try {
                                    int id = Integer.parseInt((String) materialObj);
                                    material = Material.getMaterial(id);
                                } catch (NumberFormatException ignored) {
                                    // Não é nem um Nome válido nem um ID numérico válido
                                }
                            }
                        } else if (materialObj instanceof Integer) {
                            // Lida com o ID numérico no YAML (ex: 3, 276)
                            material = Material.getMaterial((int)materialObj);
                        }

                        if (material == null) {
                            plugin.getLogger().warning("Material inválido ou não encontrado para Crate '" + crateName + "': " + materialObj);
                            continue;
                        }

                        // A missing or non-integer amount throws here. The catch below then skips
                        // only this drop.
                        int amount = (int) dropMap.get("amount");
                        // Garante que a chance é tratada como double
                        double chance = dropMap.get("chance") instanceof Integer ? ((Integer) dropMap.get("chance")).doubleValue() : (double) dropMap.get("chance");

                        drops.add(new CrateDrop(new ItemStack(material, amount), chance));
                    } catch (Exception e) {
                        plugin.getLogger().warning("Erro ao carregar drop para Crate '" + crateName + "'. Formato inválido.");
                    }
                }
            }
            // Names are kept in lower case in memory while config keys keep their original case.
            // Every lookup must lower-case its argument.
            crateDrops.put(crateName.toLowerCase(), drops);
            plugin.getLogger().info("Carregada Crate: " + crateName + " com " + drops.size() + " drops.");
        }
    }

    public void loadCrateLocations() {
        // Limpa a lista atual para evitar duplicidade ao recarregar
        crateLocations.clear();

        // 1. Carrega a lista de strings que contém os dados de localização
        if (plugin.getConfig().isList("locations")) {
            for (String locData : plugin.getConfig().getStringList("locations")) {
                try {
                    String[] parts = locData.split(":");
                    // Entries with any other part count are silently ignored. Unparseable numbers
                    // are logged and skipped.
                    if (parts.length == 5) {
                        World world = plugin.getServer().getWorld(parts[0]);
                        // Entries for unloaded worlds are left out of memory only. The config line
                        // is kept, because addCrateLocation re-reads the stored list.
                        if (world == null) continue; // Ignora mundos que não estão carregados

                        // Reconstroi a Location a partir da string salva
                        Location loc = new Location(world, Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3])).getBlock().getLocation();
                        String crateName = parts[4];

                        // 2. Carrega a localização e o nome na memória (Mapa)
                        crateLocations.put(loc, crateName.toLowerCase());
                    }
                } catch (Exception e) {
                    // Loga um aviso, mas continua carregando as outras localizações
                    plugin.getLogger().warning("Erro ao carregar localização: " + locData);
                }
            }
        }
    }

    // Cria/define uma nova Crate via comando, salvando tudo no config.
    public void createCrateFromCommand(String crateName, List<String> dropDefinitions) throws IllegalArgumentException {
        // 1. Validação e processamento dos drops
        List<Map<String, Object>> newDrops = new ArrayList<>();
        List<CrateDrop> tempDrops = new ArrayList<>();

        // Every definition is validated before anything is written. One bad entry throws and
        // leaves both config and memory unchanged.
        for (String dropDef : dropDefinitions) {
            // Formato: Material;Qtd;Chance (Ex: STONE;32;20.0 ou 3;32;50)
            String[] parts = dropDef.split(";");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Definição de drop inválida: " + dropDef + ". Esperado: material;quantidade;chance.");
            }

            String materialStr = parts[0].toUpperCase();

            // Tenta converter por nome ou por ID numérico
            Material material = Material.getMaterial(materialStr);
            if (material == null) {
                try {
                    int id = Integer.parseInt(materialStr);
                    material = Material.getMaterial(id);
                } catch (NumberFormatException ignored) {}
            }

            if (material == null) {
                throw new IllegalArgumentException("Material inválido: " + materialStr);
            }

            int amount;
            try {
                amount = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Quantidade inválida: " + parts[1]);
            }

            double chance;
            try {
                chance = Double.parseDouble(parts[2]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Chance inválida: " + parts[2]);
            }

            // Salva a definição original (para persistência) e a instância CrateDrop (para gameplay)
            Map<String, Object> dropMap = new HashMap<>();
            // Salva a string original para manter a persistência
            dropMap.put("material", materialStr);
            dropMap.put("amount", amount);
            dropMap.put("chance", chance);
            newDrops.add(dropMap);

            tempDrops.add(new CrateDrop(new ItemStack(material, amount), chance));
        }

        // 2. Gravação no FileConfiguration (config.yml)
        FileConfiguration config = plugin.getConfig();

        // O caminho será: "crates.NOME_DA_CRATE.drops"
        config.set("crates." + crateName + ".drops", newDrops);
        plugin.saveConfig(); // Salva o arquivo em disco

        // 3. Atualiza o estado na memória do plugin
        crateDrops.put(crateName.toLowerCase(), tempDrops);
    }

    // Lista todos os nomes de crates carregadas
    public Set<String> listCrates() {
        // The live key set is returned, so later crate creation shows up in it.
        return crateDrops.keySet();
    }

    // Retorna um ItemStack (clonado para evitar modificação) com base na chance
    public ItemStack getRandomDrop(String crateName) {
        // Chances are relative weights and need not add up to 100. With chances 20 and 30 the
        // total is 50, so rand falls in [0, 50) and values up to 20 pick the first drop. That
        // gives it a 40% share.
        List<CrateDrop> drops = crateDrops.get(crateName.toLowerCase());
        if (drops == null || drops.isEmpty()) {
            return null;
        }

        // Calcula a soma total das chances (para normalização, por segurança)
        double totalChance = drops.stream().mapToDouble(CrateDrop::getChance).sum();

        // Gera um número aleatório entre 0 e a soma total
        double rand = random.nextDouble() * totalChance;
        double current = 0;

        for (CrateDrop drop : drops) {
            current += drop.getChance();
            // Because the test is <=, a rand of exactly 0 picks the first drop, even when that
            // drop's weight is 0.
            if (rand <= current) {
                // Retorna uma cópia para não modificar o drop original no mapa
                return drop.getItem().clone();
            }
        }

        // Retorno de fallback, caso nenhum drop tenha sido escolhido pelas chances
        return drops.get(random.nextInt(drops.size())).getItem().clone();
    }

    // Retorna a lista de todos os drops de uma crate para exibição ao jogador.
    public List<ItemStack> getAllDrops(String crateName) {
        List<CrateDrop> drops = crateDrops.get(crateName.toLowerCase());
        if (drops == null) {
            return new ArrayList<>();
        }

        List<ItemStack> items = new ArrayList<>();

        for (CrateDrop drop : drops) {
            ItemStack item = drop.getItem().clone();

            // Garante que a quantidade no item seja apenas 1 para ficar elegante na GUI,
            // mas mostra a chance de drop real na lore.
            item.setAmount(1);

            // Adiciona a chance na lore para o jogador
            List<String> lore = item.getItemMeta().hasLore() ? item.getItemMeta().getLore() : new ArrayList<>();
            // Formata a chance para exibição (ex: 10.0 -> 10.0%)
            lore.add(ChatColor.YELLOW.toString() + String.format("%.1f", drop.getChance()) + "% de chance");

            // Aplica a lore ao ItemMeta e devolve o meta ao item.
            ItemMeta meta = item.getItemMeta();
            meta.setLore(lore);
            item.setItemMeta(meta);

            items.add(item);
        }

        return items;
    }

    // Sorteia um drop e o entrega ao jogador.
    public ItemStack dispenseReward(Player player, String crateName, Location dropLoc) {
        // The caller receives the full drawn item even when part of it was dropped on the ground.
        ItemStack reward = this.getRandomDrop(crateName);

        if (reward == null) {
            player.sendMessage(ChatColor.RED + "Erro: Não foi possível obter um drop.");
            return null;
        }

        // Tenta adicionar ao inventário e lida com o excedente (drop natural)
        HashMap<Integer, ItemStack> leftovers = player.getInventory().addItem(reward);

        if (!leftovers.isEmpty()) {
            for (ItemStack leftover : leftovers.values()) {
                // Drop o item na posição da Crate
                Location dropLocation = dropLoc.clone().add(0.5, 1, 0.5);
                dropLoc.getWorld().dropItemNaturally(dropLocation, leftover);
            }
            player.sendMessage(ChatColor.YELLOW + "Seu inventário estava cheio! O item caiu na Crate.");
            player.sendMessage(ChatColor.AQUA + "Você abriu uma " + crateName.toUpperCase() + "!");
        } else {
            player.sendMessage(ChatColor.AQUA + "Você abriu uma " + crateName.toUpperCase() + " e ganhou " + reward.getType().name() + "!");
        }

        // This resends the inventory to the client after addItem changed it.
        player.updateInventory();
        return reward;
    }

    // Adiciona uma localização de bloco Crate e salva no config.yml
    public void addCrateLocation(Location loc, String crateName) {
        // Locations are normalised to block coordinates, with yaw and pitch dropped. Keys
        // therefore compare equal no matter where inside the block a click landed.
        loc = loc.getBlock().getLocation(); // Garante que é a localização exata do bloco
        crateName = crateName.toLowerCase();

        // 1. Adiciona à memória
        crateLocations.put(loc, crateName);

        // 2. Adiciona ao config.yml para persistência
        FileConfiguration config = plugin.getConfig();
        List<String> locations = config.getStringList("locations"); // Lista de strings

        // Formato de armazenamento: World:X:Y:Z:CrateName
        String locData = loc.getWorld().getName() + ":" +
                loc.getBlockX() + ":" +
                loc.getBlockY() + ":" +
                loc.getBlockZ() + ":" +
                crateName;

        // Adiciona se ainda não estiver lá
        if (!locations.contains(locData)) {
            locations.add(locData);
        }
        config.set("locations", locations);
        plugin.saveConfig();
    }

    // Remove uma localização de bloco Crate da memória e do config.yml
    public void removeCrateLocation(Location loc) {
        loc = loc.getBlock().getLocation();
        // Removal is keyed by block location. When nothing is registered at that block, neither
        // memory nor config is touched.
        String crateName = crateLocations.remove(loc);

        if (crateName != null) {
            FileConfiguration config = plugin.getConfig();
            List<String> locations = config.getStringList("locations");

            // Dados a serem removidos
            String locData = loc.getWorld().getName() + ":" +
                    loc.getBlockX() + ":" +
                    loc.getBlockY() + ":" +
                    loc.getBlockZ() + ":" +
                    crateName;

            locations.remove(locData); // Tenta remover o item exato
            config.set("locations", locations);
            plugin.saveConfig();
        }
    }

    // Verifica se a localização é uma Crate registrada
    public boolean isCrateLocation(Location loc) {
        return crateLocations.containsKey(loc.getBlock().getLocation());
    }

    public String getCrateNameAt(Location loc) {
        return crateLocations.get(loc.getBlock().getLocation());
    }

    public void setSelectionMode(Player player, String crateName) {
        UUID id = player.getUniqueId();
        // Se já estiver selecionando, cancela. Se não, inicia.
        if (selectionMode.containsKey(id)) {
            selectionMode.remove(id);
        } else {
            selectionMode.put(id, crateName.toLowerCase());
        }
    }

    public boolean isPlayerSelecting(Player player) {
        return selectionMode.containsKey(player.getUniqueId());
    }

    public String getCrateNameForSelection(Player player) {
        return selectionMode.get(player.getUniqueId());
    }

    public void finishSelection(Player player) {
        selectionMode.remove(player.getUniqueId());
    }

    public void setRemovalMode(Player player) {
        UUID id = player.getUniqueId();
        // This is a toggle like selection mode. Only the key's presence matters, not the stored
        // value.
        if (removalMode.containsKey(id)) {
            removalMode.remove(id);
        } else {
            removalMode.put(id, true);
        }
    }

    public boolean isPlayerRemoving(Player player) {
        return removalMode.containsKey(player.getUniqueId());
    }

    // Finaliza o modo de remoção
    public void finishRemoval(Player player) {
        removalMode.remove(player.getUniqueId());
    }

    public ItemStack createCrateKey(String crateName) {
        // Material base da chave: TRIPWIRE_HOOK
        ItemStack key = new ItemStack(Material.TRIPWIRE_HOOK, 1);
        ItemMeta meta = key.getItemMeta();

        String upperCaseName = crateName.toUpperCase();

        // --- Formatação do Nome de Exibição ---
        // Ex: "Chave CRATE LEGENDARY"
        String displayName = ChatColor.GOLD + ChatColor.BOLD.toString() + "Chave " + ChatColor.YELLOW + upperCaseName;
        meta.setDisplayName(displayName);

        // --- Informações Detalhadas na Lore ---
        List<String> lore = Arrays.asList(
                ChatColor.GRAY + "Use esta chave para abrir a",
                ChatColor.GRAY + "Crate: " + ChatColor.AQUA + upperCaseName
        );
        meta.setLore(lore);

        key.setItemMeta(meta);

        // --- Encantamento para validação ---
        key.addUnsafeEnchantment(CustomEnchantment.CRATE_KEY_ENCHANT, 1);

        return key;
    }

    public boolean isCrateKey(ItemStack item, String requiredCrateName) {
        // The material, then the enchantment, are checked before the name. Renaming a plain
        // tripwire hook is therefore never enough.
        if (item == null || item.getType() != Material.TRIPWIRE_HOOK) {
            return false;
        }

        // 1. Verifica o Encantamento (Checagem primária e universal)
        if (!item.containsEnchantment(CustomEnchantment.CRATE_KEY_ENCHANT)) {
            return false;
        }

        // O nome "dummy" aceita qualquer chave que tenha o encantamento.
        if (requiredCrateName.equalsIgnoreCase("NOMEINEXISTENTE")) {
            return true;
        }

        // 2. Valida o nome da Crate
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            // Compara o nome para saber se a chave é compatível com o bloco clicado
            String expectedNamePart = ChatColor.YELLOW + requiredCrateName.toUpperCase();
            String actualDisplayName = meta.getDisplayName();

            // Se a chave é compatível com o bloco (termina com o nome da Crate), retorna true
            return actualDisplayName.endsWith(expectedNamePart);
        }

        return false;
    }

    public Map<String, List<CrateDrop>> getCrateDrops() { return crateDrops; }
}
