// Stand-in for the Bukkit 1.16.5 API: slots of items. setItem stores a copy; getItem returns the stored stack, so
// changing it changes the slot, as a real server's mirror does. The title lives on the view (1.16).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class Inventory implements Iterable<ItemStack> {
	private final InventoryHolder holder;
	private final ItemStack[] items;
	final String title;
	final List<HumanEntity> viewers = new ArrayList<>();

	public Inventory(InventoryHolder holder, int size, String title) { this(holder, InventoryType.CHEST, size, title); }
	public Inventory(InventoryHolder holder, InventoryType type, String title) { this(holder, type, type.getDefaultSize(), title); }
	private Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
		// Only a negative size is refused here; Bukkit's createInventory also needs a multiple of
		// 9 from 9 to 54.
		if (size < 0) throw new IllegalArgumentException("Size must be positive");
		this.holder = holder;
		this.items = new ItemStack[size];
		this.title = title;
	}

	/** Slots that addItem, first, contains and the storage contents cover. */
	protected int storageSize() { return items.length; }

	public int getSize() { return items.length; }
	/**
	 * Fixed at 64 here with no setter; Bukkit's Inventory has setMaxStackSize to change it.
	 */
	public int getMaxStackSize() { return 64; }
	public InventoryHolder getHolder() { return holder; }
	public List<HumanEntity> getViewers() { return viewers; }

	public ItemStack getItem(int index) {
		ItemStack item = items[index];
		if (item != null && (item.getType().isAir() || item.getAmount() <= 0)) items[index] = item = null;
		return item;
	}
	public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType().isAir() ? null : item.clone(); }

	public ItemStack[] getContents() {
		ItemStack[] copy = new ItemStack[items.length];
		for (int i = 0; i < copy.length; i++) copy[i] = getItem(i);
		return copy;
	}
	public void setContents(ItemStack[] contents) {
		if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
		for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
	}
	public ItemStack[] getStorageContents() { return Arrays.copyOf(getContents(), storageSize()); }

	public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int n = 0; n < toAdd.length; n++) {
			ItemStack item = toAdd[n];
			if (item == null) throw new IllegalArgumentException("Item cannot be null");
			int left = item.getAmount(), max = Math.min(item.getMaxStackSize(), getMaxStackSize());
			for (int i = 0; i < storageSize() && left > 0; i++) {
				ItemStack slot = getItem(i);
				if (slot != null && slot.getAmount() < max && slot.isSimilar(item)) {
					int moved = Math.min(left, max - slot.getAmount());
					slot.setAmount(slot.getAmount() + moved);
					left -= moved;
				}
			}
			for (int i = 0; i < storageSize() && left > 0; i++) {
				if (getItem(i) == null) {
					ItemStack copy = item.clone();
					copy.setAmount(Math.min(left, max));
					items[i] = copy;
					left -= copy.getAmount();
				}
			}
			if (left > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(left);
				leftover.put(n, rest);
			}
		}
		return leftover;
	}

	public HashMap<Integer, ItemStack> removeItem(ItemStack... toRemove) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int n = 0; n < toRemove.length; n++) {
			ItemStack item = toRemove[n];
			int left = item.getAmount();
			for (int i = 0; i < items.length && left > 0; i++) {
				ItemStack slot = getItem(i);
				if (slot == null || !slot.isSimilar(item)) continue;
				int taken = Math.min(left, slot.getAmount());
				slot.setAmount(slot.getAmount() - taken);
				if (slot.getAmount() <= 0) items[i] = null;
				left -= taken;
			}
			if (left > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(left);
				leftover.put(n, rest);
			}
		}
		return leftover;
	}

	public void remove(ItemStack item) {
		for (int i = 0; i < items.length; i++) if (getItem(i) != null && items[i].equals(item)) items[i] = null;
	}
	public void clear() { Arrays.fill(items, null); }

	/**
	 * Walks a copy of the slot array, so slots filled or emptied while iterating go unseen; Bukkit
	 * returns a live ListIterator that also supports set.
	 */
	@Override public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }
}
