// Stand-in for the Bukkit 1.16.5 API: the base of every event.
package org.bukkit.event;

public abstract class Event {
	public String getEventName() { return getClass().getSimpleName(); }

	/** Events that keep their own list override this; the bus matches handlers by class (see PluginManager). */
	public HandlerList getHandlers() { return null; }
}
