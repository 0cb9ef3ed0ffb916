/*
 * Records one of four named spawn points for an arena at the sending player's position. It updates
 * the matching field on the Arena object, writes block coordinates under the arena's section of
 * arenas.yml, saves that file, and then calls updateArenaBuilt. The sender is cast to Player
 * without a check.
 */
package melvoria.commands.admin;

import melvoria.Arena;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;
import melvoria.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SetLocationCommand extends SubCommand
{

	public SetLocationCommand()
	{
		super("melvoria.setlocation", false, "<Arena> Lobby | Hiders | SeekersWaiting | SeekersPlaying");
	}
	
	@Override
	public boolean execute(MelvoRia plugin, Customization customization, CommandSender sender, String[] args)
	{
		final Player player = (Player) sender;

		// The spawn type is matched case-insensitively here; anything other than the four names,
		// or a missing argument, returns false.
		if (args.length < 3 || !(args[2].equalsIgnoreCase("lobby") || args[2].equalsIgnoreCase("hiders") || args[2].equalsIgnoreCase("seekersWaiting") || args[2].equalsIgnoreCase("seekersPlaying")))
		{
			return false;
		}
		
		// The arena name is passed exactly as typed; a null result is treated as no arena with
		// that name.
		final Arena arena = Arena.valueOf(args[1]);

		if (arena == null)
		{
			player.sendMessage(customization.prefix + "无法找到对应名称的房间!");
			return true;
		}
		else
		{
			FileConfiguration config = FilesManager.getInstance().getConfig("arenas.yml");
			Location loc = player.getLocation();
			// Lower-casing makes the branch comparisons below case-insensitive and fixes the YAML
			// keys, e.g. SeekersWaiting is stored as seekerswaiting.
			String name = args[2].toLowerCase();
			
			if (name.equals("lobby"))
			{
				arena.lobbySpawn = loc;
			}
			else if (name.equals("hiders"))
			{
				arena.hidersSpawn = loc;
			}
			else if (name.equals("seekerswaiting"))
			{
				arena.seekersWaitingSpawn = loc;
			}
			else if (name.equals("seekersplaying"))
			{
				arena.seekersPlayingSpawn = loc;
			}

			config.set("Arenas." + arena.name + ".Locations." + name + ".world", loc.getWorld().getName());
			// Only whole block coordinates are saved, with no centring offset, while the arena
			// field keeps the exact location.
			config.set("Arenas." + arena.name + ".Locations." + name + ".x", loc.getBlockX());
			config.set("Arenas." + arena.name + ".Locations." + name + ".y", loc.getBlockY());
			config.set("Arenas." + arena.name + ".Locations." + name + ".z", loc.getBlockZ());
			config.set("Arenas." + arena.name + ".Locations." + name + ".yaw", loc.getYaw());
			config.set("Arenas." + arena.name + ".Locations." + name + ".pitch", loc.getPitch());

			FilesManager.getInstance().saveConfig("arenas.yml");
			// Called after both the field assignment and the save, so it sees the new spawn.
			arena.updateArenaBuilt();

			player.sendMessage(customization.prefix + ChatColor.GREEN + "成功! " + ChatColor.GOLD + "你成功设置了" + ChatColor.YELLOW + name + ChatColor.GOLD + " 在房间 " + ChatColor.AQUA + arena.name + ChatColor.GOLD + " 于位置: (" + ChatColor.AQUA + loc.getBlockX() + ChatColor.GOLD + ", " + ChatColor.AQUA + loc.getBlockY() + ChatColor.GOLD + ", " + ChatColor.AQUA + loc.getBlockZ() + ChatColor.GOLD + ")");
			
			return true;
		}
	}
}
