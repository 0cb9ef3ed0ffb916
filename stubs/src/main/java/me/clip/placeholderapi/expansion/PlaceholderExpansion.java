// Stand-in for PlaceholderAPI's PlaceholderExpansion: register() records it by identifier when PlaceholderAPI is present.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	public boolean persist() { return false; }

	public boolean canRegister() { return true; }

	public boolean register() { return canRegister() && standin.ThirdParty.registerExpansion(this); }

	public String onPlaceholderRequest(Player player, String params) { return null; }
}
