// Stand-in for the Bukkit 1.16.5 API: a firework rocket. It bursts where it was spawned after its power's flight
// time (10 ticks a level of power, plus 10); a burst with effects hurts the players within five blocks.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Projectile {
	private FireworkMeta meta = (FireworkMeta) new ItemStack(Material.FIREWORK_ROCKET).getItemMeta();
	private int life;

	public Firework(Location location) { super(location); }

	@Override public EntityType getType() { return EntityType.FIREWORK; }
	public FireworkMeta getFireworkMeta() { return meta.clone(); }
	public void setFireworkMeta(FireworkMeta meta) { this.meta = meta.clone(); }

	@Override public void tick() {
		super.tick();
		if (++life >= 10 * (meta.getPower() + 1)) burst();
	}

	private void burst() {
		remove();
		if (!meta.hasEffects()) return;
		double damage = 5 + meta.getEffectsSize() * 2;
		for (Player p : getWorld().getPlayers()) {
			double distance = p.getLocation().distance(location);
			if (distance <= 5) p.hurt(DamageCause.ENTITY_EXPLOSION, damage * Math.sqrt((5 - distance) / 5), this);
		}
	}
}
