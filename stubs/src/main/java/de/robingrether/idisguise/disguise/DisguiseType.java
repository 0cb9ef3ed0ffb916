// Stand-in for iDisguise's DisguiseType: the falling block, and the mob the tests name.
package de.robingrether.idisguise.disguise;

public enum DisguiseType {
	FALLING_BLOCK, ZOMBIE;

	public Disguise newInstance() { return new Disguise(this); }
}
