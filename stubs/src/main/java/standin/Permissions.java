// Stand-in server: permission defaults from the loaded plugin.yml files (true, false, op, not op; children of granted permissions); unknown permissions are op only.
package standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class Permissions {
	private Permissions() {
	}

	public static boolean allows(String permission, boolean op) {
		return allows(permission.toLowerCase(), op, new HashSet<>());
	}

	private static boolean allows(String permission, boolean op, Set<String> visited) {
		if (!visited.add(permission)) return false;
		boolean known = false;
		for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
			for (Map.Entry<String, Object> entry : plugin.getDescription().getPermissionsMap().entrySet()) {
				Map<?, ?> values = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : Map.of();
				String name = entry.getKey().toLowerCase();
				if (name.equals(permission)) {
					known = true;
					if (defaultAllows(values.get("default"), op)) return true;
				}
				if (values.get("children") instanceof Map) {
					for (Map.Entry<?, ?> child : ((Map<?, ?>) values.get("children")).entrySet()) {
						if (!child.getKey().toString().equalsIgnoreCase(permission)) continue;
						known = true;
						if (Boolean.TRUE.equals(child.getValue()) && allows(name, op, visited)) return true;
					}
				}
			}
		}
		return !known && op;
	}

	private static boolean defaultAllows(Object value, boolean op) {
		String d = value == null ? "op" : value.toString().toLowerCase().replaceAll("[^a-z!]", "");
		switch (d) {
			case "true": return true;
			case "false": return false;
			case "!op": case "notop": case "!operator": case "notoperator": case "!admin": case "notadmin": return !op;
			// Any other text gives op here, while Bukkit rejects an unknown default value when it
			// reads plugin.yml.
			default: return op;
		}
	}
}
