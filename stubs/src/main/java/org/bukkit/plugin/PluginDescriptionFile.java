// Stand-in for the Bukkit 1.16.5 API: what plugin.yml says of a plug-in.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final List<String> authors = new ArrayList<>();
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
	private final Map<String, Object> permissions = new LinkedHashMap<>();

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		this.name = pluginName;
		this.version = pluginVersion;
		this.main = mainClass;
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		Map<String, Object> map;
		try {
			map = (Map<String, Object>) new Yaml(new SafeConstructor(new LoaderOptions())).load(new InputStreamReader(stream, StandardCharsets.UTF_8));
		} catch (RuntimeException ex) {
			throw new InvalidDescriptionException(ex, "Invalid plugin.yml");
		}
		if (map == null || map.get("name") == null || map.get("main") == null || map.get("version") == null) throw new InvalidDescriptionException("name, main and version are required");
		// Unlike Bukkit, the name is not checked for invalid characters, and main is not kept out
		// of the org.bukkit namespace.
		name = map.get("name").toString().replace(' ', '_');
		version = map.get("version").toString();
		main = map.get("main").toString();
		if (map.get("author") != null) authors.add(map.get("author").toString());
		addAll(authors, map.get("authors"));
		if (map.get("commands") instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("commands")).entrySet()) {
				commands.put(e.getKey().toString(), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<>());
			}
		}
		if (map.get("permissions") instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("permissions")).entrySet()) permissions.put(e.getKey().toString(), e.getValue());
		}
	}

	private static void addAll(List<String> list, Object value) {
		if (value instanceof List) for (Object o : (List<?>) value) list.add(o.toString());
		else if (value != null) list.add(value.toString());
	}

	public String getName() { return name; }
	public String getVersion() { return version; }
	public String getMain() { return main; }
	public List<String> getAuthors() { return authors; }
	public Map<String, Map<String, Object>> getCommands() { return commands; }
	/** The raw permissions map of plugin.yml (name to its description/default/children). */
	public Map<String, Object> getPermissionsMap() { return permissions; }
	public String getFullName() { return name + " v" + version; }
}
