// Stand-in for the Bukkit 1.16.5 API: draws on a map's canvas.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
	public void initialize(MapView map) {}
	public abstract void render(MapView map, MapCanvas canvas, Player player);
}
