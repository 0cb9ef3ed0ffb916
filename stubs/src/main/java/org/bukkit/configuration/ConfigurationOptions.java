// Stand-in for the Bukkit 1.16.5 API: options of a configuration (copyDefaults, path separator).
package org.bukkit.configuration;

public class ConfigurationOptions {
	private final Configuration configuration;
	private char pathSeparator = '.';
	private boolean copyDefaults;

	protected ConfigurationOptions(Configuration configuration) { this.configuration = configuration; }

	public Configuration configuration() { return configuration; }
	public char pathSeparator() { return pathSeparator; }
	public ConfigurationOptions pathSeparator(char value) { this.pathSeparator = value; return this; }
	public boolean copyDefaults() { return copyDefaults; }
	public ConfigurationOptions copyDefaults(boolean value) { this.copyDefaults = value; return this; }
}
