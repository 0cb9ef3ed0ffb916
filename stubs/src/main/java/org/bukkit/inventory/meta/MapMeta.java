// Stand-in for the Bukkit 1.16.5 API: the map view a filled map shows.
package org.bukkit.inventory.meta;

import java.util.Objects;
import org.bukkit.map.MapView;

public class MapMeta extends ItemMeta {
	private MapView mapView;

	/**
	 * Bukkit's MapMeta also has hasMapView, which this stub lacks.
	 */
	public MapView getMapView() { return mapView; }
	public void setMapView(MapView map) { mapView = map; }

	@Override public boolean isEmpty() { return super.isEmpty() && mapView == null; }
	@Override public MapMeta clone() { return (MapMeta) super.clone(); }
	@Override public boolean equals(Object obj) { return super.equals(obj) && mapView == ((MapMeta) obj).mapView; }
	@Override public int hashCode() { return Objects.hash(super.hashCode(), mapView); }
}
