// Stand-in for the Bukkit 1.16.5 API: an online player. What the server sends them prints as "[Name] ...".
// new Player(name) starts at the spawn of the world "world" with full health and food, in survival.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;
import standin.Console;
import standin.Permissions;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
	private boolean op, allowFlight, flying;
	private String displayName;
	private int food = 20, level;
	private float exp, saturation = 5, exhaustion;
	private Scoreboard scoreboard;
	private final Set<UUID> hidden = new HashSet<>();
	private final Spigot spigot = new Spigot();

	public Player(String name) {
		super(name, spawn(), UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}
	private static Location spawn() {
		World world = Bukkit.getWorld("world");
		return world == null ? new Location(null, 0.5, 64, 0.5) : world.getSpawnLocation();
	}

	@Override public EntityType getType() { return EntityType.PLAYER; }
	private void print(String text) { Console.print("[" + getName() + "] " + text); }

	// chat and what the client is sent
	@Override public void sendMessage(String message) {
		if (message == null) return;
		for (String line : message.split("\n", -1)) print(line);
	}
	public boolean performCommand(String command) { return Bukkit.dispatchCommand(this, command); }
	public void playSound(Location location, Sound sound, float volume, float pitch) { print("(sound " + sound.name() + ")"); }
	public void playEffect(Location location, org.bukkit.Effect effect, int data) { print("(effect " + effect.name() + ")"); }
	@Deprecated public void sendTitle(String title, String subtitle) { sendTitle(title, subtitle, 10, 70, 20); }
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		print("(title " + (title == null ? "" : title) + " / " + (subtitle == null ? "" : subtitle) + ")");
	}
	public void sendBlockChange(Location loc, BlockData data) { blockChange(loc, data.getMaterial()); }
	@Deprecated public void sendBlockChange(Location loc, Material material, byte data) { blockChange(loc, material); }
	private void blockChange(Location loc, Material material) {
		print("(block change " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ() + " " + material.name() + ")");
	}
	/**
	 * Only prints the message; the player stays online here, where Bukkit disconnects them.
	 */
	public void kickPlayer(String message) { print("(kicked: " + message + ")"); }
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		List<String> parts = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
			while (in.available() > 0) parts.add(in.readUTF());
		} catch (IOException e) {
			parts.add(message.length + " bytes");
		}
		print("(plugin message " + channel + ": " + String.join(", ", parts) + ")");
	}
	/**
	 * Does nothing in this stub; Bukkit resends the whole inventory to the client.
	 */
	public void updateInventory() {}

	// permissions
	@Override public boolean isOp() { return op; }
	@Override public void setOp(boolean value) { op = value; }
	@Override public boolean hasPermission(String name) { return Permissions.allows(name, op); }

	// identity
	@Override public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
	public String getDisplayName() { return displayName == null ? getName() : displayName; }

	// state
	public int getFoodLevel() { return food; }
	public void setFoodLevel(int value) { food = value; }
	/** Stand-in hook: exhaustion; each 4 takes a point of saturation, or of food (FoodLevelChangeEvent) when none is left. */
	public void exhaust(float amount) {
		for (exhaustion += amount; exhaustion >= 4; exhaustion -= 4) {
			if (saturation > 0) saturation = Math.max(0, saturation - 1);
			else if (food > 0) {
				FoodLevelChangeEvent event = new FoodLevelChangeEvent(this, food - 1);
				Bukkit.getPluginManager().callEvent(event);
				if (!event.isCancelled()) food = event.getFoodLevel();
			}
		}
	}
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public float getExp() { return exp; }
	public void setExp(float exp) { this.exp = exp; }
	public void setAllowFlight(boolean flight) {
		if (!flight) flying = false;
		allowFlight = flight;
	}
	public boolean isFlying() { return flying; }
	public void setFlying(boolean value) {
		if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		flying = value;
	}
	@Override public void setGameMode(GameMode mode) {
		super.setGameMode(mode);
		allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
		flying = flying && allowFlight || mode == GameMode.SPECTATOR;
	}
	public Scoreboard getScoreboard() { return scoreboard == null ? Bukkit.getScoreboardManager().getMainScoreboard() : scoreboard; }
	public void setScoreboard(Scoreboard scoreboard) {
		if (scoreboard == null) throw new IllegalArgumentException("Scoreboard cannot be null");
		this.scoreboard = scoreboard;
	}
	/**
	 * Only records the UUID in this stub; Bukkit also removes the hidden player from the viewer's
	 * client and player list.
	 */
	@Deprecated public void hidePlayer(Player player) { hidden.add(player.getUniqueId()); }
	@Deprecated public void showPlayer(Player player) { hidden.remove(player.getUniqueId()); }
	public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }

	// moving, dying, respawning
	@Override public boolean teleport(Location to) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone());
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		if (openView != null) closeInventory();
		location = event.getTo().clone();
		return true;
	}
	@Override protected void die() {
		dead = true;
		if (openView != null) closeInventory();
		List<ItemStack> drops = new ArrayList<>();
		for (ItemStack item : getInventory().getContents()) if (item != null) drops.add(item.clone());
		String message = killer != null ? getName() + " was slain by " + killer.getName() : getName() + " died";
		PlayerDeathEvent event = new PlayerDeathEvent(this, drops, Math.min(level * 7, 100), message);
		Bukkit.getPluginManager().callEvent(event);
		getInventory().clear();
		for (ItemStack item : event.getDrops())
			if (item != null && !item.getType().isAir()) getWorld().dropItemNaturally(getLocation(), item);
		level = 0;
		exp = 0;
		if (event.getDeathMessage() != null) Console.print(event.getDeathMessage());
		// Respawns at once in this stub; in Bukkit a dead player stays on the death screen until
		// they respawn or spigot().respawn() is called.
		spigot.respawn();
	}

	/** Stand-in hook: picks up a dropped item (PlayerPickupItemEvent); false when cancelled. */
	public boolean pickup(Item item) {
		ItemStack stack = item.getItemStack();
		int room = 0;
		for (ItemStack slot : getInventory().getStorageContents())
			room += slot == null ? stack.getMaxStackSize() : slot.isSimilar(stack) ? Math.max(0, stack.getMaxStackSize() - slot.getAmount()) : 0;
		PlayerPickupItemEvent event = new PlayerPickupItemEvent(this, item, Math.max(0, stack.getAmount() - room));
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled() || item.isDead()) return false;
		HashMap<Integer, ItemStack> left = getInventory().addItem(stack);
		if (left.isEmpty()) item.remove();
		else item.setItemStack(left.get(0));
		return true;
	}

	/** Stand-in hook: throws one of the held item (PlayerDropItemEvent); the item entity, or null. */
	public Item dropHeldItem() {
		int slot = getInventory().getHeldItemSlot();
		ItemStack held = getInventory().getItem(slot);
		if (held == null) return null;
		ItemStack before = held.clone(), one = held.clone();
		one.setAmount(1);
		held.setAmount(held.getAmount() - 1);
		Item item = getWorld().dropItem(getEyeLocation(), one);
		item.setPickupDelay(40);
		PlayerDropItemEvent event = new PlayerDropItemEvent(this, item);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) return item;
		item.remove();
		getInventory().setItem(slot, before);
		return null;
	}

	public Spigot spigot() { return spigot; }

	public class Spigot {
		public void respawn() {
			if (!dead || !isOnline()) return;
			Location spawn = Bukkit.getWorlds().get(0).getSpawnLocation();
			PlayerRespawnEvent event = new PlayerRespawnEvent(Player.this, spawn, false);
			Bukkit.getPluginManager().callEvent(event);
			dead = false;
			killer = null;
			health = maxHealth;
			food = 20;
			saturation = 5;
			exhaustion = 0;
			fireTicks = 0;
			effects.clear();
			velocity.zero();
			location = (event.getRespawnLocation() == null ? spawn : event.getRespawnLocation()).clone();
		}
		public void sendMessage(BaseComponent component) { sendMessage(new BaseComponent[] {component}); }
		public void sendMessage(BaseComponent... components) {
			StringBuilder text = new StringBuilder();
			String click = null;
			for (BaseComponent c : components) {
				text.append(c.toPlainText());
				if (click == null) click = click(c);
			}
			print(text + (click == null ? "" : " (click: " + click + ")"));
		}
		private String click(BaseComponent c) {
			ClickEvent event = c.getClickEvent();
			if (event != null) return event.getValue();
			if (c.getExtra() != null)
				for (BaseComponent extra : c.getExtra()) {
					String found = click(extra);
					if (found != null) return found;
				}
			return null;
		}
	}
}
