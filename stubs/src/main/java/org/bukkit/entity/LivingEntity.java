// Stand-in for the Bukkit 1.16.5 API: an entity with health and potion effects. damage() fires the damage events and
// lowers the health; at 0 the entity dies.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public abstract class LivingEntity extends Entity implements ProjectileSource {
	protected double health = 20, maxHealth = 20;
	protected boolean dead;
	protected Player killer;
	protected final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

	protected LivingEntity(Location location, UUID uuid) { super(location, uuid); }

	public double getHealth() { return health; }
	public void setHealth(double health) {
		if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
		this.health = health;
		if (health == 0 && !dead) die();
	}
	@Deprecated public double getMaxHealth() { return maxHealth; }
	/**
	 * Fixed at 1.62 for every living entity in this stub; Bukkit gives each entity type and pose
	 * its own eye height.
	 */
	public double getEyeHeight() { return 1.62; }
	public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }
	public Player getKiller() { return killer; }
	@Override public boolean isDead() { return dead || super.isDead(); }

	public void damage(double amount, Entity source) {
		DamageCause cause = source instanceof TNTPrimed || source instanceof Firework ? DamageCause.ENTITY_EXPLOSION
				: source instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK;
		hurt(cause, amount, source);
	}

	/** Stand-in hook: damage of any cause (FALL for a fall), from source if not null, with its events. */
	public void hurt(DamageCause cause, double amount, Entity source) {
		if (isDead() || isInvulnerable()) return;
		EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause, amount)
				: new EntityDamageByEntityEvent(source, this, cause, amount);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		Entity attacker = source instanceof Projectile && ((Projectile) source).getShooter() instanceof Entity
				? (Entity) ((Projectile) source).getShooter() : source;
		if (attacker instanceof Player && attacker != this) killer = (Player) attacker;
		health = Math.max(0, health - event.getDamage());
		if (health == 0) die();
	}
	protected boolean isInvulnerable() { return false; }
	protected void die() {
		dead = true;
		remove();
	}

	public boolean addPotionEffect(PotionEffect effect) { return addPotionEffect(effect, false); }
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		PotionEffect old = effects.get(effect.getType());
		if (old == null || force || effect.getAmplifier() > old.getAmplifier()
				|| effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration())
			effects.put(effect.getType(), effect);
		return true;
	}
	public boolean addPotionEffects(Collection<PotionEffect> effects) {
		boolean all = true;
		for (PotionEffect e : effects) all &= addPotionEffect(e);
		return all;
	}
	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
	public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

	@Override public void tick() {
		super.tick();
		if (fireTicks > 0) fireTicks--;
		for (PotionEffect e : new ArrayList<>(effects.values())) {
			if (e.getDuration() <= 1) effects.remove(e.getType());
			else effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles(), e.hasIcon()));
		}
	}

	@Override public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
		Location eye = getEyeLocation();
		T projectile = getWorld().spawn(eye, type);
		projectile.setShooter(this);
		projectile.setVelocity(eye.getDirection().multiply(3));
		ProjectileLaunchEvent event = new ProjectileLaunchEvent(projectile);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) projectile.remove();
		return projectile;
	}
}
