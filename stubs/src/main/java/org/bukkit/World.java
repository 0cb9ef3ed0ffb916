// Stand-in for the Bukkit 1.16.5 API: a named world. Blocks are kept by position (air where nothing was set); the
// entities in it are its dropped items, TNT, fireworks and arrows, plus the online players standing in it.
// new World(name) makes its folder in the world container; the server calls tick() once a tick.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;

public class World {
	/** Stand-in internals: what one block position holds. */
	public static final class Cell {
		public final BlockData data;
		public String[] lines = {"", "", "", ""};
		public String owner;

		public Cell(BlockData data) { this.data = data; }
	}

	private final String name;
	private final File folder;
	private final Map<Long, Cell> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private Location spawn = new Location(this, 0.5, 64, 0.5);

	public World(String name) {
		this.name = name;
		this.folder = new File(Bukkit.getWorldContainer(), name);
		folder.mkdirs();
	}

	public String getName() { return name; }
	public Location getSpawnLocation() { return spawn.clone(); }

	// blocks
	private static long key(int x, int y, int z) { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF); }
	/** Stand-in internals: the cell at a position (a fresh air cell where nothing is). */
	public Cell cell(int x, int y, int z) {
		Cell cell = blocks.get(key(x, y, z));
		return cell == null ? new Cell(new BlockData(Material.AIR)) : cell;
	}
	/** Stand-in internals: puts a cell at a position. */
	public void setCell(int x, int y, int z, Cell cell) {
		if (cell.data.getMaterial().isAir()) blocks.remove(key(x, y, z));
		else blocks.put(key(x, y, z), cell);
	}
	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
	public Block getBlockAt(Location location) { return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ()); }
	public Chunk getChunkAt(int x, int z) { return new Chunk(); }

	// entities
	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<>();
		for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this) players.add(p);
		return players;
	}
	public List<Entity> getEntities() {
		List<Entity> all = new ArrayList<>(getPlayers());
		all.addAll(entities);
		return all;
	}
	/** Stand-in internals: an entity leaves this world. */
	public void removeEntity(Entity entity) { entities.remove(entity); }

	public <T extends Entity> T spawn(Location location, Class<T> type) {
		Location at = location.clone();
		at.setWorld(this);
		Entity entity;
		if (type == TNTPrimed.class) entity = new TNTPrimed(at);
		else if (type == Firework.class) entity = new Firework(at);
		else if (type == Arrow.class) entity = new Arrow(at);
		else throw new IllegalArgumentException("Cannot spawn an entity for " + type.getName());
		entities.add(entity);
		return type.cast(entity);
	}
	public Item dropItem(Location location, ItemStack item) {
		Location at = location.clone();
		at.setWorld(this);
		Item entity = new Item(at, item);
		entities.add(entity);
		return entity;
	}
	public Item dropItemNaturally(Location location, ItemStack item) {
		return dropItem(new Location(this, location.getBlockX() + 0.5, location.getBlockY() + 0.5, location.getBlockZ() + 0.5), item);
	}

	// what players nearby see and hear
	public void playEffect(Location location, Effect effect, int data) { playEffect(location, effect, data, 64); }
	public void playEffect(Location location, Effect effect, int data, int radius) {
		for (Player p : getPlayers())
			if (p.getLocation().distance(location) <= radius) p.playEffect(location, effect, data);
	}

	/** Stand-in hook: one tick: players' effects and fire wear off, fuses burn, fireworks fly, arrows land. */
	public void tick() {
		for (Player p : getPlayers()) p.tick();
		for (Entity e : new ArrayList<>(entities)) if (!e.isDead()) e.tick();
	}
}
