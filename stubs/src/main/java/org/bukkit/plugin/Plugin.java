// Stand-in for the Bukkit 1.16.5 API: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Bukkit's Plugin also declares saveDefaultConfig, saveResource and getPluginLoader, absent here.
 */
public interface Plugin extends TabExecutor {
	File getDataFolder();
	PluginDescriptionFile getDescription();
	FileConfiguration getConfig();
	InputStream getResource(String filename);
	void saveConfig();
	void reloadConfig();
	Server getServer();
	boolean isEnabled();
	void onDisable();
	void onLoad();
	void onEnable();
	Logger getLogger();
	String getName();
}
