// Stand-in for the Bukkit 1.16.5 API: the configuration text could not be read.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	public InvalidConfigurationException(String msg) { super(msg); }

	public InvalidConfigurationException(Throwable cause) { super(cause); }
}
