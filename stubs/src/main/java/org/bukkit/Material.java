// Stand-in for the Bukkit 1.16.5 API: the materials the plug-in (directly or through XMaterial), its default files, the tests
// and the stand-in name.
package org.bukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.block.data.BlockData;

public enum Material {
	// air
	AIR(-1),
	// solid blocks
	STONE, GRASS_BLOCK, BEDROCK, GLASS, NOTE_BLOCK, GOLD_BLOCK, BRICKS, TNT, BOOKSHELF, OBSIDIAN, CHEST, CRAFTING_TABLE,
	PACKED_ICE, PUMPKIN, GLOWSTONE, MELON, ENCHANTING_TABLE, END_PORTAL_FRAME, BREWING_STAND, ENDER_CHEST, BEACON,
	ANVIL, HAY_BLOCK, BARRIER, PLAYER_HEAD, ZOMBIE_HEAD, OAK_PLANKS, LIGHT_BLUE_WOOL, YELLOW_STAINED_GLASS,
	YELLOW_STAINED_GLASS_PANE, LIME_WOOL, LIME_STAINED_GLASS, LIME_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE,
	RED_WOOL, RED_STAINED_GLASS, RED_STAINED_GLASS_PANE,
	// blocks with no item form
	OAK_WALL_SIGN(-3), WATER(-3), LAVA(-3),
	// items
	LIME_DYE(-4), GRAY_DYE(-4), DIAMOND(-4), EMERALD(-4), FEATHER(-4), BRICK(-4), PAPER(-4), BOOK(-4), BLAZE_ROD(-4),
	BLAZE_POWDER(-4), NETHER_STAR(-4), NAME_TAG(-4), ARROW(-4), TIPPED_ARROW(-4), FIREWORK_ROCKET(-4), COMPASS(-4),
	CLOCK(-4), FILLED_MAP(-4),
	// items stacking to 16
	WRITTEN_BOOK(-5),
	// items stacking to 1
	RED_BED(-6), ENCHANTED_BOOK(-6), POTION(-6),
	// tools and armour: their durability
	WOODEN_AXE(59), IRON_SWORD(250), IRON_AXE(250), GOLDEN_SWORD(32), DIAMOND_SWORD(1561), DIAMOND_AXE(1561),
	LEATHER_HELMET(55), LEATHER_CHESTPLATE(80), LEATHER_LEGGINGS(75), LEATHER_BOOTS(65), BOW(384);

	private static final Map<String, Material> BY_NAME = new HashMap<>();
	static {
		for (Material m : values()) BY_NAME.put(m.name(), m);
	}

	// kind: 0 solid block, -1 air, -3 block with no item, -4 item, -5 item of 16, -6 item of 1, >0 durability
	private final int kind;

	Material() { this(0); }
	Material(int kind) { this.kind = kind; }

	public boolean isAir() { return kind == -1; }
	public boolean isBlock() { return kind >= -3 && kind <= 0; }
	public short getMaxDurability() { return (short) Math.max(kind, 0); }
	public int getMaxStackSize() { return kind > 0 || kind == -6 ? 1 : kind == -5 ? 16 : 64; }
	public BlockData createBlockData() { return new BlockData(this); }

	@Deprecated
	public int getId() { throw new IllegalArgumentException("Cannot get ID of Modern Material"); }

	public static Material getMaterial(String name) { return name == null ? null : BY_NAME.get(name); }
	public static Material matchMaterial(String name) { return matchMaterial(name, false); }
	public static Material matchMaterial(String name, boolean legacyName) {
		if (name == null || legacyName) return null;
		String filtered = name.startsWith("minecraft:") ? name.substring(10) : name;
		return getMaterial(filtered.toUpperCase(Locale.ROOT).replaceAll("\\s+", "_").replaceAll("\\W", ""));
	}
}
