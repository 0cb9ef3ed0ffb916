// Stand-in for the Bukkit 1.16.5 API: hands out the main scoreboard and new ones.
package org.bukkit.scoreboard;

public class ScoreboardManager {
	private final Scoreboard main = new Scoreboard();

	public Scoreboard getMainScoreboard() { return main; }
	public Scoreboard getNewScoreboard() { return new Scoreboard(); }
}
