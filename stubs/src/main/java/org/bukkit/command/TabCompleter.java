// Stand-in for the Bukkit 1.16.5 API: completes a command's arguments; null means online player names.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
