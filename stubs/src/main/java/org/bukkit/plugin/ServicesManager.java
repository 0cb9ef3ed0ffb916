// Stand-in for the Bukkit 1.16.5 API: services (e.g. Vault's Economy) registered by plug-ins; the highest priority provider answers.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, List<RegisteredServiceProvider<?>>> providers = new LinkedHashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		List<RegisteredServiceProvider<?>> list = providers.computeIfAbsent(service, k -> new ArrayList<>());
		// No ServiceRegisterEvent is fired here, unlike Bukkit's services manager.
		list.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
		Collections.sort(list);
	}

	public void unregisterAll(Plugin plugin) {
		// No ServiceUnregisterEvent is fired here, unlike Bukkit.
		for (List<RegisteredServiceProvider<?>> list : providers.values()) list.removeIf(r -> r.getPlugin() == plugin);
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		List<RegisteredServiceProvider<?>> list = providers.get(service);
		return list == null || list.isEmpty() ? null : (RegisteredServiceProvider<T>) list.get(0);
	}

	public <T> T load(Class<T> service) {
		RegisteredServiceProvider<T> registration = getRegistration(service);
		return registration == null ? null : registration.getProvider();
	}
}
