// Stand-in for the Bukkit 1.16.5 API: handler order, LOWEST first, MONITOR last.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
