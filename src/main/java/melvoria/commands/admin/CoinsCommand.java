/*
 * Adds, removes or sets the coin balance of an online player, then messages both the sender and
 * that player.
 */
package melvoria.commands.admin;

import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.PlayerData;
import melvoria.commands.SubCommand;
import melvoria.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CoinsCommand extends SubCommand {

    public CoinsCommand(){
        super("melvoria.coins",true,"Add/Remove/Set <Player> <Amount>");
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customization, CommandSender sender, String[] args) {

        // The expected form is coins <add|remove|set> <player> <amount>. The method is matched
        // ignoring case, and the amount must pass Utils.isNumber. Any mismatch returns false so
        // the usage is shown.
        if(args.length < 4 || !(args[1].equalsIgnoreCase("add") ||args[1].equalsIgnoreCase("remove") ||args[1].equalsIgnoreCase("set")) || !Utils.isNumber(args[3])) return false;

        // Bukkit.getPlayer finds only online players, so an offline name gets no_player_found.
        Player player = Bukkit.getPlayer(args[2]);

        if(player == null){
            sender.sendMessage(customization.messages.get("no_player_found"));
            return true;
        }

        // The record is looked up by the player's current name, and each coin call also receives
        // the Player itself.
        PlayerData playerData = plugin.playerData.get(player.getName());

        String method = args[1].toLowerCase();
        int coins = Integer.parseInt(args[3]);

        if(method.equalsIgnoreCase("add")) playerData.addCoins(player,coins);
        else if(method.equalsIgnoreCase("remove")) playerData.removeCoins(player,coins);
        else if(method.equalsIgnoreCase("set")) playerData.setCoins(player,coins);

        // Set after each of the three methods, including a set to the same value.
        playerData.played = true;

        sender.sendMessage(customization.prefix+"你成功修改了"+ChatColor.YELLOW+player.getName()+ChatColor.GOLD+" 游戏币!");
        player.sendMessage(customization.messages.get("coins_modified"));
        return true;
    }
}
