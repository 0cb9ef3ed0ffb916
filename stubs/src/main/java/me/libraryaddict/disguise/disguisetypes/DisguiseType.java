// Stand-in for LibsDisguises' DisguiseType: the falling block, and the mob the tests name.
package me.libraryaddict.disguise.disguisetypes;

public enum DisguiseType {
	FALLING_BLOCK, ZOMBIE
}
