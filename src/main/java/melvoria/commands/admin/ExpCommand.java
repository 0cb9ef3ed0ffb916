/*
 * Adds to, subtracts from or sets an online player's experience, picked by args[1], with the
 * target in args[2] and the amount in args[3]. It then marks the player as having played, messages
 * both sides and recomputes their rank from the new total.
 */
package melvoria.commands.admin;

import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.PlayerData;
import melvoria.Rank;
import melvoria.commands.SubCommand;
import melvoria.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ExpCommand extends SubCommand {

    public ExpCommand() {
        super("melvoria.exp", true, "Add/Remove/Set <Player> <Amount>");
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customiz, CommandSender s, String[] args) {
        // A single check rejects too few arguments, an unknown mode or a non-numeric amount, and
        // returns false in each case.
        if (args.length < 4 || !(args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove") || args[1].equalsIgnoreCase("set")) || !Utils.isNumber(args[3]))
            return false;
        Player p_exp = Bukkit.getPlayer(args[2]);

        if (p_exp == null) {
            s.sendMessage(customiz.messages.get("no_player_found"));
            return true;
        }
        PlayerData data = plugin.playerData.get(p_exp.getName());
        String mode = args[1].toLowerCase();
        int exp_give = Integer.parseInt(args[3]);
        // Nothing clamps the result, so remove can leave a negative total.
        if (mode.equalsIgnoreCase("add"))
            data.playerExp += exp_give;
        else if (mode.equalsIgnoreCase("remove"))
            data.playerExp -= exp_give;
        else if (mode.equalsIgnoreCase("set"))
            data.playerExp = exp_give;
        data.played = true;
        s.sendMessage(customiz.prefix + "你成功修改了 " + ChatColor.YELLOW + p_exp.getName() + ChatColor.GOLD + " 经验值!");
        p_exp.sendMessage(customiz.messages.get("exp_modified"));
        // Ranks are ordered by required exp; keep the highest one reached
        for (Rank r : Rank.ranks) {
            // The loop stops at the first rank not yet reached. With ranks at 0, 100 and 500 and a
            // total of 250, rank ends as the 100 rank; if the total is below even the first
            // requirement, the old rank stays.
            if (data.playerExp < r.requiredExp)
                break;
            data.rank = r;
        }
        return true;
    }


}
