// Stand-in for LibsDisguises' Disguise: a disguise of some type.
package me.libraryaddict.disguise.disguisetypes;

public abstract class Disguise {
	private final DisguiseType type;

	protected Disguise(DisguiseType type) { this.type = type; }

	public DisguiseType getType() { return type; }

	@Override public String toString() { return type.name(); }
}
