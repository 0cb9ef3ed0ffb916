// Stand-in for the Bukkit 1.16.5 API: a human entity's food level changes; cancelled changes are not applied.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancel;
	private int level;

	public FoodLevelChangeEvent(HumanEntity what, int level) {
		super(what);
		this.level = level;
	}

	@Override public HumanEntity getEntity() { return (HumanEntity) entity; }
	public int getFoodLevel() { return level; }
	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
