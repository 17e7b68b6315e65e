/*
 * Handles /crate for operator players: the first argument picks a subcommand (create, delete, set,
 * remove, give, list), the rest is validated here and the work is handed to CrateManager, and
 * anything else prints the help. All crate state lives in the manager shared with the listener;
 * this class only parses input, checks that a crate type exists before acting, and reports results
 * in chat. Every path returns true, so Bukkit never falls back to the plugin.yml usage text.
 */
package com.garvitix.kumacrates.command;

import com.garvitix.kumacrates.CratesPlugin;
import com.garvitix.kumacrates.manager.CrateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CrateCommand implements CommandExecutor {

    private final CrateManager manager;
    /**
     * Used only to look up the target player by name for give.
     */
    private final CratesPlugin plugin;

    public CrateCommand(CrateManager manager, CratesPlugin plugin) {
        this.manager = manager;
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Non-players are refused before the cast below, which would otherwise throw
        // ClassCastException.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Apenas jogadores podem usar este comando.");
            return true;
        }

        Player player = (Player) sender;

        // Access depends on operator status alone; no permission node is checked.
        if (!player.isOp()) {
            player.sendMessage(ChatColor.RED + "Você não tem permissão para usar este comando.");
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lowercasing makes subcommand matching case-insensitive, e.g. SET and Set both reach the
        // set branch.
        String subCommand = args[0].toLowerCase();

        if (subCommand.equals("set")) {
            if (args.length < 2) {
                player.sendMessage(ChatColor.RED + "Uso: /crate set <nome_da_crate>");
                return true;
            }
            // Here the name is uppercased before it reaches the manager, e.g. 'vote' becomes
            // 'VOTE'.
            String crateName = args[1].toUpperCase();
            if (!manager.crateTypeExists(crateName)) {
                player.sendMessage(ChatColor.RED + "Erro: Tipo de Crate '" + crateName + "' não existe. Use /crate create.");
                return true;
            }
            manager.startSelection(player, crateName);
            return true;
        }

        if (subCommand.equals("remove")) {
            manager.startRemoval(player);
            return true;
        }

        if (subCommand.equals("give")) {
            // Needs name, target and amount, so '/crate give vote all 3' is the shortest valid
            // form with four args.
            if (args.length < 4) {
                player.sendMessage(ChatColor.RED + "Uso: /crate give <nome_da_crate> <player/all> <quantidade>");
                return true;
            }
            // Unlike set, the name goes to the manager in the case it was typed; only the chat
            // messages show it uppercased.
            String crateName = args[1];
            String targetString = args[2];
            int amount;
            try {
                // parseInt throws for non-digits or values outside the int range, e.g. '3x' or
                // '9999999999', and both end in this error message.
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.RED + "A quantidade deve ser um número válido.");
                return true;
            }

            if (!manager.crateTypeExists(crateName)) {
                player.sendMessage(ChatColor.RED + "Erro: Tipo de Crate '" + crateName.toUpperCase() + "' não existe.");
                return true;
            }

            // 'all' is matched ignoring case and checked before any player lookup.
            if (targetString.equalsIgnoreCase("all")) {
                // The returned count is used only in the confirmation text.
                int count = manager.giveCrateKeyToAll(crateName, amount);
                player.sendMessage(ChatColor.GREEN + "Você deu " + amount + " Chave(s) da Crate "
                        + crateName.toUpperCase() + " para " + count + " jogadores online.");
                return true;
            } else {
                // getPlayer only finds online players and may match a name prefix; null means
                // nobody matched.
                Player targetPlayer = plugin.getServer().getPlayer(targetString);
                if (targetPlayer == null) {
                    player.sendMessage(ChatColor.RED + "Erro: Jogador '" + targetString + "' não encontrado ou offline.");
                    return true;
                }
                manager.giveCrateKeyToPlayer(targetPlayer, crateName, amount);
                player.sendMessage(ChatColor.GREEN + "Você deu " + amount + " Chave(s) da Crate "
                        + crateName.toUpperCase() + " para o jogador " + targetPlayer.getName() + ".");
                targetPlayer.sendMessage(ChatColor.GREEN + "Você recebeu " + amount + " Chave(s) da Crate "
                        + crateName.toUpperCase() + " de um administrador.");
                return true;
            }
        }

        if (subCommand.equals("create")) {
            if (args.length < 4) {
                player.sendMessage(ChatColor.RED + "Uso: /crate create <nome_da_crate> <STATIC|ANIMATED> <item;quantidade;chance> ...");
                player.sendMessage(ChatColor.YELLOW + "Para drops adicionais, continue listando-os no comando.");
                return true;
            }

            // The new crate name is lowercased, so 'Vote' is checked and passed to the manager as
            // 'vote'.
            String crateName = args[1].toLowerCase();
            String typeString = args[2].toUpperCase();

            if (manager.crateTypeExists(crateName)) {
                player.sendMessage(ChatColor.RED + "Erro: A Crate '" + crateName.toUpperCase() + "' já existe.");
                return true;
            }

            CrateManager.CrateType type;
            try {
                // valueOf is case-sensitive, which is why typeString was uppercased: 'animated'
                // becomes ANIMATED, and any other word throws IllegalArgumentException.
                type = CrateManager.CrateType.valueOf(typeString);
            } catch (IllegalArgumentException e) {
                player.sendMessage(ChatColor.RED + "Tipo de Crate inválido. Use STATIC ou ANIMATED.");
                return true;
            }

            List<String> drops = new ArrayList<>();
            List<String> invalidDrops = new ArrayList<>();

            // Each argument from index 3 on is one drop spec, sorted into kept or ignored, so one
            // bad spec does not abort the rest.
            for (int i = 3; i < args.length; i++) {
                String dropString = args[i];
                String[] dropParts = dropString.split(";");
                // A spec must split on ';' into exactly three parts with a numeric third part:
                // '264:0;1;100.0' is kept, while '264:0;1' (two parts) and '264:0;1;high' are
                // ignored. Item and quantity parts are not checked here.
                if (dropParts.length == 3) {
                    try {
                        Double.parseDouble(dropParts[2]);
                        drops.add(dropString);
                    } catch (NumberFormatException e) {
                        invalidDrops.add(dropString);
                    }
                } else {
                    invalidDrops.add(dropString);
                }
            }

            // Nothing is created unless at least one spec survived.
            if (drops.isEmpty()) {
                player.sendMessage(ChatColor.RED + "Nenhum drop válido fornecido.");
                player.sendMessage(ChatColor.YELLOW + "Formato esperado: ID:Data;Quantidade;Chance (ex: 264:0;1;100.0)");
                return true;
            }

            // Specs are passed as raw strings, leaving their conversion into items to the manager.
            manager.createNewCrate(crateName, type, drops);

            player.sendMessage(ChatColor.GREEN + "Crate '" + crateName.toUpperCase() + "' do tipo " + type + " criada com sucesso com " + drops.size() + " drop(s)!");
            // Ignored specs are listed after the success message so the sender sees what was
            // skipped.
            if (!invalidDrops.isEmpty()) {
                player.sendMessage(ChatColor.YELLOW + "AVISO: Os seguintes drops foram ignorados por formato inválido ou chance não numérica: " + String.join(", ", invalidDrops));
            }
            return true;
        }

        if (subCommand.equals("delete")) {
            if (args.length < 2) {
                player.sendMessage(ChatColor.RED + "Uso: /crate delete <nome_da_crate>");
                return true;
            }

            // Lowercased as in create, so names created through that path are found.
            String crateName = args[1].toLowerCase();
            String upperCaseName = crateName.toUpperCase();

            if (!manager.crateTypeExists(crateName)) {
                player.sendMessage(ChatColor.RED + "Erro: Tipo de Crate '" + upperCaseName + "' não existe.");
                return true;
            }

            // Only the type definition is deleted; placed crate locations stay, as the warning
            // below tells the sender.
            manager.deleteCrateType(crateName);

            player.sendMessage(ChatColor.GREEN + "A Crate '" + upperCaseName + "' foi deletada do config.yml com sucesso!");
            player.sendMessage(ChatColor.YELLOW + "AVISO: Todas as localizações desta Crate no mundo permanecem até o próximo reinício/recarregamento ou uso do /crate remove.");
            return true;
        }

        if (subCommand.equals("list")) {
            Set<String> crateNames = manager.getAllCrateTypes();
            player.sendMessage(ChatColor.GRAY + "--- " + ChatColor.GOLD + "Crates Registradas" + ChatColor.GRAY + " ---");
            if (!crateNames.isEmpty()) {
                for (String name : crateNames) {
                    player.sendMessage(ChatColor.AQUA + " - " + name.toUpperCase());
                }
                player.sendMessage(ChatColor.GRAY + "--------------------------------------");
            } else {
                player.sendMessage(ChatColor.YELLOW + "Nenhuma Crate foi registrada ainda.");
            }
            return true;
        }

        // Any unrecognized subcommand ends here with the help text.
        sendHelp(player);
        return true;
    }

    private void sendHelp(Player player) {
        player.sendMessage(ChatColor.GRAY + "--- " + ChatColor.AQUA + "KumaCrates Comandos" + ChatColor.GRAY + " ---");
        player.sendMessage(ChatColor.YELLOW + "/crate create <nome> <static/animated> <item;quantidade;chance> <item;quantidade;chance> ..." + ChatColor.GRAY);
        player.sendMessage(ChatColor.YELLOW + "/crate delete <nome>" + ChatColor.GRAY);
        player.sendMessage(ChatColor.YELLOW + "/crate set <nome>" + ChatColor.GRAY);
        player.sendMessage(ChatColor.YELLOW + "/crate remove" + ChatColor.GRAY);
        player.sendMessage(ChatColor.YELLOW + "/crate give <nome> <player/all> <qtd>" + ChatColor.GRAY);
        player.sendMessage(ChatColor.YELLOW + "/crate list" + ChatColor.GRAY);
    }
}
