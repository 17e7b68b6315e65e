/*
 * Checks start-up, /crate set and key, opening and the preview through a ConsoleSession. The
 * config holds one crate, Certa, whose 264 drop has chance 100 and whose DIRT drop has chance 0,
 * with no locations. Each test gets operator Ana, Bob, a chest at 1 64 1 and stone at 2 64 1.
 * crateOnChest registers that chest as certa.
 */
package com.garvitix.kumacrates;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.standin.ConsoleSession;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CratesPluginTest {

    @TempDir
    File folder;

    private ConsoleSession session;

    @BeforeEach
    void start() throws Exception {
        session = new ConsoleSession(folder, "crates:\n  Certa:\n    drops:\n    - {material: 264, amount: 2, chance: 100}\n"
                + "    - {material: DIRT, amount: 1, chance: 0}\nlocations: []\n");
        session.run("join Ana op", "join Bob", "place 1 64 1 CHEST", "place 2 64 1 STONE");
    }

    private void crateOnChest() {
        session.run("Ana /crate set certa", "Ana right 1 64 1");
    }

    @Test
    void startRegistersEnchantmentAndLoadsCrates() {
        Enchantment key = Enchantment.getById(100);
        assertSame(key, Enchantment.getByName("CRATE_KEY"));
        // The key enchantment is registered under id 100 and under the name CRATE_KEY, as one
        // CustomEnchantment instance.
        assertTrue(key.getClass().getName().endsWith("CustomEnchantment"));
        assertTrue(session.sinceStart().contains("[INFO] [KumaCrates] Carregada Crate: Certa com 2 drops."));
        crateOnChest();
        assertTrue(session.run("Ana left 1 64 1").contains("[Ana] left-click cancelled"));
    }

    @Test
    void permissionAndThreeHelpLines() {
        // Non-op Bob is refused even for key.
        assertTrue(session.run("Bob /crate key certa Bob").contains("[Bob] Você não tem permissão para usar este comando."));
        String help = session.run("Ana /crate");
        assertTrue(help.equals(session.run("Ana /crate list")));
        // /crate list prints exactly the help, and the help has only a header, the set line and
        // the key line.
        assertTrue(help.equals("[Ana] --- Comandos KumaCrates ---\n[Ana] /crate set <nome> - Registra um Baú como Crate.\n"
                + "[Ana] /crate key <nome> <jogador | all> [quant]\n"));
    }

    @Test
    void setRegistersAndSavesAChest() throws Exception {
        assertTrue(session.run("/crate set certa").contains("[console] Apenas jogadores podem usar o comando /crate set."));
        // Set without a name lists the configured names as stored in the config.
        assertTrue(session.run("Ana /crate set").contains("[Ana] Nomes disponíveis (config.yml): [certa]"));
        assertTrue(session.run("Ana /crate set nada").contains("Erro: A Crate 'nada' não está definida no config.yml."));
        // A right-click on no block ends selection mode.
        assertTrue(session.run("Ana /crate set certa", "Ana right").contains("[Ana] Modo de seleção cancelado."));
        session.run("Ana /crate set Certa");
        assertTrue(session.run("Ana right 2 64 1").contains("Você deve clicar em um Baú para registrá-lo como Crate."));
        // Certa is matched ignoring case and shown in upper case.
        assertTrue(session.run("Ana right 1 64 1").contains("[Ana] SUCESSO: O Baú foi registrado como **CERTA**!"));
        // The chest is saved in colon form with the name in lower case.
        assertTrue(session.config().contains("locations:\n- world:1:64:1:certa\n"));
    }

    @Test
    void keyGoesToOneOrAll() {
        // The lower-case bob still finds Bob.
        assertTrue(session.run("/crate key certa bob").contains("[Bob] Você recebeu 1x Chave **certa**!"));
        assertTrue(session.run("/crate key certa all 2").contains("para **todos** os 2 jogadores."));
        // Bob received 1 and then 2, so he holds 3; Ana got only the 2.
        assertTrue(session.run("Bob inventory").contains("0: TRIPWIRE_HOOK x3 \"Chave CERTA\" lore=[Use esta chave para abrir a, Crate: CERTA] +CRATE_KEY 1"));
        assertTrue(session.run("Ana inventory").contains("0: TRIPWIRE_HOOK x2"));
        // Ana reaches 2 plus 61, which is 63. The all 5 then takes Bob from 3 to 8.
        session.run("/crate key certa Ana 61", "/crate key certa all 5");
        assertTrue(session.run("Bob inventory").contains("0: TRIPWIRE_HOOK x8"));
        assertTrue(session.run("/crate key certa Zed").contains("Jogador 'Zed' não encontrado ou offline."));
        // A non-integer amount is rejected.
        assertTrue(session.run("/crate key certa Bob x").contains("Quantidade inválida. Use um número inteiro."));
        assertTrue(session.run("/crate key nada Bob").contains("A Crate 'nada' não existe no config.yml."));
    }

    @Test
    void openingUsesOneKeyAndGivesTheDrop() {
        crateOnChest();
        session.run("/crate key certa Bob 2");
        // Chance 100 makes DIAMOND certain, and its amount gives two.
        assertTrue(session.run("Bob right 1 64 1").contains("[Bob] Você abriu uma CERTA e ganhou DIAMOND!"));
        String inventory = session.run("Bob inventory");
        assertTrue(inventory.contains("0: TRIPWIRE_HOOK x1") && inventory.contains("1: DIAMOND x2"));
        // Slot 1 holds diamonds, so the held item is not a key.
        session.run("Bob hold 1");
        assertTrue(session.run("Bob right 1 64 1").contains("Você precisa da chave correta para abrir esta CERTA!"));
        // Four diamonds would mean a second prize was given without a key.
        assertFalse(session.run("Bob inventory").contains("DIAMOND x4"));
    }

    @Test
    void previewShowsChancesAndCancelsClicks() {
        crateOnChest();
        String out = session.run("Bob left 1 64 1");
        // The preview has 9 slots and shows each drop as a single item with its chance in the
        // lore.
        assertTrue(out.contains("[Bob] opens \"Drops da Crate - CERTA\" (9 slots)\n    0: DIAMOND x1 lore=[100.0% de chance]\n    1: DIRT x1 lore=[0.0% de chance]"));
        assertTrue(session.run("Bob click 1").contains("[Bob] click on slot 1 cancelled"));
    }
}
