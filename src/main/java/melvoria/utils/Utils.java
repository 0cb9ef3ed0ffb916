/*
 * Static helpers for a Bukkit plugin: random chat colors and ranges, player lookup, block-location
 * shapes (circle or sphere, 3x3 platform, a closed room), parsing item strings into ItemStacks,
 * item comparison, locking inventory slots and color-code translation. The methods are mostly
 * independent, but getRoom builds its floor and ceiling from getPlatForm, and getItemStack passes
 * names and lore through colorize. The only shared state is the static Random used by getGoodColor
 * and getRandomFromInterval, plus constant tables.
 */
package melvoria.utils;

import com.google.common.collect.Lists;

import melvoria.Config;
import melvoria.MelvoRia;
import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionType;

public class Utils {

    public static final Random random = new Random();

    public static ChatColor getGoodColor() {

        return goodColors[random.nextInt(goodColors.length)];
    }

    private static final ChatColor[] goodColors = {ChatColor.DARK_AQUA, ChatColor.GOLD, ChatColor.GRAY, ChatColor.BLUE, ChatColor.GREEN, ChatColor.AQUA, ChatColor.RED, ChatColor.LIGHT_PURPLE, ChatColor.YELLOW};


    /**
     * Gathers players by walking every loaded world, so the returned list is read-only.
     */
    public static List<Player> getOnlinePlayers() {
        final ArrayList<Player> players = Lists.newArrayList();
        for (World world : Bukkit.getWorlds()) {
            players.addAll(world.getPlayers());
        }
        return Collections.unmodifiableList(players);
    }

    /**
     * Names that do not resolve to an online player are dropped without notice, so the result can
     * be shorter than the input.
     */
    public static ArrayList<Player> getPlayers(Collection<String> names) {
        ArrayList<Player> players = new ArrayList<>();
        for (String nickName : names) {
            Player player = Bukkit.getPlayer(nickName);
            if (player != null) {
                players.add(player);
            }
        }

        return players;
    }


    /**
     * Only whole numbers in int range pass; "3.5", values beyond int range and null all end in
     * NumberFormatException and return false.
     */
    public static boolean isNumber(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (final NumberFormatException ignored) {
            return false;
        }
    }


