// Stand-in for LibsDisguises' DisguiseType: the falling block and the mobs a disguise can be.
package me.libraryaddict.disguise.disguisetypes;

public enum DisguiseType {
	FALLING_BLOCK, DROPPED_ITEM, BAT, BLAZE, CAT, CAVE_SPIDER, CHICKEN, COW, CREEPER, ENDERMAN, FOX, HORSE, IRON_GOLEM, MUSHROOM_COW,
	OCELOT, PARROT, PIG, RABBIT, SHEEP, SKELETON, SLIME, SNOWMAN, SPIDER, SQUID, VILLAGER, WITCH, WOLF, ZOMBIE
}
