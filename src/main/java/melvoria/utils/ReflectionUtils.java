package melvoria.utils;

import java.lang.reflect.Method;

/**
 * Methods that only some server versions have. Each stays null where the server lacks it.
 */
public class ReflectionUtils {

	public static Method sendBlockChange;
	public static Method setCustomModelData;
	public static Method setTypeAndDataMethod;

	public static void loadMethods() {
		sendBlockChange = find("org.bukkit.entity.Player", "sendBlockChange", "org.bukkit.Location", "org.bukkit.block.data.BlockData");
		setCustomModelData = find("org.bukkit.inventory.meta.ItemMeta", "setCustomModelData", Integer.class);
		setTypeAndDataMethod = find("org.bukkit.block.Block", "setTypeIdAndData", int.class, byte.class, boolean.class);
	}

	// Each parameter is a Class or the name of one
	private static Method find(String className, String name, Object... parameters) {
		try {
			Class<?>[] types = new Class<?>[parameters.length];
			for (int i = 0; i < parameters.length; i++)
				types[i] = parameters[i] instanceof Class ? (Class<?>) parameters[i] : Class.forName((String) parameters[i]);
			return Class.forName(className).getMethod(name, types);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

}
