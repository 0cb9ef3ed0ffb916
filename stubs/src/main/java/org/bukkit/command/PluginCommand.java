// Stand-in for the Bukkit 1.16.5 API: a plugin.yml command, run by its executor (the plug-in by default).
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private CommandExecutor executor;
	private TabCompleter completer;

	protected PluginCommand(String name, Plugin owner) {
		super(name);
		this.owningPlugin = owner;
		this.executor = owner instanceof CommandExecutor ? (CommandExecutor) owner : null;
		this.usageMessage = "";
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		if (!owningPlugin.isEnabled()) throw new CommandException("Cannot execute command '" + commandLabel + "' in plugin " + owningPlugin.getDescription().getFullName() + " - plugin is disabled.");
		if (!testPermission(sender)) return true;
		boolean success;
		try {
			// In this stub a null executor counts as failure, so the usage text is shown. In
			// Bukkit the executor defaults to the owning plug-in and is never null.
			success = executor != null && executor.onCommand(sender, this, commandLabel, args);
		} catch (Throwable ex) {
			throw new CommandException("Unhandled exception executing command '" + commandLabel + "' in plugin " + owningPlugin.getDescription().getFullName(), ex);
		}
		if (!success && !usageMessage.isEmpty()) {
			for (String line : usageMessage.replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
		}
		return success;
	}

	@Override
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		List<String> completions = null;
		try {
			if (completer != null) completions = completer.onTabComplete(sender, this, alias, args);
			if (completions == null && executor instanceof TabCompleter) completions = ((TabCompleter) executor).onTabComplete(sender, this, alias, args);
		} catch (Throwable ex) {
			throw new CommandException("Unhandled exception during tab completion for command '/" + alias + "' in plugin " + owningPlugin.getDescription().getFullName(), ex);
		}
		return completions == null ? super.tabComplete(sender, alias, args) : completions;
	}

	public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? (CommandExecutor) owningPlugin : executor; }
	public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
	public Plugin getPlugin() { return owningPlugin; }
}
