// Stand-in for the Bukkit 1.16.5 API: a section stored in memory, keys in insertion order, falling back to the root's defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final Configuration root;
	private final ConfigurationSection parent;
	private final String path;
	private final String fullPath;

	protected MemorySection() {
		if (!(this instanceof Configuration)) throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
		this.path = "";
		this.fullPath = "";
		this.parent = null;
		this.root = (Configuration) this;
	}

	protected MemorySection(ConfigurationSection parent, String path) {
		this.path = path;
		this.parent = parent;
		this.root = parent.getRoot();
		this.fullPath = createPath(parent, path);
	}

	private char sep() { return root.options().pathSeparator(); }
	private boolean copyDefaults() { return root.options().copyDefaults(); }

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> result = new LinkedHashSet<>();
		ConfigurationSection defaults = getDefaultSection();
		if (defaults != null && copyDefaults()) result.addAll(defaults.getKeys(deep));
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			result.add(entry.getKey());
			if (deep && entry.getValue() instanceof ConfigurationSection) {
				for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) result.add(entry.getKey() + sep() + key);
			}
		}
		return result;
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> result = new LinkedHashMap<>();
		ConfigurationSection defaults = getDefaultSection();
		if (defaults != null && copyDefaults()) result.putAll(defaults.getValues(deep));
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			result.put(entry.getKey(), entry.getValue());
			if (deep && entry.getValue() instanceof ConfigurationSection) {
				for (Map.Entry<String, Object> sub : ((ConfigurationSection) entry.getValue()).getValues(true).entrySet()) result.put(entry.getKey() + sep() + sub.getKey(), sub.getValue());
			}
		}
		return result;
	}

	@Override public boolean contains(String path) { return contains(path, false); }
	@Override public boolean contains(String path, boolean ignoreDefault) { return (ignoreDefault ? get(path, null) : get(path)) != null; }
	@Override public String getCurrentPath() { return fullPath; }
	@Override public String getName() { return path; }
	@Override public Configuration getRoot() { return root; }
	@Override public ConfigurationSection getParent() { return parent; }

	@Override
	public ConfigurationSection getDefaultSection() {
		Configuration defaults = root.getDefaults();
		if (defaults != null && defaults.isConfigurationSection(getCurrentPath())) return defaults.getConfigurationSection(getCurrentPath());
		return null;
	}

	/**
	 * This stub does not reject an empty path: it stores the value under the empty key, whereas
	 * Bukkit throws IllegalArgumentException.
	 */
	@Override
	public void set(String path, Object value) {
		ConfigurationSection section = this;
		int i1 = -1, i2;
		while ((i1 = path.indexOf(sep(), i2 = i1 + 1)) != -1) {
			String node = path.substring(i2, i1);
			ConfigurationSection sub = section.getConfigurationSection(node);
			if (sub == null) {
				if (value == null) return;
				section = section.createSection(node);
			} else {
				section = sub;
			}
		}
		String key = path.substring(i2);
		if (section == this) {
			if (value == null) map.remove(key);
			else map.put(key, value);
		} else {
			section.set(key, value);
		}
	}

	@Override public Object get(String path) { return get(path, getDefault(path)); }

	@Override
	public Object get(String path, Object def) {
		// A null path gives NullPointerException in this stub, rather than Bukkit's
		// IllegalArgumentException.
		if (path.isEmpty()) return this;
		ConfigurationSection section = this;
		int i1 = -1, i2;
		while ((i1 = path.indexOf(sep(), i2 = i1 + 1)) != -1) {
			section = section.getConfigurationSection(path.substring(i2, i1));
			if (section == null) return def;
		}
		String key = path.substring(i2);
		if (section == this) {
			Object result = map.get(key);
			return result == null ? def : result;
		}
		return section.get(key, def);
	}

	/**
	 * In this stub an empty path makes a child section with an empty name, whereas Bukkit throws
	 * IllegalArgumentException.
	 */
	@Override
	public ConfigurationSection createSection(String path) {
		ConfigurationSection section = this;
		int i1 = -1, i2;
		while ((i1 = path.indexOf(sep(), i2 = i1 + 1)) != -1) {
			String node = path.substring(i2, i1);
			ConfigurationSection sub = section.getConfigurationSection(node);
			section = sub == null ? section.createSection(node) : sub;
		}
		String key = path.substring(i2);
		if (section == this) {
			ConfigurationSection result = new MemorySection(this, key);
			map.put(key, result);
			return result;
		}
		return section.createSection(key);
	}

	@Override
	public String getString(String path) {
		Object def = getDefault(path);
		return getString(path, def != null ? def.toString() : null);
	}

	@Override
	public String getString(String path, String def) {
		Object val = get(path, def);
		return val != null ? val.toString() : def;
	}

	@Override
	public int getInt(String path) {
		Object def = getDefault(path);
		return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object val = get(path, def);
		return val instanceof Number ? ((Number) val).intValue() : def;
	}

	@Override
	public boolean getBoolean(String path) {
		Object def = getDefault(path);
		return getBoolean(path, def instanceof Boolean ? (Boolean) def : false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object val = get(path, def);
		return val instanceof Boolean ? (Boolean) val : def;
	}

	@Override
	public double getDouble(String path) {
		Object def = getDefault(path);
		return getDouble(path, def instanceof Number ? ((Number) def).doubleValue() : 0);
	}

	@Override
	public double getDouble(String path, double def) {
		Object val = get(path, def);
		return val instanceof Number ? ((Number) val).doubleValue() : def;
	}

	@Override
	public List<?> getList(String path) {
		Object def = getDefault(path);
		return getList(path, def instanceof List ? (List<?>) def : null);
	}

	@Override
	public List<?> getList(String path, List<?> def) {
		Object val = get(path, def);
		return val instanceof List ? (List<?>) val : def;
	}

	@Override
	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<>();
		List<?> list = getList(path);
		if (list == null) return result;
		for (Object o : list) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) result.add(String.valueOf(o));
		return result;
	}

	@Override
	public List<Integer> getIntegerList(String path) {
		List<Integer> result = new ArrayList<>();
		List<?> list = getList(path);
		if (list == null) return result;
		for (Object o : list) {
			if (o instanceof Number) {
				result.add(((Number) o).intValue());
			} else if (o instanceof Character) {
				result.add((int) (Character) o);
			} else if (o instanceof String) {
				try {
					result.add(Integer.valueOf((String) o));
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return result;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object val = get(path, null);
		if (val != null) return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
		val = get(path, getDefault(path));
		return val instanceof ConfigurationSection ? createSection(path) : null;
	}

	@Override public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

	protected Object getDefault(String path) {
		Configuration defaults = root.getDefaults();
		return defaults == null ? null : defaults.get(createPath(this, path));
	}

	public static String createPath(ConfigurationSection section, String key) {
		char separator = section.getRoot().options().pathSeparator();
		StringBuilder builder = new StringBuilder();
		for (ConfigurationSection parent = section; parent != null && parent != section.getRoot(); parent = parent.getParent()) {
			if (builder.length() > 0) builder.insert(0, separator);
			builder.insert(0, parent.getName());
		}
		if (key != null && !key.isEmpty()) {
			if (builder.length() > 0) builder.append(separator);
			builder.append(key);
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[path='" + fullPath + "', root='" + (root == null ? null : root.getClass().getSimpleName()) + "']";
	}
}
