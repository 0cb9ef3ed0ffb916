// Stand-in for the Bukkit 1.16.5 API: a named command with aliases, usage and permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public abstract class Command {
	private final String name;
	private List<String> aliases;
	protected String usageMessage;
	private String permission;
	private String permissionMessage;

	protected Command(String name) {
		this.name = name;
		this.usageMessage = "/" + name;
		this.aliases = new ArrayList<>();
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	/** Default completion: the names of online players starting with the last argument. */
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		List<String> names = new ArrayList<>();
		String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
		// This stub offers every online player. Bukkit leaves out players whom a player sender
		// cannot see.
		for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().toLowerCase().startsWith(last)) names.add(p.getName());
		names.sort(String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	public String getName() { return name; }
	public List<String> getAliases() { return aliases; }
	public Command setAliases(List<String> aliases) { this.aliases = aliases; return this; }
	public Command setUsage(String usage) { this.usageMessage = usage; return this; }
	public void setPermission(String permission) { this.permission = permission; }
	public Command setPermissionMessage(String permissionMessage) { this.permissionMessage = permissionMessage; return this; }

	public boolean testPermissionSilent(CommandSender target) {
		if (permission == null || permission.isEmpty()) return true;
		for (String p : permission.split(";")) if (target.hasPermission(p)) return true;
		return false;
	}

	public boolean testPermission(CommandSender target) {
		if (testPermissionSilent(target)) return true;
		if (permissionMessage == null) {
			target.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
		} else if (!permissionMessage.isEmpty()) {
			for (String line : permissionMessage.replace("<permission>", permission).split("\n")) target.sendMessage(line);
		}
		return false;
	}

	@Override public String toString() { return getClass().getName() + '(' + name + ')'; }
}
