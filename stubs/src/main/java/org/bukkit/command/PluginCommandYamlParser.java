// Stand-in for the Bukkit 1.16.5 API: makes the commands a plugin.yml declares.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class PluginCommandYamlParser {
	public static List<Command> parse(Plugin plugin) {
		List<Command> commands = new ArrayList<>();
		Map<String, Map<String, Object>> map = plugin.getDescription().getCommands();
		for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
			// This stub skips a name with a colon silently, where Bukkit logs an error for it. It
			// also does not read the description key.
			if (entry.getKey().contains(":")) continue;
			PluginCommand command = new PluginCommand(entry.getKey(), plugin);
			Map<String, Object> values = entry.getValue() == null ? Map.of() : entry.getValue();
			if (values.get("usage") != null) command.setUsage(values.get("usage").toString());
			if (values.get("permission") != null) command.setPermission(values.get("permission").toString());
			if (values.get("permission-message") != null) command.setPermissionMessage(values.get("permission-message").toString());
			List<String> aliases = new ArrayList<>();
			Object a = values.get("aliases");
			if (a instanceof List) {
				for (Object o : (List<?>) a) if (!o.toString().contains(":")) aliases.add(o.toString());
			} else if (a != null && !a.toString().contains(":")) {
				aliases.add(a.toString());
			}
			command.setAliases(aliases);
			commands.add(command);
		}
		return commands;
	}
}
