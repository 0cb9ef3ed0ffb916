// Stand-in for the Bukkit 1.16.5 API: something shot or thrown, with who shot it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public abstract class Projectile extends Entity {
	private ProjectileSource shooter;

	protected Projectile(Location location) { super(location); }

	public ProjectileSource getShooter() { return shooter; }
	public void setShooter(ProjectileSource source) { shooter = source; }
}
