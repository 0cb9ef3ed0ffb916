// Stand-in for the Bukkit 1.16.5 API: an arrow; it flies along its velocity and lands after a few ticks, or on the
// first block in its way.
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Projectile {
	private int flight;

	public Arrow(Location location) { super(location); }

	@Override public EntityType getType() { return EntityType.ARROW; }

	@Override public void tick() {
		super.tick();
		if (onGround) {
			if (ticksLived >= 1200) remove();
			return;
		}
		Location next = location.clone().add(velocity);
		if (++flight >= 5 || !next.getBlock().isEmpty() || next.getY() < 0) {
			onGround = true;
			velocity.zero();
			if (next.getBlock().isEmpty() && next.getY() >= 0) location = next;
			return;
		}
		location = next;
		velocity.setY(velocity.getY() - 0.05).multiply(0.99);
	}
}
