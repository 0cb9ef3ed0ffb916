// Stand-in for the Bukkit 1.16.5 API: an event class's handler list (the stand-in bus matches handlers by the class declaring getHandlerList).
package org.bukkit.event;

public class HandlerList {
	public HandlerList() {
	}
}
