/*
 * Handles the /crate admin command: a permission check gates everything, then the first argument
 * picks a subcommand. 'set' checks a crate name against the manager's drop table and puts the
 * calling player into selection mode, leaving the actual chest registration to a later block
 * click. 'key' builds a key item through the manager and gives it to one online player or to every
 * online player. Crate names are checked in lowercase against the drop table's keys, while the
 * name exactly as typed is what gets passed on to the manager.
 */
package com.garvitix.kumacrates.command;

import com.garvitix.kumacrates.manager.CrateManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CrateCommand implements CommandExecutor {

    private final CrateManager manager;

    public CrateCommand(CrateManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The permission check comes before any argument handling, so a sender without
        // kumacrates.admin only ever sees the denial message, even for a bare /crate.
        if (!sender.hasPermission("kumacrates.admin")) {
            sender.sendMessage(ChatColor.RED + "Você não tem permissão para usar este comando.");
            // Every branch returns true, which tells Bukkit the command was handled, so it never
            // prints the usage text from plugin.yml; problems are reported through the messages
            // sent here instead.
            return true;
        }

        if (args.length < 1) {
            sendHelp(sender);
            return true;
        }

        // Subcommand matching ignores case, so 'KEY' reaches handleKey; an unknown word shows the
        // help text.
        switch (args[0].toLowerCase()) {
            case "set":
                return handleSet(sender, args);

            case "key":
                return handleKey(sender, args);

            default:
                sendHelp(sender);
                return true;
        }
    }

    // --- SUBCOMANDO /crate set <nome> ---
    private boolean handleSet(CommandSender sender, String[] args) {
        // Selection mode is tied to a Player, so console and other non-player senders are rejected
        // before any argument check.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Apenas jogadores podem usar o comando /crate set.");
            return true;
        }
        Player player = (Player) sender;

        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Uso correto: /crate set <NomeDaCrate>");
            player.sendMessage(ChatColor.YELLOW + "Nomes disponíveis (config.yml): " + manager.getCrateDrops().keySet().toString());
            return true;
        }

        String crateName = args[1];

        // The lookup lowercases the name, so the drop table is expected to use lowercase keys. For
        // example, '/crate set Rare' matches the key 'rare', yet 'Rare' is what setSelectionMode
        // receives.
        if (!manager.getCrateDrops().containsKey(crateName.toLowerCase())) {
            player.sendMessage(ChatColor.RED + "Erro: A Crate '" + crateName + "' não está definida no config.yml.");
            return true;
        }

        // Ativar modo de seleção no CrateManager
        manager.setSelectionMode(player, crateName);
        player.sendMessage(ChatColor.GREEN + "Modo de seleção ativado! Clique com o **botão direito** em um Baú para registrá-lo como Crate: " + args[1]);
        player.sendMessage(ChatColor.YELLOW + "Clique novamente com o direito em qualquer lugar ou use /crate set para cancelar.");
        return true;
    }

    // --- SUBCOMANDO /crate key <nome> <jogador | all> [quantidade] ---
    private boolean handleKey(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Uso correto: /crate key <nome> <jogador | all> [quantidade]");
            return true;
        }

        String crateName = args[1];
        String targetName = args[2];
        int amount = 1;
        
        if (args.length > 3) {
            try {
                // Any integer is accepted here, including 0 or negative values. A non-numeric
                // value such as 'five' stops with an error before the crate name is checked.
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Quantidade inválida. Use um número inteiro.");
                return true;
            }
        }

        if (!manager.getCrateDrops().containsKey(crateName.toLowerCase())) {
            sender.sendMessage(ChatColor.RED + "A Crate '" + crateName + "' não existe no config.yml.");
            return true;
        }

        // A single key stack is built once; in the all branch each recipient gets a copy, since
        // addItem may change the amount of the stack it is given.
        ItemStack key = manager.createCrateKey(crateName);
        // The amount is set once on the template, so '/crate key rare all 3' gives each recipient
        // one stack of 3.
        key.setAmount(amount);

        if (targetName.equalsIgnoreCase("all")) {
            int given = 0;
            // given counts the online players reached, so with nobody online the sender is told
            // that 0 players received keys.
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.getInventory().addItem(key.clone());
                p.sendMessage(ChatColor.GREEN + "Você recebeu " + amount + "x Chave **" + crateName + ChatColor.GREEN + "**!");
                given++;
            }
            sender.sendMessage(ChatColor.GREEN + "Você deu " + amount + "x Chave **" + crateName + "** para **todos** os " + given + " jogadores.");
        } else {
            // Usar Bukkit.getPlayer() para encontrar o alvo online
            Player target = Bukkit.getPlayer(targetName);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Jogador '" + targetName + "' não encontrado ou offline.");
                return true;
            }
            // Only one recipient exists in this branch, so the template stack itself is handed
            // over without cloning.
            target.getInventory().addItem(key);
            target.sendMessage(ChatColor.GREEN + "Você recebeu " + amount + "x Chave **" + crateName + ChatColor.GREEN + "**!");
            sender.sendMessage(ChatColor.GREEN + "Você deu " + amount + "x Chave **" + crateName + "** para **" + target.getName() + "**.");
        }
        return true;
    }
    
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "--- Comandos KumaCrates ---");
        sender.sendMessage(ChatColor.YELLOW + "/crate set <nome> - Registra um Baú como Crate.");
        sender.sendMessage(ChatColor.YELLOW + "/crate key <nome> <jogador | all> [quant]");
    }
}
