// Stand-in for the Bukkit 1.16.5 API: the priority of a registered service provider.
package org.bukkit.plugin;

public enum ServicePriority {
	Normal
}
