// Stand-in for the Bukkit 1.16.5 API: an entity takes damage; cancelled damage is not dealt.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * No setDamage here, unlike Bukkit, where handlers can change the damage dealt.
 */
public class EntityDamageEvent extends EntityEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancel;
	private final DamageCause cause;
	private double damage;

	public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
		super(damagee);
		this.cause = cause;
		this.damage = damage;
	}

	public DamageCause getCause() { return cause; }
	public double getDamage() { return damage; }
	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }

	public enum DamageCause {
		ENTITY_ATTACK, PROJECTILE, FALL, ENTITY_EXPLOSION
	}
}
