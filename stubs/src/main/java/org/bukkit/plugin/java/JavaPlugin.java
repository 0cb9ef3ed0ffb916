// Stand-in for the Bukkit 1.16.5 API: the base of a plug-in's main class (config.yml with the jar's defaults, resources, data folder).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.PluginSetup;

public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final ClassLoader classLoader;
	private final File configFile;
	private final Logger logger;
	private FileConfiguration newConfig;
	private boolean isEnabled;

	public JavaPlugin() {
		PluginSetup setup = PluginSetup.next;
		if (setup == null) throw new IllegalStateException("JavaPlugin requires the stand-in server's loader");
		PluginSetup.next = null;
		this.description = setup.description();
		this.dataFolder = setup.dataFolder();
		this.classLoader = setup.classLoader();
		this.configFile = new File(dataFolder, "config.yml");
		// The log prefix is always the plug-in's name; Bukkit uses plugin.yml's prefix key when it
		// is set.
		this.logger = standin.Console.logger("[" + description.getName() + "] ");
	}

	@Override public File getDataFolder() { return dataFolder; }
	@Override public PluginDescriptionFile getDescription() { return description; }
	@Override public Server getServer() { return Bukkit.getServer(); }
	@Override public final boolean isEnabled() { return isEnabled; }
	@Override public Logger getLogger() { return logger; }
	@Override public final String getName() { return description.getName(); }

	/** Enables (onEnable) or disables (onDisable) the plug-in; the plugin manager calls it. */
	public final void setEnabled(boolean enabled) {
		if (isEnabled == enabled) return;
		isEnabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	@Override
	public FileConfiguration getConfig() {
		if (newConfig == null) reloadConfig();
		return newConfig;
	}

	@Override
	public void reloadConfig() {
		newConfig = YamlConfiguration.loadConfiguration(configFile);
		InputStream defConfigStream = getResource("config.yml");
		if (defConfigStream == null) return;
		try (InputStreamReader reader = new InputStreamReader(defConfigStream, StandardCharsets.UTF_8)) {
			newConfig.setDefaults(YamlConfiguration.loadConfiguration(reader));
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Could not read the default config.yml", ex);
		}
	}

	@Override
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile, ex);
		}
	}

	/** A resource of the plug-in's own jar or classes folder (not of the server's class path). */
	@Override
	public InputStream getResource(String filename) {
		if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
		try {
			URL url = classLoader instanceof URLClassLoader ? ((URLClassLoader) classLoader).findResource(filename) : null;
			if (url == null) return null;
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException ex) {
			return null;
		}
	}

	public PluginCommand getCommand(String name) {
		String alias = name.toLowerCase();
		PluginCommand command = getServer().getPluginCommand(alias);
		if (command == null || command.getPlugin() != this) command = getServer().getPluginCommand(description.getName().toLowerCase() + ":" + alias);
		return command != null && command.getPlugin() == this ? command : null;
	}

	@Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
	@Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }
	@Override public void onLoad() { }
	@Override public void onDisable() { }
	@Override public void onEnable() { }
	@Override public String toString() { return description.getFullName(); }
}
