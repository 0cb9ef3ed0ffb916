// Stand-in for the Bukkit 1.16.5 API: both a command executor and a tab completer.
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {
}
