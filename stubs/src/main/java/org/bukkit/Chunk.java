// Stand-in for the Bukkit 1.16.5 API: a 16x16 column of a world; always loaded here.
package org.bukkit;

public class Chunk {
	public boolean isLoaded() { return true; }
	public boolean load(boolean generate) { return true; }
}
