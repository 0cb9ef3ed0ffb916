// Stand-in for iDisguise's Disguise: a disguise of some type.
package de.robingrether.idisguise.disguise;

public class Disguise {
	protected final DisguiseType type;

	protected Disguise(DisguiseType type) { this.type = type; }

	@Override public String toString() { return type.name(); }
}
