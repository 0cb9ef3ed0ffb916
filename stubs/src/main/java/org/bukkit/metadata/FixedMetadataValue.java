// Stand-in for the Bukkit 1.16.5 API: a metadata value that never changes.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	private final Plugin owningPlugin;

	public FixedMetadataValue(Plugin owningPlugin, Object value) { this.owningPlugin = owningPlugin; }

	@Override public Plugin getOwningPlugin() { return owningPlugin; }
}
