/*
 * Stores the sending player's current position as the global lobby, both on the plugin field and
 * in the main config, and echoes the block coordinates back. The sender is cast to Player without
 * a check.
 */
package melvoria.commands.admin;

import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SetGlobalLobby extends SubCommand
{

	public SetGlobalLobby()
	{
		super("melvoria.setgloballobby", false, null);
	}
	
	@Override
	public boolean execute(MelvoRia plugin, Customization customization, CommandSender sender, String[] args)
	{
		Player player = (Player) sender;
		Location loc = player.getLocation();
		// The in-memory field keeps the exact location, while the config below stores a
		// block-centred, raised version of it.
		plugin.globalLobby = loc;

		FileConfiguration config = plugin.getConfig();
		// The delay is always written as 15, overwriting any existing value.
		config.set("Global-Lobby.delay", 15);
		config.set("Global-Lobby.world", loc.getWorld().getName());
		// Centres on the block: standing at x 10.7, z -3.2 saves x 10.5 and z -3.5, because
		// getBlockZ floors -3.2 to -4. The y value is one block above the block the player stands
		// in.
		config.set("Global-Lobby.x", loc.getBlockX() + 0.5);
		config.set("Global-Lobby.y", loc.getBlockY() + 1);
		config.set("Global-Lobby.z", loc.getBlockZ() + 0.5);
		config.set("Global-Lobby.yaw", loc.getYaw());
		config.set("Global-Lobby.pitch", loc.getPitch());

		plugin.saveConfig();
		player.sendMessage(customization.prefix + "你设置了全局游戏大厅在:" + ChatColor.GREEN + loc.getBlockX() + ChatColor.YELLOW + ", " + ChatColor.GREEN + loc.getBlockY() + ChatColor.YELLOW + ", " + ChatColor.GREEN + loc.getBlockZ());
		
		return true;
	}
}
