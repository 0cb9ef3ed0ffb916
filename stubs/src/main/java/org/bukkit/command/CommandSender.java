// Stand-in for the Bukkit 1.16.5 API: whoever runs a command: the console or a player.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public interface CommandSender {
	void sendMessage(String message);

	default void sendMessage(String[] messages) {
		for (String message : messages) sendMessage(message);
	}

	String getName();

	boolean hasPermission(String name);

	default boolean isOp() { return false; }

	default Server getServer() { return Bukkit.getServer(); }
}
