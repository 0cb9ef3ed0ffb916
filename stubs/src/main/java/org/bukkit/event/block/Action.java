// Stand-in for the Bukkit 1.16.5 API: what a PlayerInteractEvent click was.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR
}
