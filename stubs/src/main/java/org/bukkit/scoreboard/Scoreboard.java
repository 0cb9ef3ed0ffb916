// Stand-in for the Bukkit 1.16.5 API: objectives with scores per entry.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Scoreboard {
	final Map<String, Objective> objectives = new LinkedHashMap<>();
	final Map<DisplaySlot, Objective> slots = new EnumMap<>(DisplaySlot.class);

	public Objective registerNewObjective(String name, String criteria) { return registerNewObjective(name, criteria, name); }
	public Objective registerNewObjective(String name, String criteria, String displayName) {
		if (name == null || criteria == null || displayName == null) throw new IllegalArgumentException("Arguments cannot be null");
		if (name.length() > 16) throw new IllegalArgumentException("The name '" + name + "' is longer than the limit of 16 characters");
		if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective objective = new Objective(this, name, displayName);
		objectives.put(name, objective);
		return objective;
	}

	public Set<String> getEntries() {
		Set<String> entries = new HashSet<>();
		for (Objective o : objectives.values()) entries.addAll(o.scores.keySet());
		return entries;
	}
	public void resetScores(String entry) {
		for (Objective o : objectives.values()) o.scores.remove(entry);
	}

	/** Stand-in hook: the sidebar as shown, its title first, then "entry: score" from the highest score down. */
	public List<String> getSidebarLines() {
		List<String> lines = new ArrayList<>();
		Objective o = slots.get(DisplaySlot.SIDEBAR);
		if (o == null) return lines;
		lines.add(o.getDisplayName());
		// Highest score first, ties by entry name: scores b=5, a=3, c=3 list as "b: 5", "a: 3",
		// "c: 3".
		o.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
				.forEach(e -> lines.add(e.getKey() + ": " + e.getValue()));
		return lines;
	}
}
