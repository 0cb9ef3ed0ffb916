/*
 * Sets the numeric modifier on an online player's cached data, marks that data as played, and
 * notifies both the target player and the sender. Offline names get the no-player message.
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

public class SetModifierCommand extends SubCommand
{
	
	public SetModifierCommand()
	{
		super("melvoria.setmodifier", true, "<Player> <Modifier>");
	}
	
	@Override
	public boolean execute(MelvoRia plugin, Customization customization, CommandSender sender, String[] args)
	{
		// The modifier text must pass Utils.isNumber before it is parsed with parseInt below.
		if (args.length < 3 || !Utils.isNumber(args[2]))
			return false;
		
		Player player = Bukkit.getPlayer(args[1]);
		
		if (player == null)
		{
			sender.sendMessage(customization.messages.get("no_player_found"));
			return true;
		}
		
		// The lookup uses the name as reported by the online player rather than as typed, so
		// letter case in the argument does not matter here.
		PlayerData data = plugin.playerData.get(player.getName());
		data.modifier = Integer.parseInt(args[2]);
		data.played = true;

		player.sendMessage(customization.messages.get("modifier_changed"));
		sender.sendMessage(customization.prefix + "你成功修改了 " + ChatColor.YELLOW + player.getName() + ChatColor.GOLD + " 游戏币/经验 modifier!");

		return true;
	}
}
