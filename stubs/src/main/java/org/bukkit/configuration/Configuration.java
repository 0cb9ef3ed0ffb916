// Stand-in for the Bukkit 1.16.5 API: a root configuration section with defaults and options.
package org.bukkit.configuration;

import java.util.Map;

public interface Configuration extends ConfigurationSection {
	@Override void addDefault(String path, Object value);
	void addDefaults(Map<String, Object> defaults);
	void addDefaults(Configuration defaults);
	void setDefaults(Configuration defaults);
	Configuration getDefaults();
	ConfigurationOptions options();
}
