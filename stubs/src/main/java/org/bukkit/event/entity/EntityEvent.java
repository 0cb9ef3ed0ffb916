// Stand-in for the Bukkit 1.16.5 API: the base of entity events.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event {
	protected Entity entity;

	public EntityEvent(Entity what) { this.entity = what; }

	public Entity getEntity() { return entity; }
}
