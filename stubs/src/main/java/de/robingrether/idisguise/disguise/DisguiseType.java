// Stand-in for iDisguise's DisguiseType: the falling block and the mobs a disguise can be.
package de.robingrether.idisguise.disguise;

public enum DisguiseType {
	FALLING_BLOCK, BAT, BLAZE, CAT, CAVE_SPIDER, CHICKEN, COW, CREEPER, ENDERMAN, FOX, HORSE, IRON_GOLEM, MUSHROOM_COW, OCELOT,
	PARROT, PIG, RABBIT, SHEEP, SKELETON, SLIME, SNOWMAN, SPIDER, SQUID, VILLAGER, WITCH, WOLF, ZOMBIE;

	public Disguise newInstance() { return new Disguise(this); }
}
