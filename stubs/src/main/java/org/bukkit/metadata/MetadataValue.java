// Stand-in for the Bukkit 1.16.5 API: a value a plug-in attaches to an object.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	Plugin getOwningPlugin();
}
