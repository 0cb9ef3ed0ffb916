// Stand-in for the Bukkit 1.16.5 API: a place in a world with a facing.
package org.bukkit;

import java.util.Objects;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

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
	public boolean isWorldLoaded() { return world != null; }
	public Chunk getChunk() { return world.getChunkAt(getBlockX() >> 4, getBlockZ() >> 4); }
	public Block getBlock() { return world.getBlockAt(this); }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setX(double x) { this.x = x; }
	public void setY(double y) { this.y = y; }
	public void setZ(double z) { this.z = z; }
	public int getBlockX() { return locToBlock(x); }
	public int getBlockY() { return locToBlock(y); }
	public int getBlockZ() { return locToBlock(z); }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }
	public void setYaw(float yaw) { this.yaw = yaw; }
	public void setPitch(float pitch) { this.pitch = pitch; }

	public Vector getDirection() {
		double rotX = Math.toRadians(yaw), rotY = Math.toRadians(pitch);
		double xz = Math.cos(rotY);
		return new Vector(-xz * Math.sin(rotX), -Math.sin(rotY), xz * Math.cos(rotX));
	}

	public Location setDirection(Vector v) {
		double vx = v.getX(), vz = v.getZ();
		if (vx == 0 && vz == 0) {
			pitch = v.getY() > 0 ? -90 : 90;
			return this;
		}
		yaw = (float) Math.toDegrees((Math.atan2(-vx, vz) + 2 * Math.PI) % (2 * Math.PI));
		pitch = (float) Math.toDegrees(Math.atan(-v.getY() / Math.sqrt(vx * vx + vz * vz)));
		return this;
	}

	public Location add(double x, double y, double z) { this.x += x; this.y += y; this.z += z; return this; }
	public Location add(Location l) { return add(l.x, l.y, l.z); }
	public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }
	public Location subtract(double x, double y, double z) { return add(-x, -y, -z); }
	public Location subtract(Location l) { return add(-l.x, -l.y, -l.z); }
	public Location subtract(Vector v) { return add(-v.getX(), -v.getY(), -v.getZ()); }
	public Location multiply(double m) { x *= m; y *= m; z *= m; return this; }
	public Location zero() { x = y = z = 0; return this; }
	public double length() { return Math.sqrt(x * x + y * y + z * z); }

	public double distanceSquared(Location o) {
		if (o == null || o.world == null || world == null || o.world != world)
			throw new IllegalArgumentException("Cannot measure distance between worlds");
		return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
	}
	public double distance(Location o) { return Math.sqrt(distanceSquared(o)); }
	public Vector toVector() { return new Vector(x, y, z); }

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
