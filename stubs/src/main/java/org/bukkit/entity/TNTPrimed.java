// Stand-in for the Bukkit 1.16.5 API: lit TNT. When its fuse runs out it hurts the players within four blocks, fires
// EntityExplodeEvent and breaks the blocks left in the event's list.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;

public class TNTPrimed extends Entity {
	private int fuseTicks = 80;
	private float yield = 4;

	public TNTPrimed(Location location) { super(location); }

	@Override public EntityType getType() { return EntityType.PRIMED_TNT; }
	public void setFuseTicks(int ticks) { fuseTicks = ticks; }

	@Override public void tick() {
		super.tick();
		if (--fuseTicks <= 0) explode();
	}

	private void explode() {
		remove();
		Location at = getLocation();
		for (Player p : getWorld().getPlayers()) {
			double distance = p.getLocation().distance(at);
			// Stops at 4 blocks, where the game reaches 2 × yield = 8; at 4 blocks impact is 0.5,
			// so the damage is (int) (0.375 × 56 + 1) = 22.
			if (distance > 4) continue;
			double impact = 1 - distance / (2 * yield);
			p.hurt(DamageCause.ENTITY_EXPLOSION, (int) ((impact * impact + impact) / 2 * 7 * 2 * yield + 1), this);
		}
		List<Block> blocks = new ArrayList<>();
		int r = 3;
		for (int dx = -r; dx <= r; dx++)
			for (int dy = -r; dy <= r; dy++)
				for (int dz = -r; dz <= r; dz++) {
					if (dx * dx + dy * dy + dz * dz > r * r) continue;
					Block b = at.getBlock().getRelative(dx, dy, dz);
					Material type = b.getType();
					if (!type.isAir() && type != Material.BEDROCK && type != Material.OBSIDIAN && type != Material.BARRIER && type != Material.WATER && type != Material.LAVA)
						blocks.add(b);
				}
		EntityExplodeEvent event = new EntityExplodeEvent(this, at, blocks, 1 / yield);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled())
			for (Block b : event.blockList()) b.setType(Material.AIR);
	}
}
