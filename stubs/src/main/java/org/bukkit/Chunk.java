// Stand-in for the Bukkit 1.16.5 API: a 16x16 column of a world; always loaded here.
package org.bukkit;

public class Chunk {
	private final World world;
	private final int x, z;

	public Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }
	public boolean isLoaded() { return true; }
	public boolean load(boolean generate) { return true; }
	@Override public boolean equals(Object o) { return o instanceof Chunk && ((Chunk) o).world == world && ((Chunk) o).x == x && ((Chunk) o).z == z; }
	@Override public int hashCode() { return (x * 31 + z) * 31 + System.identityHashCode(world); }
}
