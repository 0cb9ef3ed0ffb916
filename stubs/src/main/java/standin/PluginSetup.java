// Stand-in server: what the loader hands to the next JavaPlugin constructed (description, data folder, class loader).
package standin;

import java.io.File;

import org.bukkit.plugin.PluginDescriptionFile;

public record PluginSetup(PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
	public static PluginSetup next;
}
