// Stand-in for LibsDisguises' MobDisguise: a mob disguise.
package me.libraryaddict.disguise.disguisetypes;

public class MobDisguise extends Disguise {
	public MobDisguise(DisguiseType disguiseType) { super(disguiseType); }
}
