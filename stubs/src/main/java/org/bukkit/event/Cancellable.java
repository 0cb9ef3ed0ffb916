// Stand-in for the Bukkit 1.16.5 API: an event that can be cancelled.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
