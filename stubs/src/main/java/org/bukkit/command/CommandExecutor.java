// Stand-in for the Bukkit 1.16.5 API: runs a command; false makes the server print the command's usage.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
