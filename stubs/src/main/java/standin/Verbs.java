// Stand-in server: the console language (DESIGN.md): console commands, players joining, typing, chatting, moving, clicking,
// fighting, building, and what the server shows (show, block, map, placeholder, ping).
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.Command;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.potion.PotionEffect;

import net.milkbowl.vault.economy.Economy;

/**
 * Reads one console line and acts it out: blank and # lines are skipped, a leading / runs as a
 * console command, and fixed keywords (stop, login, quit, tab, wait, tick, ping, show, block, map,
 * placeholder) are handled directly. "NAME:" lines become that player's chat or command. "NAME
 * verb ..." lines become player actions, but only when NAME is not itself a registered command.
 * Any other line goes to the console as a command. Actions and chat fire their Bukkit events
 * through the plugin manager, and everything is reported with Console.print. A player name that is
 * not online throws IllegalArgumentException, as does an unknown world or material.
 */
final class Verbs {
	private static final Set<String> PLAYER_VERBS = Set.of("goto", "hold", "use", "rightclick", "leftclick", "click", "close", "hit", "fall", "sign", "break", "place", "drop", "pickup", "shoot");

	private Verbs() {
	}

	static void run(StandInServer server, String line) {
		String raw = line.stripLeading();
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) return;
		if (line.startsWith("/")) {
			server.dispatchCommand(server.getConsoleSender(), line.substring(1));
			return;
		}
		String[] w = line.split(" +");
		String rest = line.substring(w[0].length()).trim();
		switch (w[0]) {
			case "stop": server.stop(); return;
			case "login": server.login(w[1], w.length > 2 && w[2].equalsIgnoreCase("op")); return;
			case "quit": server.quit(online(server, w[1])); return;
			case "tab": tab(server, online(server, w[1]), raw.substring(raw.indexOf(w[1], 3) + w[1].length()).stripLeading()); return;
			case "wait": ticks(server, Integer.parseInt(w[1]), true); return;
			case "tick": ticks(server, Integer.parseInt(w[1]), false); return;
			case "ping": ping(server); return;
			case "show": show(server, online(server, w[1])); return;
			case "block": block(w.length > 4 ? world(w[4]) : Bukkit.getWorlds().get(0), w); return;
			case "map": map(server, online(server, w[1]), w[2]); return;
			case "placeholder": placeholder(server, w[1], w[2]); return;
			default:
		}
		if (w[0].endsWith(":") && w[0].length() > 1) {
			Player player = online(server, w[0].substring(0, w[0].length() - 1));
			if (rest.startsWith("/")) command(server, player, rest);
			else chat(player, rest);
		} else if (w.length > 1 && PLAYER_VERBS.contains(w[1]) && server.getCommand(w[0]) == null) {
			playerVerb(server, online(server, w[0]), w);
		} else {
			server.dispatchCommand(server.getConsoleSender(), line);
		}
	}

	private static Player online(StandInServer server, String name) {
		Player player = server.getPlayerExact(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private static World world(String name) {
		World world = Bukkit.getWorld(name);
		if (world == null) throw new IllegalArgumentException("No world " + name);
		return world;
	}

	private static <T extends Event> T call(T event) {
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	private static void ticks(StandInServer server, int count, boolean realTime) {
		for (int i = 0; i < count && !server.isStopped(); i++) {
			server.tick();
			if (realTime) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private static void command(StandInServer server, Player player, String text) {
		PlayerCommandPreprocessEvent event = call(new PlayerCommandPreprocessEvent(player, text));
		if (!event.isCancelled()) server.dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
	}

	private static void chat(Player player, String text) {
		PlayerChatEvent event = call(new PlayerChatEvent(player, text));
		if (!event.isCancelled()) Console.print(String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage()));
	}

	/** tab NAME /cmd partial...: the command labels, or the command's completions, printed for the player. */
	private static void tab(StandInServer server, Player player, String text) {
		if (text.startsWith("/")) text = text.substring(1);
		List<String> completions = new ArrayList<>();
		int space = text.indexOf(' ');
		if (space < 0) {
			for (String label : server.getCommandLabels()) {
				Command command = server.getCommand(label);
				if (label.startsWith(text.toLowerCase()) && command.testPermissionSilent(player)) completions.add("/" + label);
			}
		} else {
			Command command = server.getCommand(text.substring(0, space));
			if (command != null && command.testPermissionSilent(player)) {
				List<String> list = command.tabComplete(player, text.substring(0, space).toLowerCase(), text.substring(space + 1).split(" ", -1));
				if (list != null) completions.addAll(list);
			}
		}
		Console.print("[" + player.getName() + "] (tab: " + String.join(", ", completions) + ")");
	}

	private static void ping(StandInServer server) {
		// The ping always comes from the loopback address, unlike a real server, which reports the
		// pinging client's address.
		ServerListPingEvent event = call(new ServerListPingEvent(InetAddress.getLoopbackAddress(), server.getMotd(), server.getOnlinePlayers().size(), server.getMaxPlayers()));
		Console.print("MOTD: " + event.getMotd());
	}

	private static void placeholder(StandInServer server, String name, String identifier) {
		if (!server.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			Console.print("PlaceholderAPI is not installed");
			return;
		}
		Console.print(identifier + " = " + ThirdParty.placeholder(server.getPlayerExact(name), identifier));
	}

	private static void map(StandInServer server, Player player, String fileName) {
		ItemStack held = player.getInventory().getItemInMainHand();
		ItemMeta meta = held.getItemMeta();
		if (!(meta instanceof MapMeta) || ((MapMeta) meta).getMapView() == null) {
			Console.print(player.getName() + " holds no map");
			return;
		}
		File file = new File(fileName);
		if (!file.isAbsolute()) file = new File(server.getWorldContainer(), fileName);
		try {
			ImageIO.write(((MapMeta) meta).getMapView().render(player), "png", file);
			Console.print("map #" + ((MapMeta) meta).getMapView().getId() + " saved to " + fileName);
		} catch (IOException ex) {
			Console.print("Could not write " + fileName + ": " + ex.getMessage());
		}
	}

	private static void block(World world, String[] w) {
		Block block = world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
		StringBuilder text = new StringBuilder("block " + world.getName() + " " + w[1] + " " + w[2] + " " + w[3] + ": " + block.getType());
		BlockState state = block.getState();
		if (state instanceof Sign) {
			text.append(" facing ").append(block.getBlockData().getFacing()).append(" lines: ").append(String.join(" | ", ((Sign) state).getLines()));
		}
		if (state instanceof Skull) text.append(" owner: ").append(((Skull) state).getOwner());
		Console.print(text.toString());
	}

	static String describe(ItemStack item) {
		if (item == null || item.getType().isAir()) return "empty";
		StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
		ItemMeta meta = item.getItemMeta();
		if (meta == null) return text.toString();
		if (meta.hasDisplayName()) text.append(" \"").append(meta.getDisplayName()).append('"');
		if (meta.hasLore()) text.append(" lore: ").append(String.join(" | ", meta.getLore()));
		if (meta.hasEnchants()) text.append(" enchants: ").append(meta.getEnchants().size());
		if (meta instanceof MapMeta && ((MapMeta) meta).getMapView() != null) text.append(" map #").append(((MapMeta) meta).getMapView().getId());
		if (meta instanceof BookMeta && ((BookMeta) meta).hasTitle()) text.append(" book \"").append(((BookMeta) meta).getTitle()).append("\" by ").append(((BookMeta) meta).getAuthor());
		if (meta instanceof BookMeta && ((BookMeta) meta).hasPages()) text.append(" pages: ").append(String.join(" | ", ((BookMeta) meta).getPages()).replace("\n", "\\n"));
		return text.toString();
	}

	private static void show(StandInServer server, Player p) {
		Location l = p.getLocation();
		Console.print("show " + p.getName() + ":");
		Console.print("  location: " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " yaw " + l.getYaw() + " pitch " + l.getPitch());
		if (p.getVelocity().lengthSquared() > 0) Console.print("  velocity: " + (p.getVelocity().getX() + 0.0) + " " + (p.getVelocity().getY() + 0.0) + " " + (p.getVelocity().getZ() + 0.0));
		Console.print("  health: " + p.getHealth() + " food: " + p.getFoodLevel() + " level: " + p.getLevel() + " exp: " + p.getExp()
				+ " game mode: " + p.getGameMode() + " flying: " + p.isFlying() + " op: " + p.isOp());
		List<String> effects = new ArrayList<>();
		for (PotionEffect e : p.getActivePotionEffects()) effects.add(e.getType().getName() + " " + (e.getAmplifier() + 1) + " (" + e.getDuration() + " ticks)");
		Console.print("  effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
		PlayerInventory inventory = p.getInventory();
		Console.print("  held slot: " + inventory.getHeldItemSlot());
		for (int slot = 0; slot < 36; slot++) {
			if (inventory.getItem(slot) != null) Console.print("  slot " + slot + ": " + describe(inventory.getItem(slot)));
		}
		String[] armour = {"boots", "leggings", "chestplate", "helmet"};
		for (int i = 0; i < 4; i++) if (inventory.getItem(36 + i) != null) Console.print("  " + armour[i] + ": " + describe(inventory.getItem(36 + i)));
		InventoryView view = p.getOpenInventory();
		if (view.getTopInventory().getHolder() == p && view.getTopInventory().getSize() == InventoryType.CRAFTING.getDefaultSize()) {
			Console.print("  view: none");
		} else {
			Console.print("  view: \"" + view.getTitle() + "\" (" + view.getTopInventory().getSize() + " slots)");
			for (int slot = 0; slot < view.getTopInventory().getSize(); slot++) {
				ItemStack item = view.getTopInventory().getItem(slot);
				if (item != null) Console.print("  view slot " + slot + ": " + describe(item));
			}
		}
		for (String line : p.getScoreboard().getSidebarLines()) Console.print("  sidebar: " + line);
		String disguise = ThirdParty.describeDisguise(p);
		if (disguise != null) Console.print("  disguise: " + disguise);
		Economy economy = server.getServicesManager().load(Economy.class);
		if (economy != null) Console.print("  balance: " + economy.getBalance(p));
	}

	private static void playerVerb(StandInServer server, Player p, String[] w) {
		switch (w[1]) {
			case "goto": {
				Location from = p.getLocation();
				World world = w.length > 5 ? world(w[5]) : p.getWorld();
				Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), from.getYaw(), from.getPitch());
				if (world != from.getWorld()) {
					p.teleport(to);
				} else {
					PlayerMoveEvent event = call(new PlayerMoveEvent(p, from, to));
					if (event.isCancelled()) return;
					p.setLocation(event.getTo());
					p.exhaust((float) (0.1 * from.distance(event.getTo()))); // running: 0.1 a block, as sprinting
				}
				return;
			}
			case "hold": p.getInventory().setHeldItemSlot(Integer.parseInt(w[2])); return;
			case "use": call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held(p), null, BlockFace.SELF)); return;
			case "rightclick":
			case "leftclick": {
				Action action = w[1].equals("rightclick") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
				// The clicked face is always UP here, whereas on a real server PlayerInteractEvent
				// carries the face the player actually clicked.
				call(new PlayerInteractEvent(p, action, held(p), blockAt(p, w), BlockFace.UP));
				return;
			}
			case "click": {
				boolean right = w.length > 3 && w[3].equals("right");
				InventoryView view = p.getOpenInventory();
				// The slot type is always CONTAINER whatever the slot number, whereas a real
				// server gives the clicked slot its own type, such as QUICKBAR, ARMOR or RESULT.
				call(new InventoryClickEvent(view, InventoryType.SlotType.CONTAINER, Integer.parseInt(w[2]), right ? ClickType.RIGHT : ClickType.LEFT, right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL));
				return;
			}
			case "close": p.closeInventory(); return;
			case "hit": online(server, w[2]).damage(w.length > 3 ? Double.parseDouble(w[3]) : 1, p); return;
			case "fall": p.hurt(DamageCause.FALL, Double.parseDouble(w[2]), null); return;
			case "sign": sign(p, w); return;
			case "break": {
				Block block = blockAt(p, w);
				if (!call(new BlockBreakEvent(block, p)).isCancelled()) block.setType(Material.AIR);
				return;
			}
			case "place": {
				Block block = blockAt(p, w);
				Material material = Material.matchMaterial(w[5]);
				if (material == null) throw new IllegalArgumentException("Unknown material " + w[5]);
				BlockState replaced = block.getState();
				block.setType(material);
				// The block placed against is always the one below, whereas a real server passes
				// the block the player clicked to place on.
				BlockPlaceEvent event = call(new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), new ItemStack(material), p, true));
				if (event.isCancelled() || !event.canBuild()) replaced.update(true);
				return;
			}
			case "drop": p.dropHeldItem(); return;
			case "pickup": {
				Item nearest = null;
				for (Entity e : p.getWorld().getEntities()) {
					if (e instanceof Item && !e.isDead() && e.getLocation().distance(p.getLocation()) <= 2
							&& (nearest == null || e.getLocation().distance(p.getLocation()) < nearest.getLocation().distance(p.getLocation()))) nearest = (Item) e;
				}
				if (nearest == null) Console.print("[" + p.getName() + "] (nothing to pick up)");
				else p.pickup(nearest);
				return;
			}
			case "shoot": p.launchProjectile(Arrow.class); return;
			default: throw new IllegalArgumentException("Unknown verb " + w[1]);
		}
	}

	private static ItemStack held(Player p) {
		ItemStack item = p.getInventory().getItemInMainHand();
		return item == null || item.getType().isAir() ? null : item;
	}

	private static Block blockAt(Player p, String[] w) {
		return p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
	}

	/** NAME sign X Y Z [FACING] l1|l2|l3|l4: a wall sign, SignChangeEvent, the event's lines written unless cancelled. */
	private static void sign(Player p, String[] w) {
		Block block = blockAt(p, w);
		String text = String.join(" ", Arrays.copyOfRange(w, 5, w.length));
		BlockFace facing = BlockFace.NORTH;
		String first = w.length > 5 ? w[5] : "";
		if (Arrays.asList("NORTH", "EAST", "SOUTH", "WEST").contains(first.toUpperCase()) && !first.contains("|")) {
			facing = BlockFace.valueOf(first.toUpperCase());
			text = text.substring(first.length()).trim();
		}
		block.setType(Material.OAK_WALL_SIGN);
		BlockData data = block.getBlockData();
		data.setFacing(facing);
		block.setBlockData(data);
		String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
		for (int i = 0; i < 4; i++) if (lines[i] == null) lines[i] = "";
		SignChangeEvent event = call(new SignChangeEvent(block, p, lines));
		if (event.isCancelled()) return;
		Sign sign = (Sign) block.getState();
		for (int i = 0; i < 4; i++) sign.setLine(i, event.getLine(i));
		sign.update();
	}
}
