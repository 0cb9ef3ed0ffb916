// Stand-in for the Bukkit 1.16.5 API: options of a configuration (copyDefaults, path separator).
package org.bukkit.configuration;

public class ConfigurationOptions {
	private char pathSeparator = '.';
	private boolean copyDefaults;

	protected ConfigurationOptions(Configuration configuration) {
	}

	public char pathSeparator() { return pathSeparator; }
	public boolean copyDefaults() { return copyDefaults; }
	public ConfigurationOptions copyDefaults(boolean value) { this.copyDefaults = value; return this; }
}
