// Stand-in for the Bukkit 1.16.5 API: plugin.yml could not be read.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
	public InvalidDescriptionException(String message) { super(message); }

	public InvalidDescriptionException(Throwable cause, String message) { super(message, cause); }
}
