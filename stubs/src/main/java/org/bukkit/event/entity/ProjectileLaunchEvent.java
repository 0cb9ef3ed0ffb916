// Stand-in for the Bukkit 1.16.5 API: a projectile was launched; a cancelled one is removed.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Extends EntityEvent directly here, while Bukkit's class extends EntitySpawnEvent.
 */
public class ProjectileLaunchEvent extends EntityEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancel;

	public ProjectileLaunchEvent(Entity what) { super(what); }

	@Override public Projectile getEntity() { return (Projectile) entity; }
	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
