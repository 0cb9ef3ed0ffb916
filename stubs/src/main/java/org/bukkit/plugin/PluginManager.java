// Stand-in for the Bukkit 1.16.5 API: the plug-ins and the event bus (handlers by priority, ignoreCancelled honoured).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, Class<?> list, EventPriority priority, boolean ignoreCancelled) {
	}

	/** The class whose handler list an event class uses: the nearest one declaring a static getHandlerList (null: none). */
	private static Class<?> handlerListClass(Class<?> type) {
		for (Class<?> c = type; c != null && c != Event.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) if (m.getName().equals("getHandlerList") && m.getParameterCount() == 0) return c;
		}
		return null;
	}

	/**
	 * Unlike Bukkit, this registers listeners of a plug-in that is not enabled, and accepts events
	 * with no getHandlerList instead of throwing IllegalPluginAccessException.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method method : methods) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation == null || method.isBridge() || method.isSynthetic()) continue;
			Class<?>[] params = method.getParameterTypes();
			if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
				plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
				continue;
			}
			method.setAccessible(true);
			handlers.add(new Handler(plugin, listener, method, params[0], handlerListClass(params[0]), annotation.priority(), annotation.ignoreCancelled()));
		}
	}

	/**
	 * No thread check is made; Bukkit throws IllegalStateException when a synchronous event is
	 * called off the main thread.
	 */
	public void callEvent(Event event) {
		Class<?> list = handlerListClass(event.getClass());
		List<Handler> matching = new ArrayList<>();
		for (Handler h : handlers) if (h.type.isInstance(event) && (h.list == null || list == null || h.list == list)) matching.add(h);
		matching.sort(Comparator.comparing(Handler::priority));
		for (Handler h : matching) {
			if (!h.plugin.isEnabled()) continue;
			if (h.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException ex) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), ex.getCause());
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }
	public Plugin getPlugin(String name) { return plugins.get(name.replace(' ', '_')); }
	public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
	public boolean isPluginEnabled(String name) { Plugin p = getPlugin(name); return p != null && p.isEnabled(); }

	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) return;
		plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (Throwable ex) {
			Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) return;
		plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable ex) {
			Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
		}
		Bukkit.getScheduler().cancelTasks(plugin);
		Bukkit.getServicesManager().unregisterAll(plugin);
		handlers.removeIf(h -> h.plugin == plugin);
	}

	public void disablePlugins() {
		Plugin[] all = getPlugins();
		for (int i = all.length - 1; i >= 0; i--) disablePlugin(all[i]);
	}
}
