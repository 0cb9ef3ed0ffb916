// Stand-in for the Bukkit 1.16.5 API: a disabled plug-in tried to use the server.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {
	public IllegalPluginAccessException(String msg) { super(msg); }
}
