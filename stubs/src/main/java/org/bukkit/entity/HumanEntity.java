// Stand-in for the Bukkit 1.16.5 API: a player-like entity with an inventory, a game mode and an open window.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends LivingEntity implements InventoryHolder {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final InventoryView craftingView = new InventoryView(new Inventory(this, InventoryType.CRAFTING, "Crafting"), this);
	protected InventoryView openView;
	protected GameMode gameMode = GameMode.SURVIVAL;

	protected HumanEntity(String name, Location location, UUID uuid) {
		super(location, uuid);
		this.name = name;
	}

	public String getName() { return name; }
	public PlayerInventory getInventory() { return inventory; }
	public GameMode getGameMode() { return gameMode; }
	/**
	 * Sets the mode with no event here; Bukkit fires PlayerGameModeChangeEvent for a player, and a
	 * cancelled event keeps the old mode.
	 */
	public void setGameMode(GameMode mode) { gameMode = mode; }
	@Override protected boolean isInvulnerable() { return gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR; }

	@Deprecated public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
	@Deprecated public void setItemInHand(ItemStack item) { inventory.setItemInMainHand(item); }

	public InventoryView getOpenInventory() { return openView == null ? craftingView : openView; }
	public InventoryView openInventory(Inventory inventory) {
		if (openView != null) closeInventory();
		openView = new InventoryView(inventory, this);
		if (!inventory.getViewers().contains(this)) inventory.getViewers().add(this);
		return openView;
	}
	public void closeInventory() {
		InventoryView view = getOpenInventory();
		if (openView != null) {
			openView.getTopInventory().getViewers().remove(this);
			openView = null;
		}
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
	}
}
