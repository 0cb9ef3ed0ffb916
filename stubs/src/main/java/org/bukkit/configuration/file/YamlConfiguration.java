// Stand-in for the Bukkit 1.16.5 API: a YAML configuration read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions dumper = new DumperOptions();
		dumper.setIndent(2);
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumper.setWidth(Integer.MAX_VALUE);
		LoaderOptions loader = new LoaderOptions();
		loader.setMaxAliasesForCollections(Integer.MAX_VALUE);
		// This stub uses SafeConstructor, so a map holding the == key stays a plain section on
		// load. Bukkit's own YAML constructor turns such a map back into a
		// ConfigurationSerializable object.
		return new Yaml(new SafeConstructor(loader), new Representer(dumper), dumper, loader);
	}

	@Override
	public String saveToString() {
		String dump = yaml().dump(toMaps(this));
		if (dump.equals("{}\n")) dump = "";
		String header = buildHeader();
		if (header.isEmpty()) return dump;
		StringBuilder builder = new StringBuilder();
		for (String line : header.split("\n", -1)) builder.append(line.isEmpty() ? "#" : "# " + line).append('\n');
		return builder.append('\n').append(dump).toString();
	}

	private static Map<String, Object> toMaps(ConfigurationSection section) {
		Map<String, Object> result = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
			Object value = entry.getValue();
			result.put(entry.getKey(), value instanceof ConfigurationSection ? toMaps((ConfigurationSection) value) : value);
		}
		return result;
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object input;
		try {
			input = yaml().load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		if (input != null && !(input instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
		String header = parseHeader(contents);
		if (!header.isEmpty()) options().header(header);
		if (input != null) convertMapsToSections((Map<?, ?>) input, this);
	}

	private static void convertMapsToSections(Map<?, ?> input, ConfigurationSection section) {
		for (Map.Entry<?, ?> entry : input.entrySet()) {
			String key = String.valueOf(entry.getKey());
			if (entry.getValue() instanceof Map) convertMapsToSections((Map<?, ?>) entry.getValue(), section.createSection(key));
			else section.set(key, entry.getValue());
		}
	}

	/** The leading comment lines (blank lines between them kept), as the header. */
	private static String parseHeader(String input) {
		StringBuilder header = new StringBuilder();
		for (String line : input.split("\r?\n", -1)) {
			if (line.startsWith("#")) header.append(line.startsWith("# ") ? line.substring(2) : line.substring(1)).append('\n');
			else if (line.trim().isEmpty() && header.length() > 0) header.append('\n');
			else if (!line.trim().isEmpty()) break;
		}
		return header.toString().replaceAll("\n+$", "");
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException ignored) {
		} catch (IOException | InvalidConfigurationException ex) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (IOException | InvalidConfigurationException ex) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
		}
		return config;
	}
}
