// Stand-in for the Bukkit 1.16.5 API: a mutable 3D vector.
package org.bukkit.util;

public class Vector implements Cloneable {
	protected double x, y, z;

	public Vector() {}
	public Vector(int x, int y, int z) { this((double) x, y, z); }
	public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

	public Vector multiply(int m) { return multiply((double) m); }
	public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
	public double lengthSquared() { return x * x + y * y + z * z; }
	public Vector zero() { x = y = z = 0; return this; }

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public Vector setY(double y) { this.y = y; return this; }

	@Override public Vector clone() {
		try { return (Vector) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
	}
	@Override public boolean equals(Object obj) {
		if (!(obj instanceof Vector)) return false;
		Vector o = (Vector) obj;
		// Vectors within 1e-6 on each axis are equal here, whereas Bukkit also requires both to be
		// of the same class.
		return Math.abs(x - o.x) < 1e-6 && Math.abs(y - o.y) < 1e-6 && Math.abs(z - o.z) < 1e-6;
	}
	@Override public int hashCode() {
		return (int) (Double.doubleToLongBits(x) ^ Double.doubleToLongBits(y) * 31 ^ Double.doubleToLongBits(z) * 961);
	}
}
