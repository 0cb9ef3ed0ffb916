// Stand-in for the Bukkit 1.16.5 API: an in-memory root configuration holding its defaults.
package org.bukkit.configuration;

/**
 * The addDefault and addDefaults methods that Bukkit offers are absent here.
 */
public class MemoryConfiguration extends MemorySection implements Configuration {
	protected Configuration defaults;
	protected ConfigurationOptions options;

	public MemoryConfiguration() {
	}

	@Override
	public void setDefaults(Configuration defaults) {
		if (defaults == null) throw new IllegalArgumentException("Defaults may not be null");
		this.defaults = defaults;
	}

	@Override public Configuration getDefaults() { return defaults; }
	@Override public ConfigurationSection getParent() { return null; }

	@Override
	public ConfigurationOptions options() {
		if (options == null) options = new ConfigurationOptions(this);
		return options;
	}
}
