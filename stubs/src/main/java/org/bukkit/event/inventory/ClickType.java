// Stand-in for the Bukkit 1.16.5 API: which mouse button or key made an inventory click.
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, RIGHT
}
