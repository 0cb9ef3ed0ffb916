// Stand-in for the Bukkit 1.16.5 API: options of a file configuration (header).
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationOptions;

public class FileConfigurationOptions extends ConfigurationOptions {
	private String header;
	private boolean copyHeader = true;

	protected FileConfigurationOptions(FileConfiguration configuration) { super(configuration); }

	@Override public FileConfigurationOptions copyDefaults(boolean value) { super.copyDefaults(value); return this; }
	public String header() { return header; }
	public FileConfigurationOptions header(String value) { this.header = value; return this; }
	/**
	 * This stub has no setter, so copyHeader stays true; Bukkit has copyHeader(boolean).
	 */
	public boolean copyHeader() { return copyHeader; }
}
