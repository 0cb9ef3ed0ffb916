// Stand-in for the Bukkit 1.16.5 API: the server (standin.StandInServer implements it).
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * A small part of Bukkit's Server interface, which declares far more methods and extends
 * PluginMessageRecipient; this one extends nothing.
 */
public interface Server {
	String getVersion();
	String getBukkitVersion();
	Collection<? extends Player> getOnlinePlayers();
	int getMaxPlayers();
	String getMotd();
	Player getPlayer(String name);
	Player getPlayerExact(String name);
	PluginManager getPluginManager();
	BukkitScheduler getScheduler();
	ServicesManager getServicesManager();
	Messenger getMessenger();
	ScoreboardManager getScoreboardManager();
	List<World> getWorlds();
	World getWorld(String name);
	World createWorld(WorldCreator creator);
	File getWorldContainer();
	Logger getLogger();
	ConsoleCommandSender getConsoleSender();
	PluginCommand getPluginCommand(String name);
	boolean dispatchCommand(CommandSender sender, String commandLine);
	int broadcastMessage(String message);
	Inventory createInventory(InventoryHolder owner, int size, String title);
	MapView createMap(World world);
}
