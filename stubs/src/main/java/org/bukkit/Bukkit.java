// Stand-in for the Bukkit 1.16.5 API: the static facade of the running server.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() { return server; }

	/** The stand-in server sets itself here when it starts (a new start replaces the previous one). */
	public static void setServer(Server server) { Bukkit.server = server; }

	public static String getVersion() { return server.getVersion(); }
	public static String getBukkitVersion() { return server.getBukkitVersion(); }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static int getMaxPlayers() { return server.getMaxPlayers(); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static ServicesManager getServicesManager() { return server.getServicesManager(); }
	public static Messenger getMessenger() { return server.getMessenger(); }
	public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
	public static List<World> getWorlds() { return server.getWorlds(); }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static World createWorld(WorldCreator creator) { return server.createWorld(creator); }
	public static File getWorldContainer() { return server.getWorldContainer(); }
	/**
	 * With no server set, this stub falls back to the Minecraft logger, where Bukkit calls
	 * getLogger on the null server.
	 */
	public static Logger getLogger() { return server == null ? Logger.getLogger("Minecraft") : server.getLogger(); }
	public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static boolean dispatchCommand(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }
	public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }
	public static MapView createMap(World world) { return server.createMap(world); }
}
