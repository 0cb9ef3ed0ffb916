// Stand-in for the Bukkit 1.16.5 API: a dropped item lying in the world; it despawns after five minutes.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private ItemStack stack;
	private int pickupDelay = 10;

	public Item(Location location, ItemStack stack) {
		super(location);
		this.stack = stack.clone();
	}

	@Override public EntityType getType() { return EntityType.DROPPED_ITEM; }
	public ItemStack getItemStack() { return stack.clone(); }
	public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
	public void setPickupDelay(int delay) { pickupDelay = Math.min(delay, Short.MAX_VALUE); }

	@Override public void tick() {
		super.tick();
		if (pickupDelay > 0) pickupDelay--;
		if (ticksLived >= 6000) remove();
	}
}
