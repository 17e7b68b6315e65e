/*
 * Exercises the plugin end to end through a ConsoleSession, starting each test from a YAML config
 * given as text, or from the plugin's default when null is passed. Crates live under crates as
 * map-style drops, and registered chests are world:x:y:z:name strings under locations. CONFIG
 * packs two loadable drops, two bad drops and one bad location to check what loading skips. Tests
 * drive commands, clicks and inventory checks through run and read the saved YAML with config().
 * Some tests call the plugin's own CrateManager for the weighted draw and key checks.
 */
package com.garvitix.kumacrates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvitix.kumacrates.enchantment.CustomEnchantment;
import com.garvitix.kumacrates.manager.CrateManager;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.ConsoleSession;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CratesPluginTest {

    /** One crate whose drop is certain, one chest registered, a bad drop and a bad location. */
    private static final String CONFIG = "crates:\n"
            + "  Certa:\n"
            + "    drops:\n"
            + "    - {material: 264, amount: 2, chance: 100}\n"
            + "    - {material: PEDRA, amount: 1, chance: 5.0}\n"
            + "    - {material: '3', amount: muitos, chance: 5.0}\n"
            + "    - {material: dirt, amount: 1, chance: 0.0}\n"
            + "locations:\n"
            + "- world:1:64:1:certa\n"
            + "- world:x:64:1:certa\n";

    @TempDir
    File folder;

    private ConsoleSession session;

    /**
     * Each test chooses its config; the same players and blocks are set up as soon as the plugin
     * is running.
     */
    private ConsoleSession start(String config) throws Exception {
        session = new ConsoleSession(folder, config);
        session.run("join Ana op", "join Bob", "place 1 64 1 CHEST", "place 2 64 1 STONE");
        return session;
    }

    private CrateManager manager() {
        // Returns the manager the plugin holds, so direct calls see exactly the crates it loaded.
        return ((CratesPlugin) session.plugin()).getCrateManager();
    }

    @Test
    void startLoadsCratesAndLocationsAndSkipsBadEntries() throws Exception {
        start(CONFIG);
        String log = session.sinceStart();
        // PEDRA is not a material, so that drop is skipped with a warning.
        assertTrue(log.contains("[WARNING] [KumaCrates] Material inválido ou não encontrado para Crate 'Certa': PEDRA"));
        // The drop with amount muitos is not a number and is skipped as a format error.
        assertTrue(log.contains("[WARNING] [KumaCrates] Erro ao carregar drop para Crate 'Certa'. Formato inválido."));
        // Two drops remain: 264 by numeric id, and dirt by its lower-case name at chance 0.0.
        assertTrue(log.contains("[INFO] [KumaCrates] Carregada Crate: Certa com 2 drops."));
        // The location with x as a coordinate is skipped, while the valid one still loads.
        assertTrue(log.contains("[WARNING] [KumaCrates] Erro ao carregar localização: world:x:64:1:certa"));
        assertNotNull(Enchantment.getByName("CRATE_KEY"));
        // The crate name comes back as written in locations, in lower case.
        assertEquals("certa", manager().getCrateNameAt(new org.bukkit.Location(session.server().getWorld("world"), 1, 64, 1)));
    }

    @Test
    void permissionConsoleAndHelp() throws Exception {
        // A null config yields a default holding a single crate named exemplo.
        start(null);
        assertTrue(session.run("Bob /crate list").contains("[Bob] Você não tem permissão para usar este comando."));
        // Unlike non-op Bob, the console may list crates and hand out keys.
        assertTrue(session.run("/crate list").contains("[console] --- Crates Registradas (1) ---\n[console] exemplo"));
        assertTrue(session.run("/crate key exemplo Bob").contains("[Bob] Você recebeu 1x Chave **exemplo**!"));
        // Set and remove are refused to the console, because both finish with a block click.
        assertTrue(session.run("/crate set exemplo").contains("[console] Apenas jogadores podem usar o comando /crate set."));
        assertTrue(session.run("/crate remove").contains("[console] Apenas jogadores podem usar o comando /crate remove."));
        assertTrue(session.run("Ana /crate").contains("[Ana] /crate remove - Entra no modo de remoção"));
        assertTrue(session.run("Ana /crate foo").contains("[Ana] --- Comandos KumaCrates ---"));
    }

    @Test
    void createWritesTheCrateAndItWorksAtOnce() throws Exception {
        start(null);
        // Drops given by name or by numeric id both parse, and the chance may be fractional.
        String out = session.run("/crate create Lenda DIAMOND;1;20 264;2;30.5");
        assertTrue(out.contains("SUCESSO: A Crate **Lenda** foi criada com sucesso e carregada com 2 drops."));
        // Drops are saved as maps with the keys amount, chance and material, and the chance is
        // written as a double.
        assertTrue(session.config().contains("  Lenda:\n    drops:\n    - amount: 1\n      chance: 20.0\n      material: DIAMOND\n"));
        assertTrue(session.run("Ana /crate set lenda", "Ana right 1 64 1").contains("SUCESSO: O Baú foi registrado como **LENDA**!"));
        // Both drops are diamonds, so the opening result is certain whichever one wins. The new
        // crate works without a restart.
        assertTrue(session.run("/crate key Lenda Bob", "Bob right 1 64 1").contains("[Bob] Você abriu uma LENDA e ganhou DIAMOND!"));
        // This snapshot lets the failing creates below be shown to leave the config untouched.
        String config = session.config();
        assertTrue(session.run("/crate create outra DIAMOND;1;1 PEDRA;1;1").contains("Erro na definição dos drops: Material inválido: PEDRA"));
        assertTrue(session.run("/crate create outra DIAMOND;x;1").contains("Quantidade inválida: x"));
        assertTrue(session.run("/crate create outra DIAMOND;1;y").contains("Chance inválida: y"));
        // Fewer than three fields is a definition error, reported with the token as typed.
        assertTrue(session.run("/crate create outra DIAMOND;1").contains("Definição de drop inválida: DIAMOND;1."));
        // The duplicate check ignores case against the existing Lenda.
        assertTrue(session.run("/crate create LENDA DIAMOND;1;1").contains("Erro: A Crate 'LENDA' já existe na configuração."));
        assertEquals(config, session.config());
    }

    @Test
    void listsNoCrates() throws Exception {
        start("crates: {}\nlocations: []\n");
        String out = session.run("/crate list");
        assertTrue(out.contains("--- Crates Registradas (0) ---\n[console] Nenhuma Crate configurada no momento."));
    }

    @Test
    void setSavesTheChest() throws Exception {
        start(null);
        // An unknown name is echoed back as typed.
        assertTrue(session.run("Ana /crate set nada").contains("Erro: A Crate 'nada' não está definida no config.yml."));
        session.run("Ana /crate set Exemplo");
        assertTrue(session.run("Ana right 2 64 1").contains("Você deve clicar em um Baú para registrá-lo como Crate."));
        assertTrue(session.run("Ana right 1 64 1").contains("[Ana] SUCESSO: O Baú foi registrado como **EXEMPLO**!"));
        // The chest is saved in colon form with the name in lower case, although it was typed as
        // Exemplo.
        assertTrue(session.config().contains("locations:\n- world:1:64:1:exemplo\n"));
        assertTrue(session.run("Ana /crate set exemplo", "Ana right").contains("[Ana] Modo de seleção cancelado."));
    }

    @Test
    void removeTogglesAndUnregisters() throws Exception {
        start(CONFIG);
        // A second /crate remove turns the mode off, and the next one turns it on again.
        assertTrue(session.run("Ana /crate remove", "Ana /crate remove").contains("[Ana] Modo de remoção cancelado."));
        session.run("Ana /crate remove");
        assertTrue(session.run("Ana right 2 64 1").contains("Erro: Este bloco não é uma Crate registrada."));
        assertTrue(session.run("Ana right 1 64 1").contains("SUCESSO: A Crate **CERTA** foi desregistrada!"));
        assertFalse(session.config().contains("world:1:64:1:certa"));
        // After unregistering, a left-click on the chest is no longer cancelled.
        assertTrue(session.run("Ana left 1 64 1").contains("left-click not cancelled"));
    }

    @Test
    void keyGoesToOneOrAll() throws Exception {
        start(null);
        // Bo resolves to Bob, and the amount defaults to 1.
        assertTrue(session.run("/crate key exemplo Bo").contains("[console] Você deu 1x Chave **exemplo** para **Bob**."));
        assertTrue(session.run("/crate key exemplo all 3").contains("para **todos** os 2 jogadores."));
        // Ana had no keys, so she now holds 3. The key carries the CRATE_KEY enchantment at level
        // 1.
        assertTrue(session.run("Ana inventory").contains("0: TRIPWIRE_HOOK x3 \"Chave EXEMPLO\" lore=[Use esta chave para abrir a, Crate: EXEMPLO] +CRATE_KEY 1"));
        // Bob received 1 and then 3, so he holds 4.
        assertTrue(session.run("Bob inventory").contains("0: TRIPWIRE_HOOK x4"));
        session.run("/crate key exemplo all 100");
        // 4 plus 100 is 104, split into a full stack of 64 and 40 in slot 1.
        assertTrue(session.run("Bob inventory").contains("0: TRIPWIRE_HOOK x64 \"Chave EXEMPLO\" lore=[Use esta chave para abrir a, Crate: EXEMPLO] +CRATE_KEY 1\n    1: TRIPWIRE_HOOK x40"));
        assertTrue(session.run("/crate key exemplo Zed").contains("Jogador 'Zed' não encontrado ou offline."));
        // The amount error is reported before the unknown crate nada is looked up.
        assertTrue(session.run("/crate key nada Bob x").contains("Quantidade inválida. Use um número inteiro."));
        assertTrue(session.run("/crate key nada Bob").contains("A Crate 'nada' não existe no config.yml."));
    }

    @Test
    void openingUsesOneKeyAndDropsAtTheCrateWhenFull() throws Exception {
        start(CONFIG);
        session.run("/crate key certa Bob 3");
        assertTrue(session.run("Bob right 1 64 1").contains("[Bob] Você abriu uma CERTA e ganhou DIAMOND!"));
        // Three keys were given and one was used.
        assertTrue(session.run("Bob inventory").contains("0: TRIPWIRE_HOOK x2"));
        // Bob holds keys in slot 0 and two diamonds in slot 1. 2176 is 34 stacks that fill slots 2
        // to 35, and 62 diamonds top slot 1 up to 64, so the next prize cannot fit.
        session.run("give Bob STONE 2176", "give Bob DIAMOND 62");
        String out = session.run("Bob right 1 64 1");
        // The overflow drops at the centre of the block above the chest, 1.5 65.0 1.5.
        assertTrue(out.contains("[world] dropped DIAMOND x2 at 1.5 65.0 1.5"));
        assertTrue(out.contains("[Bob] Seu inventário estava cheio! O item caiu na Crate."));
        // Slot 1 holds diamonds, so Bob is not holding a key.
        session.run("Bob hold 1");
        assertTrue(session.run("Bob right 1 64 1").contains("Você precisa da chave correta para abrir esta CERTA!"));
    }

    @Test
    void previewShowsChancesAndCancelsClicks() throws Exception {
        start(CONFIG);
        String out = session.run("Bob left 1 64 1");
        // The preview has 9 slots. Each item is shown as a single item with its chance as lore,
        // even though the diamond drop gives two.
        assertTrue(out.contains("[Bob] opens \"Drops da Crate - CERTA\" (9 slots)\n    0: DIAMOND x1 lore=[100.0% de chance]\n    1: DIRT x1 lore=[0.0% de chance]"));
        assertTrue(session.run("Bob click 0").contains("[Bob] click on slot 0 cancelled"));
    }

    @Test
    void chestIsProtectedAndKeysWorkOnlyOnChests() throws Exception {
        start(CONFIG);
        session.run("/crate key certa Bob");
        assertTrue(session.run("Bob damage 1 64 1").contains("[Bob] damage cancelled"));
        // The right-click on stone is cancelled for Bob, who holds a key, but not for Ana, who
        // holds none.
        assertTrue(session.run("Bob right 2 64 1").contains("[Bob] right-click cancelled"));
        assertTrue(session.run("Ana right 2 64 1").contains("[Ana] right-click not cancelled"));
    }

    @Test
    void restartKeepsCratesAndLocations() throws Exception {
        start(null);
        // After stop, start brings the plugin up again on the same folder.
        session.run("/crate create Lenda 264;1;20", "Ana /crate set lenda", "Ana right 1 64 1", "stop");
        session.start();
        // Players and blocks are set up again after the restart, and the crate and its location
        // come back from the saved config.
        session.run("join Bob", "place 1 64 1 CHEST", "/crate key lenda Bob");
        assertTrue(session.run("Bob right 1 64 1").contains("[Bob] Você abriu uma LENDA e ganhou DIAMOND!"));
    }

    @Test
    void weightedPickFollowsTheWeights() throws Exception {
        // The weights are 0, 1 and 3, so DIRT must never be drawn.
        start("crates:\n  pesos:\n    drops:\n    - {material: DIRT, amount: 1, chance: 0}\n    - {material: STONE, amount: 1, chance: 1}\n"
                + "    - {material: GLASS, amount: 1, chance: 3}\n");
        int stone = 0;
        for (int i = 0; i < 4000; i++) {
            Material type = manager().getRandomDrop("PESOS").getType();
            assertTrue(type != Material.DIRT);
            stone += type == Material.STONE ? 1 : 0;
        }
        // STONE has weight 1 out of a total of 4, so about 1000 of 4000 draws. The range 850 to
        // 1150 allows for chance.
        assertTrue(stone > 850 && stone < 1150, "STONE drawn " + stone + " times of 4000");
    }

    @Test
    void keyCheckNeedsTheEnchantmentAndTheName() throws Exception {
        start(null);
        CrateManager manager = manager();
        ItemStack key = manager.createCrateKey("exemplo");
        assertTrue(manager.isCrateKey(key, "Exemplo"));
        assertFalse(manager.isCrateKey(key, "outra"));
        // The name must match exactly, not as a prefix: a key for exemplos fails for exemplo.
        assertFalse(manager.isCrateKey(manager.createCrateKey("exemplos"), "exemplo"));
        // NOMEINEXISTENTE is accepted for any real key.
        assertTrue(manager.isCrateKey(key, "NOMEINEXISTENTE"));
        ItemStack renamed = new ItemStack(Material.TRIPWIRE_HOOK);
        renamed.setItemMeta(key.getItemMeta());
        // A fresh hook given only the key's ItemMeta is rejected.
        assertFalse(manager.isCrateKey(renamed, "exemplo"));
        ItemStack unnamed = new ItemStack(Material.TRIPWIRE_HOOK);
        unnamed.addUnsafeEnchantment(CustomEnchantment.CRATE_KEY_ENCHANT, 1);
        // The enchantment alone is not enough.
        assertFalse(manager.isCrateKey(unnamed, "exemplo"));
        ItemMeta meta = unnamed.getItemMeta();
        meta.setDisplayName("Chave EXEMPLO");
        unnamed.setItemMeta(meta);
        // The enchantment plus the display name still fails without the lore.
        assertFalse(manager.isCrateKey(unnamed, "exemplo"));
    }
}