    /**
     * Distances are compared strictly, so with radius 3 the block at dx=3, dz=0 (dist 9) is left
     * out; hollow keeps only 4 <= dist < 9. Cylinder mode spans y from cy to cy+height-1, and
     * sphere mode spans cy-radius to cy+radius-1. yOffset shifts the stored y only and does not
     * enter the distance.
     */
    public static List<Location> getCircle(final Location center, final Integer radius, final Integer height, final Boolean hollow, final Boolean sphere, final int yOffset) {
        final List<Location> locations = new ArrayList<>();
        final int cx = center.getBlockX();
        final int cy = center.getBlockY();
        final int cz = center.getBlockZ();
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                for (int y = (sphere) ? cy - radius : cy; y < (sphere ? cy + radius : cy + height); y++) {
                    final double dist = (cx - x) * (cx - x) + (cz - z) * (cz - z) + (sphere ? (cy - y) * (cy - y) : 0);
                    final boolean inRadius = dist < radius * radius;
                    final boolean inHollowRadius = dist < (radius - 1) * (radius - 1);
                    if (inRadius && !(hollow && inHollowRadius)) {
                        final Location loc = new Location(center.getWorld(), x, y + yOffset, z);
                        locations.add(loc);
                    }
                }
            }
        }
        return locations;
    }




    /**
     * Returns nine locations forming a 3x3 square at the center's height: the center first, then
     * the four edge neighbours, then the four corners.
     */
    public static ArrayList<Location> getPlatForm(final Location center) {
        final ArrayList<Location> platform = new ArrayList<>();
        platform.add(center.clone());
        platform.add(center.clone().add(-1.0, 0.0, 0.0));
        platform.add(center.clone().add(0.0, 0.0, -1.0));
        platform.add(center.clone().add(1.0, 0.0, 0.0));
        platform.add(center.clone().add(0.0, 0.0, 1.0));
        platform.add(center.clone().add(-1.0, 0.0, -1.0));
        platform.add(center.clone().add(1.0, 0.0, -1.0));
        platform.add(center.clone().add(1.0, 0.0, 1.0));
        platform.add(center.clone().add(-1.0, 0.0, 1.0));
        return platform;
    }

    /**
     * Moves the caller's Location in place, ending 13 blocks above where it started. Trace: floor
     * platform at +9, three wall rings at +10 to +12 of 12 blocks each at distance 2 (the (±2,±2)
     * corners are skipped), ceiling platform at +13, 54 locations in all.
     */
    public static ArrayList<Location> getRoom(final Location loc) {
        final ArrayList<Location> room = new ArrayList<>();
        loc.add(0.0, 9.0, 0.0);
        room.addAll(getPlatForm(loc));
        for (int i = 0; i < 3; ++i) {
            loc.add(0.0, 1.0, 0.0);
            room.add(loc.clone().add(0.0, 0.0, -2.0));
            room.add(loc.clone().add(0.0, 0.0, 2.0));
            room.add(loc.clone().add(2.0, 0.0, 0.0));
            room.add(loc.clone().add(-2.0, 0.0, 0.0));
            room.add(loc.clone().add(1.0, 0.0, 2.0));
            room.add(loc.clone().add(-1.0, 0.0, 2.0));
            room.add(loc.clone().add(-2.0, 0.0, 1.0));
            room.add(loc.clone().add(-2.0, 0.0, -1.0));
            room.add(loc.clone().add(-1.0, 0.0, -2.0));
            room.add(loc.clone().add(1.0, 0.0, -2.0));
            room.add(loc.clone().add(2.0, 0.0, -1.0));
            room.add(loc.clone().add(2.0, 0.0, 1.0));
        }
        room.addAll(getPlatForm(loc.add(0.0, 1.0, 0.0)));
        return room;
    }








    /**
     * Segments are split on " : ". The first is MATERIAL or MATERIAL:data, or for potions
     * TYPE:POTION_TYPE:bool:bool; if amount is set the second is the stack size, and meta segments
     * follow, e.g. "DIAMOND_SWORD : 1 : name:&aBlade : enchant:DAMAGE_ALL:2". If neither material
     * lookup matches, get() throws NoSuchElementException.
     */
    public static ItemStack getItemStack(final String type, final boolean amount, final boolean meta) {
        final String[] objects = type.split(" : ");
        final String itemtype = objects[0].toUpperCase();
        Optional<XMaterial> xMaterial = XMaterial.matchXMaterial(itemtype);
        // A value such as "WOOL:14" does not match as a whole, so the text before the first colon
        // is tried next.
        if(!xMaterial.isPresent() && itemtype.contains(":")) {
            xMaterial = XMaterial.matchXMaterial(itemtype.split(":")[0]);
        }

        ItemStackBuilder item = new ItemStackBuilder(xMaterial.get().parseItem());
        if (objects[0].contains(":")) {
            String materialStr = itemtype.split(":")[0];
            // Only potion-like materials with exactly four colon parts take the potion branch; any
            // other colon form parses its second part as a durability number.
            if((materialStr.contains("POTION") || materialStr.equals("TIPPED_ARROW")) && itemtype.split(":").length == 4) {
                item.setPotionEffect(PotionType.valueOf(itemtype.split(":")[1]), Boolean.valueOf(objects[0].split(":")[2]), Boolean.valueOf(objects[0].split(":")[3]));
            }else {
                item.setDurability(Integer.parseInt(itemtype.split(":")[1]));
            }
        }
        if (amount) {
            item.setAmount(Integer.parseInt(objects[1]));
        }
        if (meta) {
            // Meta segments start after the amount segment when there is one, otherwise right
            // after the material.
            for (int i = amount ? 2 : 1; i < objects.length; ++i) {
                final String objectsType = objects[i].split(":")[0].toLowerCase();
                if (objectsType.equals("name")) {
                    item.setName(colorize(objects[i].split(":")[1]));
                } else if (objectsType.equals("lore")) {
                    item.addLore(colorize(objects[i].split(":")[1]));
                } else if (objectsType.equals("enchant")) {
                    item.addEnchantment(Enchantment.getByName(objects[i].split(":")[1].toUpperCase()), Integer.parseInt(objects[i].split(":")[2]));
                }
            }
        }
        return item.build();
    }

    public static int getRandomFromInterval(final int min, final int max) {
        // Both bounds are inclusive: min 3, max 5 gives nextInt(3) in 0..2 plus 3, so 3..5. When
        // max is not above min, min is returned.
        return (max - min > 0) ? (Utils.random.nextInt(max - min + 1) + min) : min;
    }

    public static void error(String message) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[躲猫猫] " + message);
    }

    public static void playSound(Player player, String soundName) {
        // Sounds are looked up by name in the config map; unknown names play nothing.
        Sound sound = Config.getInstance().sounds.get(soundName);
        if (sound != null) {
            player.playSound(player.getLocation(), sound, 1, 1);
        }
    }

    /**
     * Matches on type and item meta only, so stacks of different size compare equal; a null on
     * either side gives false.
     */
    public static boolean compareItem(ItemStack item1, ItemStack item2) {
        if ((item1 == null || item2 == null) || (!item1.getType().equals(item2.getType()))) {
            return false;
        }

        final ItemMeta meta1 = item1.getItemMeta();
        final ItemMeta meta2 = item2.getItemMeta();

        return meta1 == null ? meta2 == null : meta1.equals(meta2);
    }

    /**
     * Assumes rows of nine slots. When all is false, the top and bottom rows are filled, then the
     * first and last slot of each middle row.
     */
    public static void cageInventory(Inventory inventory, boolean all) {
        ItemStack item = MelvoRia.getInstance().locked;
        if (all) {
            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, item);
            }
        } else {
            int z = 0;

            for (int i = 0; i < 9; i++) {
                inventory.setItem(i, item);
            }


            for (int i = inventory.getSize() - 9; i < inventory.getSize(); i++) {
                inventory.setItem(i, item);
            }
            // z counts the middle rows. For 54 slots z is 4, filling 9, 18, 27, 36 on the left and
            // 17, 26, 35, 44 on the right; inventories of one or two rows return here with only
            // the top and bottom rows set.
            z = (inventory.getSize() / 9) - 2;
            if (z < 1) return;
            for (int i = 9; i<((9*z)+1); i+=9) inventory.setItem(i, item);
            for (int i = 17; i<(9*(z+1)); i+=9) inventory.setItem(i, item);
        }
    }


    /**
     * Matches "&#" followed by exactly six hex digits.
     */
    private final static Pattern HEX_PATTERN = Pattern.compile("&#[a-fA-F0-9]{6}");
    public static String colorize(String text) {
        // Turns "&#rrggbb" into "&x&r&r&g&g&b&b" so translateAlternateColorCodes can handle it
        for (Matcher matcher = HEX_PATTERN.matcher(text); matcher.find(); matcher = HEX_PATTERN.matcher(text)){
            // The matcher is rebuilt after each replacement because text has changed, and replace
            // swaps every copy of the same hex code at once, so the loop ends when no code is
            // left.
            String hex = text.substring(matcher.start(), matcher.end());
            String hex2 = hex.replace("&#", "x");

            char[] ac = hex2.toCharArray();
            StringBuilder builder = new StringBuilder();

            for (char c : ac){
                builder.append("&").append(c);
            }
            text = text.replace(hex, builder.toString());
        }
        // Finally turns every '&' code, including the expanded hex sequences, into Bukkit color
        // codes.
        return ChatColor.translateAlternateColorCodes('&',text);
    }

}
