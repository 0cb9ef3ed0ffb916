// Stand-in for the Bukkit 1.16.5 API: a service provider registered with the services manager.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> implements Comparable<RegisteredServiceProvider<?>> {
	private final Plugin plugin;
	private final T provider;
	private final ServicePriority priority;

	public RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority, Plugin plugin) {
		this.plugin = plugin;
		this.provider = provider;
		this.priority = priority;
	}

	public Plugin getPlugin() { return plugin; }
	public T getProvider() { return provider; }
	@Override public int compareTo(RegisteredServiceProvider<?> other) { return other.priority.compareTo(priority); }
}
