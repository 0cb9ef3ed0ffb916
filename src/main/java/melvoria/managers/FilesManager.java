/*
 * Loads the plugin's main config and a fixed set of YAML files from the data folder, filling each
 * from the bundled resource of the same name. The constructor stores itself as the static
 * instance, registers each file, then for each one sets the bundled defaults, copies missing keys
 * in and writes the file back, so keys absent on disk are added from the jar. Other code reads the
 * files through getConfig and persists changes with saveConfig by file name.
 */
package melvoria.managers;

import melvoria.MelvoRia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FilesManager{

	/**
	 * Set by the constructor; getInstance returns null until a FilesManager has been created.
	 */
	private static FilesManager instance;
	private final HashMap<String,FileConfiguration> configurations;

	public FilesManager(){

		instance = this;

		this.configurations	= new HashMap<>();

		MelvoRia.getInstance().reloadConfig();
		MelvoRia.getInstance().getConfig().options().copyDefaults(true);
		MelvoRia.getInstance().saveConfig();
        
		// Registration must come first: reloadConfig and saveConfig look the configuration up in
		// the map by name.
		registerConfig("arenas.yml");
		registerConfig("items.yml");
		registerConfig("players.yml");
		registerConfig("ranks.yml");
		registerConfig("signs.yml");
		registerConfig("messages.yml");
		registerConfig("powerups.yml");
		registerConfig("trails_blacklist.yml");
		registerConfig("achievements.yml");

		for(String configName : configurations.keySet()) {
			reloadConfig(configName);
			configurations.get(configName).options().copyDefaults(true);
			saveConfig(configName);
		}
	}

	public static FilesManager getInstance(){
		return instance;
	}

	private void registerConfig(String name){
		// Loads the on-disk file under the data folder; the map key is the bare file name.
		configurations.put(name, YamlConfiguration.loadConfiguration(new File(MelvoRia.getInstance().getDataFolder(), name)));
	}

	public FileConfiguration getConfig(String name){
		// Returns null for any name that was not registered in the constructor.
		return configurations.get(name);
	}

	// Applies the bundled resource of the same name as defaults
	@SuppressWarnings("deprecation")
	private void reloadConfig(String name) {
		InputStream defaultStream = MelvoRia.getInstance().getResource(name);
		// Files with no bundled resource are left without defaults.
		if (defaultStream != null) {
			InputStreamReader reader = new InputStreamReader(defaultStream);
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(reader);
			configurations.get(name).setDefaults(defConfig);
			try {
				reader.close();
				defaultStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveConfig(String name) {
		try {
			configurations.get(name).save(new File(MelvoRia.getInstance().getDataFolder(), name));
		} catch (IOException e) {
			// A failed save is reported on the console instead of thrown; the in-memory
			// configuration is kept.
			Bukkit.getConsoleSender().sendMessage("[躲猫猫] 无法保存 " + name+"!");
		}
	}
}
