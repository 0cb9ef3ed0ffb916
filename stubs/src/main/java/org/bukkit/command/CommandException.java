// Stand-in for the Bukkit 1.16.5 API: thrown when a command's executor fails.
package org.bukkit.command;

public class CommandException extends RuntimeException {
	public CommandException(String msg) { super(msg); }

	public CommandException(String msg, Throwable cause) { super(msg, cause); }
}
