// Stand-in for the Bukkit 1.16.5 API: something with a place in a world. A plain class here; the world ticks it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public abstract class Entity implements Metadatable {
	private final UUID uuid;
	protected Location location;
	protected Vector velocity = new Vector();
	protected boolean removed, onGround;
	protected int fireTicks, ticksLived;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

	protected Entity(Location location, UUID uuid) {
		this.location = location == null ? null : location.clone();
		this.uuid = uuid;
	}
	protected Entity(Location location) { this(location, UUID.randomUUID()); }

	public abstract EntityType getType();
	public UUID getUniqueId() { return uuid; }
	public Location getLocation() { return location.clone(); }
	/** Stand-in hook: moves the entity with no event, as walking does. */
	public void setLocation(Location to) { location = to.clone(); }
	public World getWorld() { return location.getWorld(); }
	public boolean teleport(Location to) {
		if (removed) return false;
		location = to.clone();
		return true;
	}
	public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }
	public void setVelocity(Vector v) { velocity = v.clone(); }
	public Vector getVelocity() { return velocity.clone(); }
	public boolean isOnGround() { return onGround; }
	public void setFireTicks(int ticks) { fireTicks = ticks; }
	/**
	 * Ignored in this stub; Bukkit stores the distance, which getFallDistance returns and fall
	 * damage uses.
	 */
	public void setFallDistance(float distance) {}

	public void remove() {
		removed = true;
		if (location != null && location.getWorld() != null) location.getWorld().removeEntity(this);
	}
	public boolean isDead() { return removed; }
	public boolean isValid() { return !isDead(); }

	/**
	 * Compares entity locations only, whereas Bukkit tests bounding boxes, with this entity's box
	 * grown by x, y and z.
	 */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<>();
		for (Entity e : getWorld().getEntities()) {
			if (e == this || e.isDead()) continue;
			Location l = e.location;
			if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z)
				near.add(e);
		}
		return near;
	}

	/** Stand-in hook: one tick of this entity's life, called by its world. */
	public void tick() { ticksLived++; }

	@Override public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
		values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
		values.add(value);
	}
	@Override public boolean hasMetadata(String key) { return metadata.containsKey(key) && !metadata.get(key).isEmpty(); }
}
