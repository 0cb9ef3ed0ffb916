// Stand-in for the Bukkit 1.16.5 API: an object plug-ins can attach metadata to.
package org.bukkit.metadata;

public interface Metadatable {
	void setMetadata(String key, MetadataValue value);
	boolean hasMetadata(String key);
}
