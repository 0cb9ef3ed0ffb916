// Stand-in for the Bukkit 1.16.5 API: names a world to create or load.
package org.bukkit;

public class WorldCreator {
	private final String name;

	public WorldCreator(String name) { this.name = name; }
	public String name() { return name; }
}
