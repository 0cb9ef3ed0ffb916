// Stand-in for the Bukkit 1.16.5 API: whoever runs a command: the console or a player.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String name);

	default boolean isOp() { return false; }
}
