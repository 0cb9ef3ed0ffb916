/*
 * Prints the arena list: a header with the arena count, an updater status line, one formatted line
 * per arena and a footer. For players, and only when a clickable text manager exists, each arena
 * line can be clicked to run "has join <name>"; other senders get plain text.
 */
package melvoria.commands.user;

import melvoria.Arena;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListCommand extends SubCommand {
	
	public ListCommand() {
		super(null, true, null);
	}

	@Override
	public boolean execute(MelvoRia plugin, Customization customize, CommandSender sender, String[] args) {
		sender.sendMessage(customize.list_top.replace("%arenas%", String.valueOf(Arena.arenaObjects.size())));
		// nextUpdate 0 shows 0; otherwise the remaining milliseconds become seconds, e.g. 150000
		// ms ahead gives 150s, and 150/60 shows 2m because integer division drops the remainder.
		long needUpdateTime = plugin.nextUpdate == 0 ? 0 : (plugin.nextUpdate - System.currentTimeMillis()) / 1000;
		sender.sendMessage(ChatColor.AQUA + "Updater running: " + ChatColor.GOLD + (plugin.updater != null) + ChatColor.AQUA + " | Next update: " + ChatColor.GOLD + needUpdateTime + "s "
				+ ChatColor.AQUA + "(" + ChatColor.LIGHT_PURPLE + (needUpdateTime / 60) + "m" + ChatColor.AQUA + ")");
		for (Arena arena : Arena.arenaObjects) {
			String text = customize.list_format.replace("%arena%", arena.name).replace("%state%", arena.state.text).replace("%players%", String.valueOf(arena.players.size()))
					.replace("%maxPlayers%", String.valueOf(arena.maxPlayers));
			// Console senders cannot receive clickable text, so they fall to the plain message.
			if (plugin.clickableTextManager != null && sender instanceof Player) {
				plugin.clickableTextManager.sendMessage((Player) sender, text + ChatColor.GRAY + " (点击加入)", "has join " + arena.name);
			} else {
				sender.sendMessage(text);
			}
		}
		sender.sendMessage(customize.list_bottom);
		return true;
	}

}
