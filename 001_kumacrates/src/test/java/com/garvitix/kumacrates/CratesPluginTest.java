/*
 * Drives the crate plugin end to end through a ConsoleSession, which takes scripted lines such as
 * player commands, clicks, block placements and waits, and returns the text they produced. Each
 * test starts a fresh session in a JUnit temporary folder with null as the config. Ana is an
 * operator, Bob is not, a chest stands at 1 64 1 and stone at 2 64 1. Crates are built with /crate
 * create and set and then exercised by clicks, and config() returns the saved YAML so tests can
 * check what was persisted. A few tests call CrateManager directly for the weighted draw, item
 * parsing and key checks.
 */
package com.garvitix.kumacrates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvitix.kumacrates.manager.CrateManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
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
        session = new ConsoleSession(folder, null);
        // The chest is the block that gets registered as a crate, and the stone is the
        // non-container block most tests click to get the rejection paths.
        session.run("join Ana op", "join Bob", "place 1 64 1 CHEST", "place 2 64 1 STONE");
    }

    /** Ana creates a crate of the type and registers it on the chest at 1 64 1. */
    private void crateOnChest(String type, String... drops) {
        // Order matters: create writes the crate, set arms Ana's selection mode, and the
        // right-click on the chest registers it. The name is always raro, so callers only vary the
        // type and the drops.
        session.run("Ana /crate create raro " + type + " " + String.join(" ", drops), "Ana /crate set raro", "Ana right 1 64 1");
    }

    private CrateManager manager() {
        // Builds a new CrateManager bound to the running plugin instead of asking the plugin for
        // one, so direct calls run on a separate manager instance.
        return new CrateManager((CratesPlugin) session.plugin());
    }

    @Test
    void startRegistersEnchantmentCommandAndListenerAndLogs() throws Exception {
        assertTrue(session.sinceStart().contains("[INFO] [KumaCrates] KumaCrates ativado com sucesso!"));
        assertNotNull(Enchantment.getByName("CRATE_KEY"));
        // With no crates, the saved config holds an empty crate_types map.
        assertTrue(session.config().contains("crate_types: {}"));
        assertTrue(session.run("Ana /crate list").contains("Nenhuma Crate foi registrada ainda."));
        crateOnChest("STATIC", "DIAMOND;1;100");
        // Left-clicking a registered crate is cancelled even for the operator.
        assertTrue(session.run("Ana left 1 64 1").contains("[Ana] left-click cancelled"));
        assertTrue(session.run("stop").contains("KumaCrates desativado."));
    }

    @Test
    void helpAndWhoMayUseTheCommand() {
        // A bare /crate and an unknown subcommand both print the help.
        assertTrue(session.run("Ana /crate").contains("[Ana] /crate give <nome> <player/all> <qtd>"));
        assertTrue(session.run("Ana /crate foo").contains("[Ana] /crate list"));
        // The console gets the players-only message even for list, while non-op Bob gets the
        // permission message.
        assertTrue(session.run("/crate list").contains("[console] Apenas jogadores podem usar este comando."));
        assertTrue(session.run("Bob /crate list").contains("[Bob] Você não tem permissão para usar este comando."));
    }

    @Test
    void createWritesValidDropsAndListsInvalidOnes() throws Exception {
        // The lower-case type is accepted. Of the three drop tokens only DIAMOND;1;50 parses:
        // 264:0;2;x has a non-numeric chance, and bad;1 has just two fields.
        String out = session.run("Ana /crate create Raro animated DIAMOND;1;50 264:0;2;x bad;1");
        assertTrue(out.contains("Crate 'RARO' do tipo ANIMATED criada com sucesso com 1 drop(s)!"));
        assertTrue(out.contains("ignorados por formato inválido ou chance não numérica: 264:0;2;x, bad;1"));
        // The crate is saved under a lower-case key, with an upper-case type and the drop strings
        // kept as typed.
        assertTrue(session.config().contains("raro:\n    type: ANIMATED\n    drops:\n    - DIAMOND;1;50\n"));
        // Names compare ignoring case, and the duplicate error is reported even though foo is also
        // an invalid type.
        assertTrue(session.run("Ana /crate create RARO foo x;1;1").contains("Erro: A Crate 'RARO' já existe."));
        assertTrue(session.run("Ana /crate create outra foo DIAMOND;1;1").contains("Tipo de Crate inválido. Use STATIC ou ANIMATED."));
        // When no drop parses, nothing is written, as the next assert checks.
        assertTrue(session.run("Ana /crate create outra STATIC bad;1").contains("Nenhum drop válido fornecido."));
        assertFalse(session.config().contains("outra"));
    }

    @Test
    void deleteAndList() throws Exception {
        session.run("Ana /crate create raro STATIC DIAMOND;1;1", "Ana /crate create comum STATIC DIRT;1;1");
        String out = session.run("Ana /crate delete RARO", "Ana /crate list");
        assertTrue(out.contains("A Crate 'RARO' foi deletada do config.yml com sucesso!"));
        // List prints the remaining names in upper case with a leading dash.
        assertTrue(out.contains("[Ana]  - COMUM") && !out.contains(" - RARO"));
        assertFalse(session.config().contains("raro"));
        assertTrue(session.run("Ana /crate delete raro").contains("Erro: Tipo de Crate 'RARO' não existe."));
    }

    @Test
    void setRegistersAContainerOnly() throws Exception {
        // A furnace is placed to show that a container other than a chest is accepted.
        session.run("place 3 64 1 FURNACE", "Ana /crate create raro STATIC DIAMOND;1;1", "Ana /crate set raro");
        // Stone is rejected, but selection mode stays armed: the next click succeeds without
        // issuing set again.
        assertTrue(session.run("Ana right 2 64 1").contains("Você deve clicar em um Baú (ou contêiner compatível)"));
        assertTrue(session.run("Ana right 3 64 1").contains("SUCESSO: O Baú foi registrado como **RARO**!"));
        // Locations are keyed as world;x;y;z with semicolons, and the stored name is upper case.
        assertTrue(session.config().contains("world;3;64;1:\n    name: RARO"));
        // A right-click on no block ends selection mode.
        assertTrue(session.run("Ana /crate set raro", "Ana right").contains("Modo de seleção cancelado."));
        // An unregistered chest leaves the right-click alone.
        assertTrue(session.run("Ana right 1 64 1").contains("[Ana] right-click not cancelled"));
        assertTrue(session.run("Ana /crate set nada").contains("Erro: Tipo de Crate 'NADA' não existe."));
    }

    @Test
    void removeUnregistersACrate() throws Exception {
        crateOnChest("STATIC", "DIAMOND;1;1");
        session.run("Ana /crate remove");
        // A click on a non-crate block reports an error but keeps remove mode on, because the next
        // click still unregisters.
        assertTrue(session.run("Ana right 2 64 1").contains("Erro: Este bloco não é uma Crate registrada."));
        assertTrue(session.run("Ana right 1 64 1").contains("SUCESSO: A Crate **RARO** foi desregistrada!"));
        assertFalse(session.config().contains("world;1;64;1"));
        // Once unregistered, the chest is no longer protected from damage.
        assertTrue(session.run("Ana damage 1 64 1").contains("damage not cancelled"));
    }

    @Test
    void giveHandsOutKeysAndDropsWhatDoesNotFit() {
        session.run("Ana /crate create raro STATIC DIAMOND;1;1");
        // Bo resolves to Bob, so a partial player name is enough.
        assertTrue(session.run("Ana /crate give raro Bo 2").contains("[Bob] Você recebeu 2 Chave(s) da Crate RARO de um administrador."));
        // The key is a tripwire hook whose second lore line, KEY-ID:RARO, carries the crate name.
        assertTrue(session.run("Bob inventory").contains("0: TRIPWIRE_HOOK x2 \"Chave da Crate RARO\" lore=[Use esta chave para abrir a RARO Crate!, KEY-ID:RARO]"));
        // 2304 is 36 stacks of 64, which fills every slot of Ana's inventory so her key cannot
        // fit.
        session.run("give Ana STONE 2304");
        String out = session.run("Ana /crate give raro all 1");
        assertTrue(out.contains("para 2 jogadores online."));
        // Ana's key that did not fit is dropped into the world and she is told so, while Bob
        // receives his normally.
        assertTrue(out.contains("[world] dropped TRIPWIRE_HOOK x1 \"Chave da Crate RARO\""));
        assertTrue(out.contains("[Ana] Seu inventário estava cheio! A Chave RARO foi dropada no chão perto de você."));
        assertTrue(session.run("Ana /crate give raro Zed 1").contains("Erro: Jogador 'Zed' não encontrado ou offline."));
        // A non-numeric amount is rejected with its own message.
        assertTrue(session.run("Ana /crate give raro Bob x").contains("A quantidade deve ser um número válido."));
        assertTrue(session.run("Ana /crate give nada Bob 1").contains("Erro: Tipo de Crate 'NADA' não existe."));
    }

    @Test
    void staticCrateUsesOneKeyAndGivesTheDrop() {
        crateOnChest("STATIC", "DIAMOND;3;100");
        session.run("Ana /crate give raro Bob 2");
        // The only drop has chance 100, so the result is fixed, and its amount field gives three
        // diamonds.
        assertTrue(session.run("Bob right 1 64 1").contains("[Bob] Você abriu a RARO e recebeu: DIAMOND!"));
        String inventory = session.run("Bob inventory");
        // One of the two keys is used: the remaining key stays in slot 0 and the prize goes to
        // slot 1.
        assertTrue(inventory.contains("0: TRIPWIRE_HOOK x1") && inventory.contains("1: DIAMOND x3"));
        // After this, slot 0 holds the raro key, slot 1 the diamonds and slot 2 the outra key, so
        // hold 2 selects a key for the wrong crate.
        session.run("Ana /crate create outra STATIC DIRT;1;1", "Ana /crate give outra Bob 1", "Bob hold 2");
        assertTrue(session.run("Bob right 1 64 1").contains("Você precisa da chave correta para abrir esta RARO!"));
    }

    @Test
    void animatedCrateSpinsAndGivesTheDropItShows() {
        // DIRT has weight 0, so the spin must land on DIAMOND and the later asserts are
        // deterministic.
        crateOnChest("ANIMATED", "DIAMOND;1;100", "DIRT;1;0");
        session.run("Ana /crate give raro Bob 2");
        assertTrue(session.run("Bob right 1 64 1").contains("[Bob] opens \"Sorteando RARO\" (27 slots)"));
        // Clicks inside the spin window are cancelled.
        assertTrue(session.run("Bob click 10").contains("[Bob] click on slot 10 cancelled"));
        String closing = session.run("Bob close");
        // Closing during the spin is refused, and the window is not reopened in the same tick.
        assertTrue(closing.contains("[Bob] Você não pode fechar o baú durante o sorteio!") && !closing.contains("opens"));
        // One tick later the window is opened again.
        assertTrue(session.run("wait 1").contains("[Bob] opens \"Sorteando RARO\""));
        // A second crate cannot be started while one is still spinning.
        assertTrue(session.run("Bob right 1 64 1").contains("[Bob] Você já tem uma Crate aberta em sorteio!"));
        // 600 ticks cover the whole spin. They produce tick sounds, a final sound, the reward
        // message, and closing the window as the very last output.
        String spin = session.run("wait 600");
        assertTrue(spin.contains("[Bob] sound NOTE_PLING") && spin.contains("[Bob] sound NOTE_BASS") && spin.contains("[Bob] sound LEVEL_UP"));
        assertTrue(spin.contains("[Bob] Você abriu a RARO e recebeu: DIAMOND!"));
        assertTrue(spin.endsWith("[Bob] closes \"Sorteando RARO\"" + System.lineSeparator()));
        // Slot 0 still holds the second key, so the diamond lands in slot 1.
        assertTrue(session.run("Bob inventory").contains("1: DIAMOND x1"));
    }

    @Test
    void leftClickOpensTheBorderedPreview() {
        crateOnChest("STATIC", "DIAMOND;1;1", "DIRT;2;1", "STONE;3;1");
        String out = session.run("Bob left 1 64 1");
        // Three drops give a 36-slot preview.
        assertTrue(out.contains("[Bob] opens \"Drops da Crate - RARO\" (36 slots)"));
        // The items sit in slots 12, 13 and 21, and glass panes such as 11 and 14 surround them.
        // The absence of a slot 22 line means that slot is empty.
        assertTrue(out.contains("    12: DIAMOND x1\n") && out.contains("    13: DIRT x2\n") && out.contains("    21: STONE x3\n"));
        assertTrue(out.contains("    11: STAINED_GLASS_PANE") && out.contains("    14: STAINED_GLASS_PANE") && !out.contains("    22:"));
        assertTrue(session.run("Bob click 12").contains("[Bob] click on slot 12 cancelled"));
        // Twenty-one drops need a larger window: the preview grows to 54 slots and fills as far as
        // slot 39.
        session.run("place 3 64 1 CHEST", "Ana /crate create muitos STATIC " + String.join(" ", Collections.nCopies(21, "DIAMOND;1;1")),
                "Ana /crate set muitos", "Ana right 3 64 1");
        out = session.run("Bob left 3 64 1");
        assertTrue(out.contains("[Bob] opens \"Drops da Crate - MUITOS\" (54 slots)") && out.contains("    39: DIAMOND x1\n"));
    }

    @Test
    void crateIsProtectedAndKeysWorkOnlyOnCrates() {
        crateOnChest("STATIC", "DIAMOND;1;1");
        session.run("Ana /crate give raro Bob 1");
        // Bob holds a key. Damaging the crate is cancelled, and so is using the key on stone or on
        // air, and the key is not consumed.
        assertTrue(session.run("Bob damage 1 64 1").contains("[Bob] damage cancelled"));
        assertTrue(session.run("Bob right 2 64 1").contains("[Bob] right-click cancelled"));
        assertTrue(session.run("Bob right").contains("[Bob] right-click cancelled"));
        assertTrue(session.run("Bob inventory").contains("0: TRIPWIRE_HOOK x1"));
    }

    @Test
    void weightedPickSkipsBadEntriesAndFallsBackToDiamond() {
        // DIRT has weight 0 and STONE weight 100, so every one of the 50 draws must be two STONE.
        session.run("Ana /crate create pesos STATIC DIRT;1;0 STONE;2;100");
        CrateManager manager = manager();
        // Both entries are invalid, one with a non-numeric chance and one missing a field, so ruim
        // has no usable drop.
        manager.createNewCrate("ruim", CrateManager.CrateType.STATIC, Arrays.asList("DIRT;1;x", "GLASS;1"));
        for (int i = 0; i < 50; i++) {
            ItemStack drop = manager.getRandomDrop("PESOS");
            assertEquals(Material.STONE, drop.getType());
            assertEquals(2, drop.getAmount());
        }
        // With no valid drop, the draw falls back to a diamond.
        assertEquals(Material.DIAMOND, manager.getRandomDrop("ruim").getType());
        // The zero-weight drop stays in the list even though it is never drawn.
        assertEquals(2, manager.getAllDrops("pesos").size());
    }

    @Test
    void resolveItemReadsIdNameAndData() {
        CrateManager manager = manager();
        // Id 264 with data 7 gives a diamond with durability 7 and the requested amount.
        ItemStack byId = manager.resolveItem("264:7", 2);
        assertEquals(Arrays.asList(Material.DIAMOND, 2, (short) 7), Arrays.asList(byId.getType(), byId.getAmount(), byId.getDurability()));
        // The name matches ignoring case, and a non-numeric data part falls back to 0.
        ItemStack byName = manager.resolveItem("diamond:x", 1);
        assertEquals(Arrays.asList(Material.DIAMOND, (short) 0), Arrays.asList(byName.getType(), byName.getDurability()));
        // Id 0, which is AIR in the stub's table, and an unknown name both give null.
        assertNull(manager.resolveItem("0", 1));
        assertNull(manager.resolveItem("PEDRA", 1));
        assertNull(manager.resolveItem("", 1));
    }

    @Test
    void keyCheckReadsTheKeyIdLine() {
        CrateManager manager = manager();
        ItemStack key = manager.getCrateKey("raro");
        // The crate name compares ignoring case. TEMPCANCEL is accepted for any real key but not
        // for a plain hook, and a non-hook item never counts as a key.
        assertTrue(manager.isCrateKey(key, "Raro"));
        assertFalse(manager.isCrateKey(key, "outra"));
        assertTrue(manager.isCrateKey(key, "TEMPCANCEL"));
        assertFalse(manager.isCrateKey(new ItemStack(Material.TRIPWIRE_HOOK), "TEMPCANCEL"));
        assertFalse(manager.isCrateKey(new ItemStack(Material.DIAMOND), "raro"));
    }
}
