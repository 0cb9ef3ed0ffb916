// Stand-in for the Bukkit 1.16.5 API: a root configuration section with defaults and options.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
	void setDefaults(Configuration defaults);
	Configuration getDefaults();
	ConfigurationOptions options();
}
