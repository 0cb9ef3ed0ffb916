/*
 * Builds filled-map items that show a given MapRenderer and stores them by a string key for later
 * lookup. The constructor looks up setMapView on MapMeta by reflection and falls back to setMapId.
 * registerMap then links the new map to the item through whichever method was found, or through
 * the item's durability when neither exists. getViewId reads the map id reflectively and gives -1
 * on failure. clear empties the stored items but leaves the maps themselves alone.
 */
package melvoria.custommaps;

import com.cryptomorin.xseries.XMaterial;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class CustomMapsManager {

	private final HashMap<String, ItemStack> maps = new HashMap<>();

	private Method setMapId;
	private Method setMapView;

	public CustomMapsManager() {
		try {
			setMapView = MapMeta.class.getDeclaredMethod("setMapView", MapView.class);
		} catch (SecurityException | NoSuchMethodException ex) {
			try {
				setMapId = MapMeta.class.getDeclaredMethod("setMapId", int.class);
			} catch (SecurityException | NoSuchMethodException ex2) {
			}
		}
	}

	public void clear() {
		maps.clear();
	}

	@SuppressWarnings("deprecation")
	public void registerMap(String file, MapRenderer renderer) {
		// Each registration creates a fresh map in the first loaded world. The renderers already
		// on it are removed so that only the given renderer draws.
		MapView map = Bukkit.createMap(Bukkit.getWorlds().get(0));

		for (MapRenderer mr : map.getRenderers()) {
			map.removeRenderer(mr);
		}

		map.addRenderer(renderer);

		ItemStack item = XMaterial.FILLED_MAP.parseItem();

		// Handling new and old versions
		if (setMapView == null && setMapId == null) {
			// When neither method was found, the map id is stored as the item's damage value.
			item.setDurability((short) getViewId(map));
		} else {
			MapMeta meta = (MapMeta) item.getItemMeta();

			if (setMapView != null) {
				try {
					setMapView.invoke(meta, map);
				} catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				try {
					setMapId.invoke(meta, getViewId(map));
				} catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			item.setItemMeta(meta);
		}

		// Registering the same key again replaces the stored item, and the earlier map is left in
		// place.
		maps.put(file, item);
	}

	private int getViewId(MapView map) {
		try {
			// getId is called reflectively and its result is parsed through toString, so an int or
			// a short return type both work.
			String id = MapView.class.getMethod("getId").invoke(map).toString();
			return Integer.valueOf(id);
		} catch (IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException
				| IllegalAccessException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public boolean isRegistered(String id) {
		return maps.containsKey(id);
	}

	public ItemStack getItemStack(String id) {
		return maps.get(id);
	}

}
