// Stand-in for the Bukkit 1.16.5 API: a place in a world with a facing.
package org.bukkit;

import java.util.Objects;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * A small part of Bukkit's Location, without its setters, subtract or multiply; as in Bukkit,
 * add() changes this location in place and returns it, block coordinates floor (x -0.5 gives block
 * -1), and distanceSquared throws for a null or different world.
 */
public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }
	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
	}

	public World getWorld() { return world; }
	public void setWorld(World world) { this.world = world; }
	public Chunk getChunk() { return world.getChunkAt(getBlockX() >> 4, getBlockZ() >> 4); }
	public Block getBlock() { return world.getBlockAt(this); }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public int getBlockX() { return locToBlock(x); }
	public int getBlockY() { return locToBlock(y); }
	public int getBlockZ() { return locToBlock(z); }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }

	public Vector getDirection() {
		double rotX = Math.toRadians(yaw), rotY = Math.toRadians(pitch);
		double xz = Math.cos(rotY);
		return new Vector(-xz * Math.sin(rotX), -Math.sin(rotY), xz * Math.cos(rotX));
	}

	public Location add(double x, double y, double z) { this.x += x; this.y += y; this.z += z; return this; }
	public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }

	public double distanceSquared(Location o) {
		if (o == null || o.world == null || world == null || o.world != world)
			throw new IllegalArgumentException("Cannot measure distance between worlds");
		return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
	}
	public double distance(Location o) { return Math.sqrt(distanceSquared(o)); }

	@Override public Location clone() {
		try { return (Location) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
	}

	@Override public boolean equals(Object obj) {
		if (!(obj instanceof Location)) return false;
		Location o = (Location) obj;
		return Objects.equals(world, o.world) && Double.doubleToLongBits(x) == Double.doubleToLongBits(o.x)
				&& Double.doubleToLongBits(y) == Double.doubleToLongBits(o.y) && Double.doubleToLongBits(z) == Double.doubleToLongBits(o.z)
				&& Float.floatToIntBits(pitch) == Float.floatToIntBits(o.pitch) && Float.floatToIntBits(yaw) == Float.floatToIntBits(o.yaw);
	}

	@Override public int hashCode() {
		return Objects.hash(world, x, y, z, pitch, yaw);
	}

	public static int locToBlock(double loc) { return (int) Math.floor(loc); }
}
