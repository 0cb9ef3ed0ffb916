/*
 * Resets player statistics, either for everyone or for one named player, across the in-memory
 * player map and the active storage backend, MySQL or players.yml. An online player is reset only
 * in memory, and execution returns before storage is touched. An offline name is looked up in
 * storage off the main thread. The YAML search is spread across ticks by a repeating task, which
 * keeps its iterator and found flag between runs.
 */
package melvoria.commands.admin;

import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.PlayerData;
import melvoria.commands.SubCommand;
import melvoria.managers.FilesManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ResetCommand extends SubCommand
{

	public ResetCommand()
	{
		super("melvoria.reset", true, "<Player> | All");
	}

	@Override
	public boolean execute(final MelvoRia plugin, final Customization customization, final CommandSender sender, String[] args)
	{
		// args[0] is the subcommand itself, so a length of 1 means no target was given.
		if (args.length == 1)
			return false;
		
		if (args[1].equalsIgnoreCase("All"))
		{
			// Every cached entry is reset, whether or not its player is online; for offline names
			// the player passed to reset is null.
			for (String p : plugin.playerData.keySet())
			{
				final PlayerData pl = plugin.playerData.get(p);
				Player player = Bukkit.getPlayer(p);
				pl.reset(player);
			}
			
			if (Config.getInstance().mysql_enabled)
			{
				// Wipes every row of the table. On failure the sender is told and the method
				// returns before the broadcast, although the in-memory reset above has already
				// happened.
				try (Statement statement = plugin.mysql.getConnection().createStatement())
				{
					statement.executeUpdate("delete from " + plugin.mysql.tableName);
				}
				catch (SQLException e)
				{
					e.printStackTrace();
					sender.sendMessage(customization.prefix + ChatColor.RED + "重置数据库时出现了一个错误!");
					return true;
				}
			}
			else
			{
				// Setting the whole Players section to null drops all stored players before the
				// file is saved.
				FilesManager.getInstance().getConfig("players.yml").set("Players", null);
				FilesManager.getInstance().saveConfig("players.yml");
			}
			
			Bukkit.broadcastMessage(customization.messages.get("stats_reset"));
			
			sender.sendMessage(customization.prefix + ChatColor.GREEN + "成功!" + ChatColor.GOLD + " 所有玩家的统计信息已被重置!");
			return true;
		}
		else
		{
			final Player player = Bukkit.getPlayer(args[1]);
			
			if (player != null)
			{
				// Only the cached entry is reset here; it is looked up by the exact online name.
				plugin.playerData.get(player.getName()).reset(player);
				// Set after reset, so whatever reset does to this flag, the entry ends up marked
				// as played.
				plugin.playerData.get(player.getName()).played = true;
				player.sendMessage(customization.messages.get("stats_reset"));
				sender.sendMessage(customization.prefix + ChatColor.GREEN + "成功!" + ChatColor.YELLOW + " " + player.getName() + ChatColor.GOLD + " 的统计信息已被重置!");
				return true;
			}
			else
			{
				sender.sendMessage(customization.prefix + ChatColor.YELLOW + "无法找到对应的在线玩家, 正在查找数据库...");
			}
			
			// Captured before any task is scheduled, so the reported time includes waiting for the
			// async task and every tick of the YAML scan.
			final long startTime = System.currentTimeMillis();
			final String name = args[1];
			
			if (Config.getInstance().mysql_enabled)
			{
				new BukkitRunnable()
				{
					@Override
					public void run()
					{
						// Runs asynchronously, so the select, the delete and the messages all
						// happen off the main thread.
						try (PreparedStatement st = plugin.mysql.getConnection().prepareStatement("select * from " + plugin.mysql.tableName + " where player_name=?"))
						{
							st.setString(1, name);
							ResultSet rs = st.executeQuery();
							
							if (rs.next())
							{
								try (PreparedStatement p = plugin.mysql.getConnection().prepareStatement("delete from " + plugin.mysql.tableName + " WHERE player_name= ?;"))
								{
									p.setString(1, name);
									p.executeUpdate();
								}
								long elapsed = System.currentTimeMillis() - startTime;
								// Seconds come from integer division and are truncated, e.g. 2500
								// ms is shown as 2s.
								sender.sendMessage(customization.prefix + "玩家" + ChatColor.YELLOW + name + ChatColor.GOLD + " 的数据已被抹除！消耗了" + ChatColor.LIGHT_PURPLE + elapsed + "ms " + ChatColor.GOLD + "(" + ChatColor.AQUA + (elapsed / 1000) + "s" + ChatColor.GOLD + ") 来寻找玩家数据");
							}
							else
							{
								sender.sendMessage(customization.messages.get("no_player_found"));
							}
						}
						catch (SQLException e)
						{
							e.printStackTrace();
							sender.sendMessage(customization.prefix + ChatColor.RED + "查找数据库时出现了一个错误!");
						}
					}
				}.runTaskAsynchronously(plugin);
			}
			else
			{
				final FileConfiguration config = FilesManager.getInstance().getConfig("players.yml");
				
				// Bails out before scheduling when there is nothing to scan, so the task never
				// starts on a missing or empty section.
				if (config.getConfigurationSection("Players") == null
						|| config.getConfigurationSection("Players").getKeys(false).isEmpty())
				{
					sender.sendMessage(customization.messages.get("no_player_found"));
					return true;
				}
				
				new BukkitRunnable()
				{
					// The iterator is created once, when the task object is built, and each tick
					// resumes it where the previous tick stopped.
					final Iterator<String> players = config.getConfigurationSection("Players").getKeys(false).iterator();
					boolean found = false;
					public void run()
					{
						// Scan at most 300 entries per tick
						int processed = 0;

						// With a period of one tick, 700 entries are scanned as 300, 300 and 100
						// over three ticks.
						while (processed < 300 && players.hasNext())
						{
							processed++;

							String config_name = players.next();
							String str = config.getString("Players." + config_name + ".Name");
							
							// Matches the stored Name value case-insensitively, not the section
							// key itself.
							if (str.equalsIgnoreCase(name))
							{
								config.set("Players." + config_name, null);
								FilesManager.getInstance().saveConfig("players.yml");
								long elapsed = System.currentTimeMillis() - startTime;
								sender.sendMessage(customization.prefix + "玩家 " + ChatColor.YELLOW + str + ChatColor.GOLD + " 的数据已被抹除！消耗了" + ChatColor.LIGHT_PURPLE + elapsed + "ms " + ChatColor.GOLD + "(" + ChatColor.AQUA + (elapsed / 1000) + "s" + ChatColor.GOLD + ") 来查找玩家数据");
								found = true;
								// cancel stops later ticks and break leaves this one; found stays
								// true, so the check below does not also report a miss.
								cancel();
								break;
							}
						}

						// Reports a miss only once the iterator is exhausted, even when the last
						// batch was partial.
						if (!players.hasNext() && !found)
						{
							sender.sendMessage(customization.messages.get("no_player_found"));
							cancel();
						}
					}
				}.runTaskTimerAsynchronously(plugin, 0, 1);
			}
		}
		
		return true;
	}
}
