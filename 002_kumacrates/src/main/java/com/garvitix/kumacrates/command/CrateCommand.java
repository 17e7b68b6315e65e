/*
 * Handles the /crate admin command. It checks the kumacrates.admin permission, reads the
 * subcommand from the first argument and passes it to a matching handler, which validates the
 * arguments and calls the shared CrateManager. Crate names are checked against the manager's drop
 * map in lowercase, so lookups ignore case, but the name is passed on to the manager as the sender
 * typed it. The set and remove handlers only switch a player into a selection or removal mode in
 * the manager; the chest itself is registered or removed later, when that player right-clicks a
 * block. Every path returns true, so Bukkit never prints the command's usage line.
 */
package com.garvitix.kumacrates.command;

import com.garvitix.kumacrates.manager.CrateManager;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps no state of its own; every mode, location and drop list lives in the manager.
 */
public class CrateCommand implements CommandExecutor {

    private final CrateManager manager;

    public CrateCommand(CrateManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Permission is checked before any argument parsing. Senders without kumacrates.admin get
        // only this message, even for the read-only list subcommand.
        if (!sender.hasPermission("kumacrates.admin")) {
            sender.sendMessage(ChatColor.RED + "Você não tem permissão para usar este comando.");
            return true;
        }

        if (args.length < 1) {
            sendHelp(sender);
            return true;
        }

        // Lowercased so that KEY, Key and key all reach the same case; the other arguments keep
        // their case.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "key":
                return handleKey(sender, args);
            case "set":
                return handleSet(sender, args);
            case "create":
                return handleCreate(sender, args);
            case "remove":
                return handleRemove(sender);
            case "list":
                return handleList(sender); // Subcomando /crate list
            // Unknown subcommands fall back to the help text rather than an error.
            default:
                sendHelp(sender);
                return true;
        }
    }

    // --- Handlers de Subcomandos ---

    private boolean handleList(CommandSender sender) {
        Set<String> crateNames = manager.listCrates();

        sender.sendMessage(ChatColor.YELLOW + "--- Crates Registradas (" + crateNames.size() + ") ---");
        if (crateNames.isEmpty()) {
            sender.sendMessage(ChatColor.GRAY + "Nenhuma Crate configurada no momento.");
        } else {
            // The separator resets the color for every name. For the names {a, b} the result is
            // "a" + GRAY + ", " + AQUA + "b", and the leading AQUA below colors the first name.
            String list = String.join(ChatColor.GRAY + ", " + ChatColor.AQUA, crateNames);
            sender.sendMessage(ChatColor.AQUA + list);
        }
        return true;
    }

    private boolean handleRemove(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Apenas jogadores podem usar o comando /crate remove.");
            return true;
        }

        Player player = (Player) sender;
        // The mode is read back after the call rather than assumed. The reply then matches the
        // manager's state, whether the call turned removal on or off.
        manager.setRemovalMode(player);

        if (manager.isPlayerRemoving(player)) {
            player.sendMessage(ChatColor.YELLOW + "Modo de remoção ativado! Clique com o **botão direito** no Baú Crate para desregistrá-lo.");
            player.sendMessage(ChatColor.YELLOW + "Clique novamente com o direito em qualquer lugar ou use /crate remove para cancelar.");
        } else {
            player.sendMessage(ChatColor.GREEN + "Modo de remoção cancelado.");
        }

        return true;
    }

    private boolean handleCreate(CommandSender sender, String[] args) {
        // At least a name and one drop definition are needed: /crate create Gems DIAMOND;1;15.0
        // has three arguments.
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Uso correto: /crate create <NomeDaCrate> <item;quantidade;chance> [item;quantidade;chance]...");
            return true;
        }

        String crateName = args[1];

        // Validação simples: Garante que a crate não existe antes de tentar criá-la
        if (manager.getCrateDrops().containsKey(crateName.toLowerCase())) {
            sender.sendMessage(ChatColor.RED + "Erro: A Crate '" + crateName + "' já existe na configuração.");
            return true;
        }

        // Each space-separated token from index 2 onward becomes one definition. For example,
        // [create, Gems, DIAMOND;1;15.0, GOLD_INGOT;3;40] gives two definitions.
        String dropString = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        List<String> dropDefinitions = Arrays.asList(dropString.split(" "));

        // An IllegalArgumentException is treated as a bad definition: its message is shown along
        // with the expected format. Any other exception gets only a generic message.
        try {
            manager.createCrateFromCommand(crateName, dropDefinitions);

            // The reported count is the number of tokens given, not a value returned by the
            // manager.
            sender.sendMessage(ChatColor.GREEN + "SUCESSO: A Crate **" + crateName + "** foi criada com sucesso e carregada com " + dropDefinitions.size() + " drops.");

        } catch (IllegalArgumentException e) {
            sender.sendMessage(ChatColor.RED + "Erro na definição dos drops: " + e.getMessage());
            sender.sendMessage(ChatColor.YELLOW + "Formato esperado: material;quantidade;chance (ex: DIAMOND;1;15.0)");
        } catch (Exception e) {
            sender.sendMessage(ChatColor.RED + "Erro desconhecido ao criar a Crate.");
        }

        return true;
    }

    private boolean handleSet(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Apenas jogadores podem usar o comando /crate set.");
            return true;
        }

        Player player = (Player) sender;

        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Uso correto: /crate set <NomeDaCrate>");
            // Shows the names the existence check below compares against, so the admin can retry
            // with one of them.
            player.sendMessage(ChatColor.YELLOW + "Nomes disponíveis (config.yml): " + manager.getCrateDrops().keySet().toString());
            return true;
        }

        String crateName = args[1];

        // Validação: Garante que a crate existe no config.yml antes de rastrear.
        if (!manager.getCrateDrops().containsKey(crateName.toLowerCase())) {
            player.sendMessage(ChatColor.RED + "Erro: A Crate '" + crateName + "' não está definida no config.yml.");
            return true;
        }

        // Ativa o modo de seleção no Manager e informa o jogador
        manager.setSelectionMode(player, crateName);

        player.sendMessage(ChatColor.GREEN + "Modo de seleção ativado! Clique com o **botão direito** em um Baú para registrá-lo como Crate: " + args[1]);
        player.sendMessage(ChatColor.YELLOW + "Clique novamente com o direito em qualquer lugar ou use /crate set para cancelar.");

        return true;
    }

    private boolean handleKey(CommandSender sender, String[] args) {
        // Needs a crate name and a target. The amount defaults to 1 and is replaced only when a
        // fourth argument parses as an int; for example, /crate key gold all 5 gives 5.
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Uso correto: /crate key <nome> <jogador | all> [quantidade]");
            return true;
        }

        String crateName = args[1];
        String targetName = args[2];
        int amount = 1;

        // Tenta ler a quantidade
        if (args.length > 3) {
            try {
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Quantidade inválida. Use um número inteiro.");
                return true;
            }
        }

        // This check runs after the amount is parsed, so a bad number is reported even when the
        // crate does not exist.
        if (!manager.getCrateDrops().containsKey(crateName.toLowerCase())) {
            sender.sendMessage(ChatColor.RED + "A Crate '" + crateName + "' não existe no config.yml.");
            return true;
        }

        // Cria o item de chave da crate
        ItemStack key = manager.createCrateKey(crateName);

        // "all" is matched before any player lookup, so a player actually named all cannot be
        // targeted by name.
        if (targetName.equalsIgnoreCase("all")) {
            int given = 0;

            // Define a quantidade do item para o que foi solicitado
            key.setAmount(amount);

            for (Player p : Bukkit.getOnlinePlayers()) {
                // One ItemStack is reused for the whole loop, so each player gets a clone. given
                // counts the players online during the loop; with nobody online, the sender still
                // sees a success message with 0.
                p.getInventory().addItem(key.clone()); // Adiciona o item com a quantidade correta
                p.sendMessage(ChatColor.GREEN + "Você recebeu " + amount + "x Chave **" + crateName + ChatColor.GREEN + "**!");
                given++;
            }
            sender.sendMessage(ChatColor.GREEN + "Você deu " + amount + "x Chave **" + crateName + "** para **todos** os " + given + " jogadores.");
            return true;
        }

        // Bukkit.getPlayer resolves only online players, so an offline name ends in the null
        // branch.
        Player target = Bukkit.getPlayer(targetName);

        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Jogador '" + targetName + "' não encontrado ou offline.");
            return true;
        }

        // Define a quantidade do item para o que foi solicitado
        key.setAmount(amount);

        // Adiciona o item de chave ao jogador
        target.getInventory().addItem(key);
        target.sendMessage(ChatColor.GREEN + "Você recebeu " + amount + "x Chave **" + crateName + ChatColor.GREEN + "**!");
        sender.sendMessage(ChatColor.GREEN + "Você deu " + amount + "x Chave **" + crateName + "** para **" + target.getName() + "**.");

        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "--- Comandos KumaCrates ---");
        sender.sendMessage(ChatColor.YELLOW + "/crate set <nome> - Registra um Baú como Crate.");
        sender.sendMessage(ChatColor.YELLOW + "/crate key <nome> <jogador | all> [quant]");
        sender.sendMessage(ChatColor.YELLOW + "/crate create <nome> <item;quant;chance>... - Cria um novo kit de drops.");
        sender.sendMessage(ChatColor.YELLOW + "/crate list - Lista todas as crates configuradas.");
        sender.sendMessage(ChatColor.YELLOW + "/crate remove - Entra no modo de remoção de Crate (clique direito no baú).");
    }
}
