/*
 * A fluent builder over one ItemStack: each setter changes the wrapped stack and returns the
 * builder so calls can be chained. Meta edits go through editMeta, which reads the ItemMeta,
 * changes it and writes it back. The potion base data is set by reflection. loadMethods must run
 * before setPotionEffect can do anything, because until then, and on servers without that API,
 * both static handles are null and the call changes nothing.
 */
package melvoria.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionType;

/**
 * Edits the stack it wraps in place; build returns a clone, so one builder can make several
 * different items.
 */
public class ItemStackBuilder {

	// PotionMeta.setBasePotionData and the PotionData constructor, null on servers without them
	private static Method setBasePotionData;
	/**
	 * The constructor takes the PotionType and then the extended and upgraded flags, in the same
	 * order that setPotionEffect passes them.
	 */
	private static Constructor<?> potionData;

	private final ItemStack item;

	public ItemStackBuilder(ItemStack item) {
		this.item = item;
	}

	public ItemStackBuilder(Material material) {
		this(new ItemStack(material));
	}

	public static void loadMethods() {
		try {
			Class<?> data = Class.forName("org.bukkit.potion.PotionData");
			potionData = data.getConstructor(PotionType.class, boolean.class, boolean.class);
			setBasePotionData = Class.forName("org.bukkit.inventory.meta.PotionMeta").getMethod("setBasePotionData", data);
		} catch (ReflectiveOperationException e) {
			potionData = null;
			setBasePotionData = null;
		}
	}

	private ItemStackBuilder editMeta(Consumer<ItemMeta> edit) {
		ItemMeta meta = item.getItemMeta();
		// Stacks such as air have no meta, so the edit is skipped rather than failing.
		if (meta != null) {
			edit.accept(meta);
			// getItemMeta hands out a copy, so the edit reaches the stack only when it is written
			// back here.
			item.setItemMeta(meta);
		}
		return this;
	}

	public ItemStackBuilder setName(String name) {
		return editMeta(meta -> meta.setDisplayName(name));
	}

	public ItemStackBuilder addLore(String... lines) {
		return editMeta(meta -> {
			// The existing lore is copied into a new list before appending, so a stack with no
			// lore simply starts a fresh list.
			List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
			lore.addAll(Arrays.asList(lines));
			meta.setLore(lore);
		});
	}

	public ItemStackBuilder clearLore() {
		return editMeta(meta -> meta.setLore(null));
	}

	public ItemStackBuilder setAmount(int amount) {
		item.setAmount(amount);
		return this;
	}

	@SuppressWarnings("deprecation")
	public ItemStackBuilder setDurability(int durability) {
		// The cast wraps values outside the short range, so 40000 is stored as -25536.
		item.setDurability((short) durability);
		return this;
	}

	// Unsafe, so levels above the enchantment's maximum (Sharpness 99) are kept
	public ItemStackBuilder addEnchantment(Enchantment enchantment, int level) {
		item.addUnsafeEnchantment(enchantment, level);
		return this;
	}

	// Left unchanged where the server has no base potion data
	public ItemStackBuilder setPotionEffect(PotionType type, boolean extended, boolean upgraded) {
		return editMeta(meta -> {
			// The isInstance check leaves non-potion meta, such as a sword's, untouched instead of
			// failing inside invoke.
			if (setBasePotionData != null && setBasePotionData.getDeclaringClass().isInstance(meta)) {
				try {
					setBasePotionData.invoke(meta, potionData.newInstance(type, extended, upgraded));
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public ItemStack build() {
		return item.clone();
	}

}
