// Stand-in for the Bukkit 1.16.5 API: a player died; its death message is printed unless null.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityEvent {
	private static final HandlerList HANDLERS = new HandlerList();
	private final List<ItemStack> drops;
	private String deathMessage;

	/**
	 * droppedExp is ignored here; Bukkit keeps it for getDroppedExp and setDroppedExp.
	 */
	public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) {
		super(player);
		this.drops = drops;
		this.deathMessage = deathMessage;
	}

	@Override public Player getEntity() { return (Player) entity; }
	public List<ItemStack> getDrops() { return drops; }
	public String getDeathMessage() { return deathMessage; }
	public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
