/*
 * Force-starts a game. In bungee mode it changes the shared bungeeMode countdown instead of
 * starting a particular arena. Otherwise it resolves an arena, either named or the sender's own,
 * and starts it only from the STARTING state.
 */
package melvoria.commands.admin;

import melvoria.Arena;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StartCommand extends SubCommand
{

	public StartCommand()
	{
		super("melvoria.start", true, "<Arena>");
	}
	
	@Override
	public boolean execute(MelvoRia plugin, Customization customization, CommandSender sender, String[] args)
	{
		if (Config.getInstance().bungeeEnabled)
		{
			// While no arena has been selected, Seconds is set one past lock_votes_at, e.g. 11
			// when lock_votes_at is 10. Once an arena is selected, nothing is changed.
			if (plugin.bungeeMode.selectedArena == null)
			{
				plugin.bungeeMode.Seconds = plugin.bungeeMode.lock_votes_at + 1;
				sender.sendMessage(customization.prefix + ChatColor.GREEN + "成功! " + ChatColor.GOLD + "等待时间已被跳过!");
			}
			else
			{
				sender.sendMessage(customization.prefix + "游戏即将开始");
			}
		}
		else
		{
			Arena arena;

			if (args.length == 1)
			{
				// With no arena argument, the sender must be a player who is listed in
				// plugin.game, and their own arena is used.
				if (!(sender instanceof Player) || !plugin.game.contains(sender.getName()))
				{
					return false;
				}

				arena = plugin.playerData.get(sender.getName()).arena;
			}
			else
			{
				arena = Arena.valueOf(args[1]);
			}

			if (arena == null)
			{
				sender.sendMessage(customization.messages.get("unknown_arena"));
				return true;
			}
			
			if (!arena.state.equals(Arena.ArenaState.STARTING))
			{
				sender.sendMessage(customization.prefix + "房间现在无法强行启动！");
				return true;
			}

			// The lobby countdown is cancelled before startGame is called.
			arena.lobbyTimer.cancel();
			arena.startGame();
			sender.sendMessage(customization.prefix + ChatColor.GREEN + "成功! " + ChatColor.GOLD + "房间 " + ChatColor.YELLOW + arena.name + ChatColor.GOLD + " 被强制开始!");
		}
		
		return true;
	}
}
