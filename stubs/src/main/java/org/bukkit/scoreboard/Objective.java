// Stand-in for the Bukkit 1.16.5 API: a named set of scores on a scoreboard.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
	private final Scoreboard scoreboard;
	private final String name;
	private String displayName;
	final Map<String, Integer> scores = new LinkedHashMap<>();

	Objective(Scoreboard scoreboard, String name, String displayName) {
		this.scoreboard = scoreboard; this.name = name; this.displayName = displayName;
	}

	private Scoreboard check() {
		if (scoreboard.objectives.get(name) != this) throw new IllegalStateException("Unregistered scoreboard component");
		return scoreboard;
	}
	/**
	 * Reads the name without checking registration, unlike Bukkit, which throws
	 * IllegalStateException for an unregistered objective.
	 */
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) {
		if (displayName == null) throw new IllegalArgumentException("Display name cannot be null");
		check();
		this.displayName = displayName;
	}
	public void setDisplaySlot(DisplaySlot slot) {
		check().slots.values().remove(this);
		if (slot != null) scoreboard.slots.put(slot, this);
	}
	public Score getScore(String entry) {
		if (entry == null) throw new IllegalArgumentException("Entry cannot be null");
		if (entry.length() > 40) throw new IllegalArgumentException("Score '" + entry + "' is longer than the limit of 40 characters");
		check();
		return new Score(this, entry);
	}
}
