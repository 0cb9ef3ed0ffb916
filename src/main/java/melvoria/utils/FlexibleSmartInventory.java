package melvoria.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import com.cryptomorin.xseries.XMaterial;

/**
 * A titled GUI of inventories (by id), each split into pages (by subId) of up to 45 items. When an
 * inventory has several pages, the last row of each page holds the arrows that turn them.
 */
public class FlexibleSmartInventory {

	private static final int PAGE_ITEMS = 45;

	private static final ItemStack PREVIOUS = new ItemStackBuilder(XMaterial.ARROW.parseItem()).setName(ChatColor.YELLOW + "上一页").build();
	private static final ItemStack NEXT = new ItemStackBuilder(XMaterial.ARROW.parseItem()).setName(ChatColor.YELLOW + "下一页").build();

	private final String title;
	private final List<String> names = new ArrayList<>();
	private final List<List<Inventory>> pages = new ArrayList<>();

	public FlexibleSmartInventory(String title) {
		this.title = title;
	}

	/**
	 * Adds an inventory with room for amount items; filler, if not null, fills its item slots.
	 * Returns the new inventory's id.
	 */
	public int addInventory(String name, int amount, ItemStack filler) {
		int count = Math.max(1, (amount + PAGE_ITEMS - 1) / PAGE_ITEMS);
		int arrowRow = count > 1 ? 9 : 0;
		List<Inventory> list = new ArrayList<>();
		for (int sub = 0; sub < count; sub++) {
			int items = Math.min(PAGE_ITEMS, amount - sub * PAGE_ITEMS);
			int size = Math.max(9, (items + 8) / 9 * 9) + arrowRow;
			Inventory page = Bukkit.createInventory(null, size, getTitle(name, sub, count));
			if (filler != null)
				for (int slot = 0; slot < size - arrowRow; slot++)
					page.setItem(slot, filler);
			if (sub > 0)
				page.setItem(size - 9, PREVIOUS);
			if (sub < count - 1)
				page.setItem(size - 1, NEXT);
			list.add(page);
		}
		names.add(name);
		pages.add(list);
		return pages.size() - 1;
	}

	private String getTitle(String name, int sub, int count) {
		return title + (name.isEmpty() ? "" : " " + name) + (count > 1 ? " (" + (sub + 1) + "/" + count + ")" : "");
	}

	/**
	 * Positions of the first amount item slots of inventory id, in order across its pages.
	 */
	public ArrayList<PositionData> prepareForItems(int id, int amount) {
		ArrayList<PositionData> positions = new ArrayList<>();
		for (int i = 0; i < amount; i++)
			positions.add(new PositionData(id, i / PAGE_ITEMS, i % PAGE_ITEMS));
		return positions;
	}

	public void setItem(int id, int subId, int slot, ItemStack item) {
		pages.get(id).get(subId).setItem(slot, item);
	}

	@Override
	public FlexibleSmartInventory clone() {
		FlexibleSmartInventory copy = new FlexibleSmartInventory(title);
		for (int id = 0; id < pages.size(); id++) {
			List<Inventory> list = new ArrayList<>();
			for (Inventory page : pages.get(id)) {
				Inventory pageCopy = Bukkit.createInventory(null, page.getSize(), getTitle(names.get(id), list.size(), pages.get(id).size()));
				pageCopy.setContents(page.getContents());
				list.add(pageCopy);
			}
			copy.names.add(names.get(id));
			copy.pages.add(list);
		}
		return copy;
	}

	public void open(Player p) {
		if (!pages.isEmpty())
			p.openInventory(pages.get(0).get(0));
	}

	/**
	 * Opens the page before or after the given one when an arrow was clicked; true if it did.
	 */
	public boolean handleScroll(Player p, ItemStack clicked, Inventory inventory) {
		if (clicked == null)
			return false;
		for (List<Inventory> list : pages) {
			int sub = list.indexOf(inventory);
			if (sub < 0)
				continue;
			if (clicked.equals(PREVIOUS) && sub > 0) {
				p.openInventory(list.get(sub - 1));
				return true;
			}
			if (clicked.equals(NEXT) && sub < list.size() - 1) {
				p.openInventory(list.get(sub + 1));
				return true;
			}
			return false;
		}
		return false;
	}

	public static class PositionData {

		public final int id, subId, slot;

		public PositionData(int id, int subId, int slot) {
			this.id = id;
			this.subId = subId;
			this.slot = slot;
		}

	}

}
