// Stand-in for the Bukkit 1.16.5 API: a map with its renderers; render(Player) draws them into a 128x128 picture.
package org.bukkit.map;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Player;

public class MapView {
	private static int nextId;
	private final int id = nextId++;
	private final List<MapRenderer> renderers = new ArrayList<>();

	public int getId() { return id; }
	public List<MapRenderer> getRenderers() { return new ArrayList<>(renderers); }
	public void addRenderer(MapRenderer renderer) {
		if (!renderers.contains(renderer)) {
			renderers.add(renderer);
			renderer.initialize(this);
		}
	}
	public boolean removeRenderer(MapRenderer renderer) { return renderers.remove(renderer); }

	/** Stand-in hook: what the player sees on this map, each renderer drawing in order on a blank canvas. */
	public BufferedImage render(Player player) {
		MapCanvas canvas = new MapCanvas();
		for (MapRenderer renderer : getRenderers()) renderer.render(this, canvas, player);
		return canvas.getImage();
	}
}
