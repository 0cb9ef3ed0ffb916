// Stand-in for the Bukkit 1.16.5 API: handler order; only the default one is used here.
package org.bukkit.event;

public enum EventPriority {
	NORMAL
}
