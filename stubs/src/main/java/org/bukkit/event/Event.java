// Stand-in for the Bukkit 1.16.5 API: the base of every event.
package org.bukkit.event;

public abstract class Event {
	private final boolean async;

	public Event() { this(false); }

	public Event(boolean isAsync) { this.async = isAsync; }

	public String getEventName() { return getClass().getSimpleName(); }

	/** Events that keep their own list override this; the bus matches handlers by class (see PluginManager). */
	public HandlerList getHandlers() { return null; }
}
