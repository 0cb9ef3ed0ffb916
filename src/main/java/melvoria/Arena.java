/*
 * Runs one hide-and-seek arena: it holds the arena's settings and its player rosters, and moves
 * the arena from WAITING through a STARTING lobby countdown to INGAME and ENDING, then back to
 * WAITING. Every constructed arena adds itself to the static arenaObjects list, and valueOf looks
 * arenas up by name in that list. join, leave and three repeating tasks all change the same name
 * lists (players, spectators, seekers, hiders, hidden, nonhidden) and per-hider maps. Each of
 * those state changes also refreshes the join sign, the join-GUI item and, when enabled, the
 * shared scoreboard. A hider who stands still long enough is hidden from everyone else and shown
 * to them as a fake block, recorded in the plugin's disguisedBlocks map. removeHidden reverses
 * that.
 */
package melvoria;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import melvoria.events.HASArenaStartEvent;
import melvoria.events.HASArenaStopEvent;
import melvoria.events.HASPlayerJoinEvent;
import melvoria.events.HASPlayerLeaveEvent;
import melvoria.managers.AchievementsManager;
import melvoria.managers.TitleManager;
import melvoria.utils.FlexibleScoreboard;
import melvoria.utils.ItemStackBuilder;
import melvoria.utils.ReflectionUtils;
import melvoria.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class Arena {

	/**
	 * Registry of every Arena ever constructed, appended to by the constructor. valueOf searches
	 * it, and finishGame empties it when a bungee server is about to restart.
	 */
	public static ArrayList<Arena> arenaObjects = new ArrayList<>();

	public enum ArenaState {
		WAITING(true), STARTING(true), INGAME(false), ENDING(false), DISABLED(false);

		public String text;
		public boolean available;

		ArenaState(boolean av) {
			available = av;
		}

	}

	public String name;
	public ArrayList<String> players = new ArrayList<>();
	public ArrayList<String> spectators = new ArrayList<>();
	public Location sign;
	public Location behindSign;
	public Inventory editor;
	public BukkitTask lobbyTimer;
	public ItemStack arenaItem;
	public int arenaNumber;
	/**
	 * The timing values are counts of seconds, compared against counters that the lobby and game
	 * tasks lower by one on each 20-tick run. minPlayers is derived in the constructor as seekers
	 * plus hiders.
	 */
	public int startingAmountOfSeekers, minHiders, minPlayers, maxPlayers, lobbyTime, gameTime, give_hider_items_after,
			hiders_become_solid_after, warn_about_time_every, powerups_spawn_every;
	public Location lobbySpawn, hidersSpawn, seekersWaitingSpawn, seekersPlayingSpawn;
	public ArenaState state;
	public boolean arenaBuilt;
	public ArrayList<String> seekers = new ArrayList<>();
	/**
	 * Seekers chosen at game start. seekers itself grows as hiders are converted by
	 * moveHiderToSeeker, so this copy is what finishGame uses to tell original seekers from
	 * converted ones when rewardStartingSeekers is on.
	 */
	ArrayList<String> startingSeekers = new ArrayList<>();
	public ArrayList<String> hiders = new ArrayList<>();
	/**
	 * nonhidden and hidden split the hiders: every hider starts in nonhidden, and the game timer
	 * moves one to hidden once its still counter runs out.
	 */
	public ArrayList<String> nonhidden = new ArrayList<>();
	public ArrayList<String> hidden = new ArrayList<>();
	public ArrayList<Location> powerups;
	/**
	 * Powerup item entities dropped in the world by the game timer. They are removed before each
	 * new wave and when the game finishes or is kicked.
	 */
	ArrayList<Item> powerupsItems = new ArrayList<>();
	public ArrayList<ItemStack> disguises;
	public FlexibleScoreboard scoreboard;
	public List<PotionEffect> seekerEffects;
	List<PotionEffect> hiderEffects;
	public Inventory disguisesInventoryEditor, disguisesInventory;
	BukkitTask gameTimer;
	/**
	 * Wall-clock milliseconds at which startGame ran. Play time is computed from it as (now -
	 * start) / 1000 seconds.
	 */
	long currentGamePlayTime;
	public boolean canUsefireWorks;
	String date;
	public ItemStack voteItem;

	/**
	 * Last block position of each non-hidden hider. The game timer compares against it to decide
	 * whether the hider moved this second.
	 */
	HashMap<String, Location> playersLocation = new HashMap<>();
	/**
	 * Seconds a hider must still stand still before turning solid. It is shown to the hider as
	 * their XP level.
	 */
	public HashMap<String, Integer> stillCounter = new HashMap<>();
	/**
	 * Disguise item per hider. startGame only picks a random one when no entry exists, so an entry
	 * set before the game starts is kept; clearLists empties it.
	 */
	public HashMap<String, ItemStack> playerDisguise = new HashMap<>();

	private final MelvoRia plugin;

	/**
	 * Stores the settings, then builds the editor inventories, sign, scoreboard and vote item. It
	 * registers the arena last. For example, 1 seeker and 3 hiders give minPlayers 4.
	 * updateBehindSign runs before updateSignState, because the state block behind the sign is
	 * only coloured once behindSign is known.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public Arena(MelvoRia plu, String nam, int seekers, int hiders, int maxp, Location lobby, Location hidersLoc,
			Location waiting, Location seekersTeleport, ArenaState state, ArrayList<ItemStack> disguises, int lobbySeconds,
			int maxTime, Location signLoc, ArrayList<Location> powerups, int give_hider_items_after,
			int hiders_become_solid_after, int warn_about_time_every, int powerups_spawn_every,
			List<PotionEffect> seekersPotionEffects, List<PotionEffect> hidersPotionEffects) {
		plugin = plu;
		name = nam;
		startingAmountOfSeekers = seekers;
		minHiders = hiders;
		minPlayers = seekers + hiders;
		maxPlayers = maxp;
		lobbyTime = lobbySeconds;
		gameTime = maxTime;
		lobbySpawn = lobby;
		hidersSpawn = hidersLoc;
		seekersWaitingSpawn = waiting;
		seekersPlayingSpawn = seekersTeleport;
		this.state = state;
		this.disguises = disguises;
		sign = signLoc;
		this.powerups = powerups;

		this.give_hider_items_after = give_hider_items_after;
		this.hiders_become_solid_after = hiders_become_solid_after;
		this.warn_about_time_every = warn_about_time_every;
		this.powerups_spawn_every = powerups_spawn_every;

		seekerEffects = seekersPotionEffects;
		hiderEffects = hidersPotionEffects;

		Date now = new Date();
		date = plugin.dateFormat.format(now);

		if (Config.getInstance().JoinGuiEnabled) {
			arenaItem = new ItemStackBuilder(Material.CHEST).setName("" + ChatColor.AQUA + nam)
					.addLore(state.text + " - " + plugin.customization.sign_join_line4_format
							.replace("%players%", players.size() + "").replace("%maxplayers%", maxp + ""))
					.build();
			// Taken before this arena is appended at the end of the constructor, so it equals the
			// arena's index in arenaObjects and serves as its slot in the join GUI.
			arenaNumber = arenaObjects.size();
		}

		loadEditor();
		updateArenaBuilt();
		updateBehindSign();
		updateSignPlayers();
		updateSignState();
		setupScoreboard();

		ItemStackBuilder IB = new ItemStackBuilder(Material.NAME_TAG).setName("" + ChatColor.AQUA + nam);
		for (String s : plugin.customization.arenaVoteItemLore)
			IB.addLore(s);
		voteItem = IB.build();

		arenaObjects.add(this);
	}

	/**
	 * Case-insensitive linear scan that returns the first arena whose name matches, or null when
	 * none does.
	 */
	public static Arena valueOf(String name) {
		for (Arena a : arenaObjects)
			if (a.name.equalsIgnoreCase(name))
				return a;
		return null;
	}

	// Get a formatted string representation of a duration.
	public static String getDurationString(int sec) {
		// Hours are dropped: 125 gives "02:05", and 3725 (125 seconds past an hour) also gives
		// "02:05".
		int minutes = ((sec % 3600) / 60);
		int seconds = sec % 60;
		return twoDigitString(minutes) + ":" + twoDigitString(seconds);
	}

	// Convert the given numeric value into a string with 2 digits.
	public static String twoDigitString(int number) {
		// Pads single digits with a leading zero: 0 gives "00", 7 gives "07", 42 gives "42", and
		// numbers of three or more digits are returned whole.
		if (number == 0)
			return "00";
		else if (number / 10 == 0)
			return ("0" + number);
		return String.valueOf(number);
	}

	public void updateArenaBuilt() {
		// True only when all four spawn points are set and both the seeker count and the hider
		// minimum are positive.
		arenaBuilt = lobbySpawn != null && hidersSpawn != null && seekersWaitingSpawn != null
				&& seekersPlayingSpawn != null && startingAmountOfSeekers > 0 && minHiders > 0;
	}

	public void loadEditor() {
		// Builds the 54-slot editor. Each setting shown in slots 9–17 has a "+" pane directly
		// above it in slots 0–8 and a "-" pane directly below it in slots 18–26, in the same
		// column. Every other slot is first filled with the plugin's locked item.
		editor = Bukkit.createInventory(null, 54, ChatColor.DARK_PURPLE + "编辑中: " + name);
		ItemStack add = new ItemStackBuilder(XMaterial.LIME_STAINED_GLASS_PANE.parseItem())
				.setName(ChatColor.GREEN + "+").build();
		ItemStack remove = new ItemStackBuilder(XMaterial.RED_STAINED_GLASS_PANE.parseItem())
				.setName(ChatColor.RED + "-").build();

		int i;
		for (i = 0; i < 54; i++)
			editor.setItem(i, plugin.locked);
		for (i = 0; i < 9; i++)
			editor.setItem(i, add);
		for (i = 18; i < 27; i++)
			editor.setItem(i, remove);

		// One builder is reused for all nine settings; each setName replaces the previous name
		// before build, so each slot shows its own label and value.
		ItemStackBuilder IB = new ItemStackBuilder(Material.PAPER);

		editor.setItem(9, IB.setName(ChatColor.YELLOW + "起始时抓捕者数量: " + ChatColor.GOLD + startingAmountOfSeekers)
				.build());
		editor.setItem(10, IB.setName(ChatColor.YELLOW + "躲藏者数量下限: " + ChatColor.GOLD + minHiders).build());
		editor.setItem(11, IB.setName(ChatColor.YELLOW + "玩家数量上限: " + ChatColor.GOLD + maxPlayers).build());
		editor.setItem(12, IB.setName(ChatColor.YELLOW + "大厅等待时间(秒): " + ChatColor.GOLD + lobbyTime).build());
		editor.setItem(13, IB.setName(ChatColor.YELLOW + "游戏时间(秒): " + ChatColor.GOLD + gameTime).build());

		editor.setItem(14,
				IB.setName(ChatColor.YELLOW + "躲藏者出生后多少秒后获得物品(秒): " + ChatColor.GOLD + give_hider_items_after)
						.build());
		editor.setItem(15, IB.setName(
				ChatColor.YELLOW + "躲藏者变成固定方块需要(秒): " + ChatColor.GOLD + hiders_become_solid_after)
				.build());
		editor.setItem(16,
				IB.setName(ChatColor.YELLOW + "提醒间隔(秒): " + ChatColor.GOLD + warn_about_time_every).build());
		editor.setItem(17,
				IB.setName(ChatColor.YELLOW + "小道具生成时间(秒): " + ChatColor.GOLD + powerups_spawn_every).build());

		editor.setItem(37, new ItemStackBuilder(Material.CHEST)
				.setName(ChatColor.LIGHT_PURPLE + "地图可用伪装方块: ").build());

		ItemStack status;
		ItemStack active = new ItemStackBuilder(XMaterial.LIME_DYE.parseItem())
				.setName(ChatColor.GREEN + "房间已启用").build();
		ItemStack disabled = new ItemStackBuilder(XMaterial.GRAY_DYE.parseItem())
				.setName(ChatColor.RED + "房间已禁用").build();
		// The toggle in slot 40 shows the disabled item only when the arena is DISABLED; every
		// other state shows the enabled item.
		if (state == ArenaState.DISABLED)
			status = disabled;
		else
			status = active;
		editor.setItem(40, status);

		editor.setItem(43,
				new ItemStackBuilder(Material.DIAMOND).setName(ChatColor.AQUA + "保存并应用").build());

		disguisesInventoryEditor = Bukkit.createInventory(null, 54,
				ChatColor.DARK_RED + "地图可用方块: " + name);
		// Slot 53 is filled before the disguises are added, so addItem fills the earlier empty
		// slots and the back chest stays in the last slot.
		disguisesInventoryEditor.setItem(53,
				new ItemStackBuilder(Material.CHEST).setName(ChatColor.RED + "返回").build());
		for (ItemStack item : disguises)
			disguisesInventoryEditor.addItem(item);

		// Rounds the selector size up to a whole number of 9-slot rows, as Bukkit chest
		// inventories require, capped at 54. For example, 9 disguises give 9 slots, 10 give 18,
		// and 50 give 54.
		int size = disguises.size();
		int amount;
		if (size < 10)
			amount = 9;
		else if (size < 19)
			amount = 18;
		else if (size < 28)
			amount = 27;
		else if (size < 37)
			amount = 36;
		else if (size < 46)
			amount = 45;
		else
			amount = 54;

		disguisesInventory = Bukkit.createInventory(null, amount,
				plugin.customization.inventories.get("Disguise-Selector"));
		for (ItemStack item : disguises)
			disguisesInventory.addItem(item);
	}

	public void setupScoreboard() {
		// When the arena scoreboard is disabled, scoreboard stays null, which is why every later
		// scoreboard update in this class is guarded by a null check.
		if (Config.getInstance().arenaScoreboardEnabled) {
			scoreboard = new FlexibleScoreboard(plugin.customization.arenaScoreboardTitle, false,
					plugin.customization.scoreboard);
			scoreboard.update("%arena_hiders%", 0);
			scoreboard.update("%arena_seekers%", 0);
			scoreboard.update("%arena_name%", name);
			scoreboard.update("%date%", date);
			scoreboard.update("%state%", state.text);
			scoreboard.update("%timer%", "0:00");
		}
	}

	public ArrayList<Player> getPlayers(boolean includeSpectators) {
		// Names are turned into Player objects by Utils.getPlayers; with spectators included, the
		// spectators follow the players in the list.
		if (!includeSpectators)
			return Utils.getPlayers(players);
		ArrayList<String> playersAndSpectators = new ArrayList<>(players);
		playersAndSpectators.addAll(spectators);
		return Utils.getPlayers(playersAndSpectators);
	}

	public ArrayList<Player> getSpectators() {
		return Utils.getPlayers(spectators);
	}

	public ArrayList<Player> getHiders() {
		return Utils.getPlayers(hiders);
	}

	public ArrayList<Player> getOnlyNoneHidden() {
		return Utils.getPlayers(nonhidden);
	}

	public ArrayList<Player> getOnlyHidden() {
		return Utils.getPlayers(hidden);
	}

	public ArrayList<Player> getSeekers() {
		return Utils.getPlayers(seekers);
	}

	// Join
	public void join(Player p) {
		// The name is added before the count is read, so the joining player is counted in both the
		// broadcast and the start check.
		players.add(p.getName());
		updateSignPlayers();
		p.teleport(lobbySpawn);
		// Countdown starts only when the count reaches minPlayers exactly while WAITING. Later
		// joins during STARTING neither restart nor extend it. For example, with minPlayers 4 and
		// 2 players present, the broadcast says 2 more are needed.
		boolean aboutToStart = players.size() == minPlayers && state == ArenaState.WAITING;
		String msg = plugin.customization.messages.get("arena_join_broadcast").replace("%player%", p.getName())
				.replace("%players%", players.size() + "").replace("%maxPlayers%", maxPlayers + "") + "\n"
				+ (aboutToStart ? plugin.customization.messages.get("arena_about_to_start")
						: minPlayers - players.size() > 0 ? plugin.customization.messages.get("arena_needs_players")
								.replace("%players%", (minPlayers - players.size()) + "") : "");
		// Only players receive the join broadcast; spectators do not.
		for (Player p2 : this.getPlayers(false))
			p2.sendMessage(msg);
		if (aboutToStart)
			startLobbyTimer();

		if (scoreboard != null)
			scoreboard.apply(p);

		Bukkit.getPluginManager().callEvent(new HASPlayerJoinEvent(p, this));
	}

	// Leave
	public void leave(Player p) {
		// Anyone leaving, spectators and hiders too, is shown the other hidden hiders again, and
		// their fake blocks are cleared to air on that player's client.
		for (Player pl : this.getOnlyHidden())
			if (pl != p) {
				p.showPlayer(pl);
				plugin.sendBlockChange(p, pl.getLocation(), Material.AIR, 0);
			}
		// A spectator leaving only gets the view reset above. The roster, sign, scoreboard and
		// leave event are not touched.
		if (spectators.contains(p.getName()))
			spectators.remove(p.getName());
		else {
			players.remove(p.getName());
			updateSignPlayers();
			p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
			String msg;
			if (hiders.contains(p.getName())) {

				// Count taken before removal, so the scoreboard shows one fewer hider than before
				// the leave.
				int hiders_amount = hiders.size();
				hiders.remove(p.getName());
				if (scoreboard != null)
					scoreboard.update("%arena_hiders%", hiders_amount - 1);
				if (plugin.disguiseManager != null)
					plugin.disguiseManager.undisguise(p);

				if (hidden.contains(p.getName())) {
					hidden.remove(p.getName());
					removeHidden(p);
				} else
					nonhidden.remove(p.getName());
			} else if (seekers.contains(p.getName())) {
				// Updated before removal, hence size() - 1.
				if (scoreboard != null)
					scoreboard.update("%arena_seekers%", seekers.size() - 1);
				seekers.remove(p.getName());
			}
			playerDisguise.remove(p.getName());

			// In the lobby phases the method returns after the broadcast, so HASPlayerLeaveEvent
			// is fired only when the player leaves in INGAME or ENDING.
			if (state == ArenaState.WAITING || state == ArenaState.STARTING) {
				msg = plugin.customization.messages.get("arena_leave_broadcast").replace("%player%", p.getName())
						.replace("%players%", players.size() + "").replace("%maxPlayers%", maxPlayers + "");
				for (Player p2 : getPlayers(false))
					p2.sendMessage(msg);

				// Dropping below minPlayers during the countdown reverts to WAITING. It clears the
				// XP-level countdown display and cancels the lobby task.
				if (players.size() < minPlayers && state == ArenaState.STARTING) {
					state = ArenaState.WAITING;
					updateSignState();
					msg = plugin.customization.messages.get("arena_cancel");
					for (Player p2 : getPlayers(false)) {
						p2.sendMessage(msg);
						p2.setLevel(0);
					}
					lobbyTimer.cancel();
					if (scoreboard != null) {
						scoreboard.update("%state%", state.text);
						scoreboard.update("%timer%", "0:00");
					}
				}
				return;
			}

			if (state.equals(ArenaState.INGAME)) {

				// With no seekers left, AntiSeekerQuit (when the hider count is strictly above its
				// threshold) turns a random remaining player into a seeker. Every remaining player
				// is then a hider, and the leaver is already gone from players. Otherwise hiders
				// win, and an empty hider list means seekers win.
				if (seekers.isEmpty())
					if (Config.getInstance().AntiSeekerQuit
							&& hiders.size() > Config.getInstance().AntiSeekerQuitActivationHidersRequired) {
						ArrayList<Player> players = getPlayers(false);
						Player random = players.get(Utils.random.nextInt(players.size()));
						plugin.clearPlayerData(random);
						moveHiderToSeeker(random);
						msg = plugin.customization.messages.get("anti_seeker_quit_activation").replace("%player%",
								random.getName());
						for (Player pl : getPlayers(true))
							pl.sendMessage(msg);
					} else
						finishGame(true);
				else if (hiders.isEmpty())
					finishGame(false);
				// The leaver's play time is credited here because they will not reach
				// updateMatchGainings. For example, leaving 95,500 ms after start adds 95 seconds.
				PlayerData pd = plugin.playerData.get(p.getName());
				pd.seconds += (System.currentTimeMillis() - currentGamePlayTime) / 1000;
				plugin.updatePlayerPlayTime(pd);
			}

			Bukkit.getPluginManager().callEvent(new HASPlayerLeaveEvent(p, this));
		}
	}

	// Start countdown
	public void startLobbyTimer() {
		// Scheduled every 20 ticks with no initial delay, so the first tick shows the full
		// lobbyTime at once. With lobbyTime 10 the task runs 11 times, showing 10 down to 0, and
		// calls startGame on the run where timer is 0.
		state = ArenaState.STARTING;
		if (scoreboard != null)
			scoreboard.update("%state%", state.text);
		updateSignState();

		// Console commands get %seconds% as the full lobby length, since they run once before the
		// countdown.
		for (String cmd : Config.getInstance().executedCmds_arenaCountdown)
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
					cmd.replace("%arena%", name).replace("%seconds%", lobbyTime + ""));

		lobbyTimer = new BukkitRunnable() {
			int timer = lobbyTime;

			@Override
			public void run() {
				for (Player p : getPlayers(false))
					p.setLevel(timer);
				if (scoreboard != null)
					scoreboard.update("%timer%", getDurationString(timer));
				// Warnings are sent only on the seconds listed in ArenaStartWarnAt.
				if (Config.getInstance().ArenaStartWarnAt.contains(timer)) {
					String msg = plugin.customization.messages.get("arena_starting").replace("%seconds%",
							timer + "");
					for (Player p : getPlayers(false)) {
						p.sendMessage(msg);
						Utils.playSound(p, "Arena-Starting");

					}
				}
				if (timer == 0) {
					cancel();
					startGame();
				}
				timer--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}

	// Start game
	public void startGame() {
		// Order matters here. Per-game counters and grace are reset, then teams are assigned, then
		// hiders and seekers are equipped, and only then does the game timer start, because its
		// first run reads the team lists and the still counters.
		state = ArenaState.INGAME;
		if (scoreboard != null)
			scoreboard.update("%state%", state.text);
		canUsefireWorks = false;
		updateSignState();

		String msg = plugin.customization.messages.get("arena_start");
		this.currentGamePlayTime = System.currentTimeMillis();
		for (String cmd : Config.getInstance().executedCmds_arenaStart)
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%world%", hidersSpawn.getWorld().getName())
					.replace("%arena%", name));
		ArrayList<Player> players = getPlayers(false);
		for (Player player : players) {
			player.sendMessage(msg);
			player.setLevel(0);
			player.getInventory().clear();
			Utils.playSound(player, "Arena-Start");
			// Loops until no entry for the name remains, so duplicate grace entries are all
			// removed.
			while (plugin.grace.contains(player.getName()))
				plugin.grace.remove(player.getName());
			plugin.playerData.get(player.getName()).currentGameCoins = 0;
			plugin.playerData.get(player.getName()).currentGameExp = 0;
			plugin.playerData.get(player.getName()).currentGameFireworks = 0;
		}
		// Runs after the inventory loop above, which runs over every player, so every player's
		// per-game coin, experience and firework counters are zeroed before teams exist.
		assignPlayersToTeams();

		// Update our chunks, so we'll be able to teleport
		if (!hidersSpawn.getChunk().isLoaded())
			hidersSpawn.getChunk().load(true);

		// Setup the hiders
		for (Player hider : getHiders()) {

			// Teleport the Hiders to the hiders spawnpoint
			hider.sendMessage(
					plugin.customization.messages.get("team_select").replace("%team%", ChatColor.GREEN + "Hider!"));
			hider.teleport(hidersSpawn);
			playersLocation.put(hider.getName(), hider.getLocation());
			// The InstaSolid perk sets the still countdown to 1 second instead of
			// hiders_become_solid_after. The same choice is repeated wherever the game timer
			// resets the counter.
			int time = plugin.playerData.get(hider.getName()).hasPerk(Perk.InstaSolid) ? 1 : hiders_become_solid_after;
			stillCounter.put(hider.getName(), time);
			hider.setLevel(time);

			// Set hider's potion effects
			for (PotionEffect pe : hiderEffects)
				hider.addPotionEffect(pe);

			// Hotbar layout for hiders: firework in slot 1, DisguiseChanger in slot 2 when owned,
			// and the disguise item in slot 8.
			hider.getInventory().setItem(1, plugin.firework);

			if (plugin.disguiseManager != null && !disguises.isEmpty()) {
				if (!playerDisguise.containsKey(hider.getName()))
					playerDisguise.put(hider.getName(), disguises.get(Utils.random.nextInt(disguises.size())));

				ItemStack disguise = playerDisguise.get(hider.getName());
				hider.sendMessage(plugin.customization.messages.get("player_disguise")
							.replace("%disguise%", disguise.getType().name()));
					hider.getInventory().setItem(8, disguise);
					if (plugin.playerData.get(hider.getName()).hasPerk(Perk.DisguiseChanger))
						hider.getInventory().setItem(2, Perk.DisguiseChanger.purchased);
				

				// A display name containing "Mob: " makes a mob disguise named by the rest of the
				// text in upper case, so "Mob: zombie" gives "ZOMBIE". Such hiders are taken out
				// of nonhidden, so the still timer never turns them into a block. Any other item
				// is worn as a helmet and used as a block disguise.
				if (!disguise.getItemMeta().hasDisplayName() || !disguise.getItemMeta().getDisplayName().contains("Mob: ")) {
					hider.getInventory().setHelmet(disguise);
					plugin.disguiseManager.disguise(hider, disguise);
				} else {
					plugin.disguiseManager.disguise(hider,
							disguise.getItemMeta().getDisplayName().replace("Mob: ", "").toUpperCase());
					nonhidden.remove(hider.getName());
				}

			} else
				nonhidden.remove(hider.getName());
		}

		// Setup the Seekers
		for (Player seeker : getSeekers()) {

			seeker.sendMessage(plugin.customization.messages.get("team_select")
					.replace("%team%", ChatColor.RED + "抓捕者!"));
			// First spawn uses the initial delay, the same one the release task below waits for.
			respawnSeeker(seeker, false);
			if (plugin.playerData.get(seeker.getName()).hasPerk(Perk.SeekerSpeed))
				seeker.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 9999999, 0));
			for (PotionEffect pe : seekerEffects)
				seeker.addPotionEffect(pe);
		}

		startGameTimer();
		if (scoreboard != null) {
			scoreboard.update("%arena_hiders%", hiders.size());
			scoreboard.update("%arena_seekers%", seekers.size());
		}

		// Fireworks are enabled after SeekersInitialSpawnDelay ticks, the same delay respawnSeeker
		// uses for the first release, unless the game is over by then.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				if (state != ArenaState.INGAME)
					return;
				canUsefireWorks = true;
				if (Config.getInstance().sendMessageOnSeekersRelease) {
					for (Player player : getPlayers(true)) {
						player.sendMessage(plugin.customization.messages.get("seekers_release"));
						Utils.playSound(player, "Seekers-Release");
					}
				}
			}
		}, Config.getInstance().SeekersInitialSpawnDelay);

		// The event receives the player list read before teams were assigned.
		Bukkit.getPluginManager().callEvent(new HASArenaStartEvent(name, players));
	}

	/**
	 * Returns the largest argument, or 0 if none is positive. The game clock counts down, so the
	 * largest pending mark is the next one reached; marks set to -1 drop out. For example, (90,
	 * 100, 110, 85) gives 110.
	 */
	public int getNextEvent(int... times) {
		int highest = 0;
		for (int i : times)
			if (i > highest)
				highest = i;
		return highest;
	}

	// Start game countdown
	public void startGameTimer() {
		// Each schedule is a countdown value at which something happens. With gameTime 120, warn
		// every 30, coins every 20, items after 10 and powerups every 40, the first marks are 90,
		// 100, 110 and 80. The powerup warning starts at 85, and nextEvent starts at 110.
		gameTimer = new BukkitRunnable() {
			int Seconds = gameTime;
			final int warnEvery = warn_about_time_every;
			int nextWarn = Seconds - warnEvery;
			int nextCoinGive = Seconds - Config.getInstance().coinsTimerGiveEvery;
			int hidersItemsAt = Seconds - give_hider_items_after;
			int nextPowerups = Seconds - powerups_spawn_every;
			// Powerup warnings start 5 seconds before each spawn.
			int nextPowerupsWarn = nextPowerups + 5;
			int nextEvent = getNextEvent(nextWarn, nextCoinGive, hidersItemsAt, nextPowerupsWarn);

			@Override
			public void run() {

				if (scoreboard != null)
					scoreboard.update("%timer%", getDurationString(Seconds));

				// Stillness is checked on block coordinates only, so turning or small moves within
				// one block still count as standing still.
				for (Player hider : getHiders()) {
					if (nonhidden.contains(hider.getName())) {
						Location lastLocation = playersLocation.get(hider.getName());
						Location currentLocation = hider.getLocation();
						int still = stillCounter.get(hider.getName());
						if (lastLocation.getBlockX() == currentLocation.getBlockX() && lastLocation.getBlockY() == currentLocation.getBlockY()
								&& lastLocation.getBlockZ() == currentLocation.getBlockZ()) {
							// With hiders_become_solid_after 5, five still seconds take the
							// counter through 4, 3, 2, 1, 0, and the hider becomes solid on the
							// sixth.
							if (still == 0) {

								// The block is already another hider's fake block, so the hider is
								// pushed off with an upward velocity and their countdown restarts.
								if (plugin.disguisedBlocks.containsKey(hider.getLocation().getBlock().getLocation())) {
									hider.setVelocity(new Vector(Utils.random.nextInt(2), 1, Utils.random.nextInt(2)));
									playersLocation.put(hider.getName(), hider.getLocation());
									int time = plugin.playerData.get(hider.getName()).hasPerk(Perk.InstaSolid) ? 1
											: hiders_become_solid_after;
									if (still != time) {
										stillCounter.put(hider.getName(), time);
										hider.setLevel(time);
									}
									continue;
								} else if (!(currentLocation.getBlock().getType() == Material.AIR)) {
									hider.sendMessage(plugin.customization.messages.get("disguise_error"));
									continue;
								}
								hidden.add(hider.getName());
								nonhidden.remove(hider.getName());

								ItemStack disguise = playerDisguise.get(hider.getName());
								// Every other player, spectators included, stops seeing the hider
								// and is sent a fake block of the disguise's type and durability
								// at that spot. The spot is then recorded in disguisedBlocks,
								// keyed by block location.
								for (Player pl : getPlayers(true))
									if (hider != pl) {
										pl.hidePlayer(hider);

										plugin.sendBlockChange(pl, hider.getLocation(), disguise.getType(),
												disguise.getDurability());
									}
								plugin.disguisedBlocks.put(hider.getLocation().getBlock().getLocation(), hider.getName());
								hider.sendMessage(plugin.customization.messages.get("disguise_complete"));

							} else {
								still--;
								stillCounter.put(hider.getName(), still);
								hider.setLevel(still);
							}
						} else {
							// Moving restarts the countdown; the level is only rewritten when the
							// value actually changes.
							playersLocation.put(hider.getName(), hider.getLocation());
							PlayerData pd = plugin.playerData.get(hider.getName());
							int time = pd.hasPerk(Perk.InstaSolid) ? 1 : hiders_become_solid_after;
							if (still != time) {
								stillCounter.put(hider.getName(), time);
								hider.setLevel(time);
							}
						}
					} else if (hidden.contains(hider.getName())) {
						// Hidden hiders have their fake block resent to everyone else each second
						// at their current location.
						ItemStack disguise = playerDisguise.get(hider.getName());
						Location l = hider.getLocation();
						for (Player pl : getPlayers(true))
							if (pl != hider)
								plugin.sendBlockChange(pl, l, disguise.getType(),
										disguise.getDurability());
					}
				}

				// Individual schedules are only examined when the clock reaches the nearest mark,
				// and several marks may fall on the same second.
				if (Seconds == nextEvent) {
					if (Seconds == nextCoinGive) {
						for (Player p : getPlayers(false)) {
							PlayerData pd = plugin.playerData.get(p.getName());
							// Coins scale by the player's modifier. For example, a base of 5 with
							// modifier 2 pays 10, and the message gets " (x2)".
							int coins = Config.getInstance().coinsTimerAmount * pd.modifier;
							p.sendMessage(plugin.customization.messages.get("player_earn_coins").replace("%earnedCoins%",
									coins + "") + (pd.modifier == 1 ? "" : " (x" + pd.modifier + ")"));
							pd.currentGameCoins += coins;
							pd.addCoins(p, coins);
						}
						nextCoinGive = Seconds - Config.getInstance().coinsTimerGiveEvery;
					}
					// Warnings repeat every warnEvery seconds while more than warnEvery remain,
					// then jump to 5 and step down by one each second. With 120 and 30, they fall
					// at 90, 60, 30, 5, 4, 3, 2 and 1.
					if (Seconds == nextWarn) {
						if (Seconds > warnEvery)
							nextWarn -= warnEvery;
						else if (nextWarn > 5)
							nextWarn = 5;
						if (Seconds > 1 && Seconds < 6)
							nextWarn--;
						String msg;
						for (Player p : getPlayers(true)) {
							msg = plugin.customization.messages.get("game_time_remaining").replace("%seconds%",
									Seconds + "");
							p.sendMessage(msg);
							Utils.playSound(p, "Game-Time-Remaining");
						}
					}
					if (Seconds == hidersItemsAt) {
						for (Player pl : getHiders()) {
							// Armor slots come from hiderArmor indexes 0–2 (boots, leggings,
							// chestplate). Hider items are added in order up to the first null
							// entry.
							pl.getInventory().setBoots(plugin.hiderArmor[0]);
							pl.getInventory().setLeggings(plugin.hiderArmor[1]);
							pl.getInventory().setChestplate(plugin.hiderArmor[2]);
							for (ItemStack item : plugin.hiderItems)
								if (item != null)
									pl.getInventory().addItem(item);
								else
									break;
							Utils.playSound(pl, "Hider-Receive-Equipment");
							pl.sendMessage(plugin.customization.messages.get("hiders_receive_items"));
						}
						// -1 is never the largest argument to getNextEvent, so hider items are
						// handed out once.
						hidersItemsAt = -1;
					}
					if (Seconds == nextPowerupsWarn && !powerups.isEmpty()) {
						// Until the spawn second is reached, the warning mark steps down by one
						// each second, counting 5, 4, 3, 2, 1 seconds before the spawn.
						if (Seconds != nextPowerups) {
							nextPowerupsWarn--;
							String msg = plugin.customization.messages.get("powerup_about_to_spawn")
									.replace("%seconds%", (Seconds - nextPowerups) + "");
							for (Player p : getPlayers(true))
								p.sendMessage(msg);
						} else {
							// On the spawn second the next spawn is scheduled one interval later,
							// the previous wave's items are removed, and a random powerup is
							// dropped at every configured point with zero velocity. The warning
							// mark is then re-armed 5 seconds ahead of the new spawn.
							nextPowerups -= powerups_spawn_every;

							String msg = plugin.customization.messages.get("powerups_spawn");
							for (Player p : getPlayers(true)) {
								p.sendMessage(msg);
								Utils.playSound(p, "Powerups-Spawn");
							}
							for (Item l : powerupsItems)
								l.remove();
							for (Location l : powerups) {
								Item item = l.getWorld().dropItem(l, plugin.powerups
										.get(Utils.random.nextInt(plugin.powerups.size())));
								item.setVelocity(new Vector(0, 0, 0));
								powerupsItems.add(item);
							}
							nextPowerupsWarn = nextPowerups + 5;
						}
					} else if (Seconds == nextPowerupsWarn)
						// No powerup points: the schedule is dropped, so it does not hold back the
						// later warnings and coins.
						nextPowerupsWarn = -1;
					nextEvent = getNextEvent(nextWarn, nextCoinGive, hidersItemsAt, nextPowerupsWarn);
				}

				// Reaching zero means the hiders survived, so they win on time.
				if (Seconds == 0) {
					finishGame(true);
					this.cancel();
				}
				Seconds--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}

	// Finish the match
	public void finishGame(final boolean hidersWon) {
		// Also stops the game timer when the finish comes from leave rather than from the timer
		// itself.
		gameTimer.cancel();
		canUsefireWorks = false;

		state = ArenaState.ENDING;
		if (scoreboard != null)
			scoreboard.update("%state%", state.text);
		updateSignState();
		// Counts finished games for the bungee restart check in the ending task.
		plugin.bungeeMode.Games++;

		String msg = plugin.customization.messages.get("team_win").replace("%team%",
				hidersWon ? "" + ChatColor.GREEN + "躲藏者" : "" + ChatColor.RED + "抓捕者");
		// Spectators only get the win message, sound and title. Players also get their match
		// summary and are added to grace.
		for (Player p : getPlayers(true)) {
			
			if (!spectators.contains(p.getName())) {
				updateMatchGainings(p);
				plugin.grace.add(p.getName());
			}
			
			p.sendMessage(msg);
			Utils.playSound(p, "Game-Finish");
			if (plugin.game_end_title != null)
				TitleManager.getInstance().sendTitle(p, plugin.game_end_title);
		}

		// When seekers win, rewards are handed out one tick later. With rewardStartingSeekers on,
		// only the original seekers win, and converted hiders get the loser rewards.
		if (hidersWon) {
			for (Player player : getHiders())
				rewardWinner(player);
			for (Player player : getSeekers())
				rewardLoser(player);
		} else
			new BukkitRunnable() {
				@Override
				public void run() {
					for (Player player : getSeekers()) {
						if (!Config.getInstance().rewardStartingSeekers || startingSeekers.contains(player.getName()))
							rewardWinner(player);
						else
							rewardLoser(player);
					}
				}
			}.runTaskLater(plugin, 1);

		new BukkitRunnable() {

			// Ending countdown from EndingLength, with fireworks over every winner starting on the
			// first run. For example, length 10 with a delay of 3 fires at 10, 7, 4 and 1.
			int Seconds = Config.getInstance().EndingLength;
			int nextFirework = Seconds;

			@Override
			public void run() {
				if (scoreboard != null)
					scoreboard.update("%timer%", getDurationString(Seconds));
				if (Seconds == nextFirework) {
					for (Player player : hidersWon ? getHiders() : getSeekers()) {
						Firework firework = player.getWorld().spawn(player.getLocation(), Firework.class);
						FireworkMeta fm = firework.getFireworkMeta();
						// Each firework gets random flicker and random colour and fade colours,
						// with each channel drawn from 0–255.
						FireworkEffect effect = FireworkEffect.builder().flicker(Utils.random.nextBoolean())
								.withColor(
										Color.fromBGR(Utils.random.nextInt(256), Utils.random.nextInt(256), Utils.random.nextInt(256)))
								.withFade(
										Color.fromBGR(Utils.random.nextInt(256), Utils.random.nextInt(256), Utils.random.nextInt(256)))
								.with(FireworkEffect.Type.STAR).trail(true).build();
						fm.addEffect(effect);
						firework.setFireworkMeta(fm);
					}
					nextFirework -= Config.getInstance().fireworksDelayInBetween;
				}
				if (Seconds == 0) {
					// In bungee mode, spectators are sent to the hub with a BungeeCord "Connect"
					// plugin message; otherwise they run the leave command.
					if (Config.getInstance().bungeeEnabled) {
						ByteArrayDataOutput out = ByteStreams.newDataOutput();
						out.writeUTF("Connect");
						out.writeUTF(plugin.bungeeMode.hub);
						for (Player pl : getSpectators())
							pl.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
					} else
						for (Player pl : getSpectators())
							pl.performCommand("has leave");

					ArrayList<Player> list = getPlayers(false);
					for (Player player : list) {
						// Player data is restored and inventory and scoreboard reset only outside
						// bungee mode. Undisguising and removing fake blocks happen in both modes,
						// because they act on other clients' views.
						if (!Config.getInstance().bungeeEnabled) {
							plugin.game.remove(player.getName());
							plugin.grace.remove(player.getName());
							player.getInventory().clear();
							player.getInventory().setArmorContents(null);
							plugin.playerData.get(player.getName()).restoreData(player);
							player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
						}
						if (hiders.contains(player.getName())) {
							if (plugin.disguiseManager != null)
								plugin.disguiseManager.undisguise(player);
							if (hidden.contains(player.getName()))
								removeHidden(player);
						}
						player.setFireTicks(0);
						if (Config.getInstance().playAgainMessage && plugin.clickableTextManager != null) {
							player.sendMessage(Config.getInstance().playAgainHeader);
							for (String line : Config.getInstance().playAgainContent) {
								if (line.equals(" "))
									player.sendMessage(line);
								else
									plugin.clickableTextManager.sendMessage(player, line, "melvoria autojoin");
							}
							player.sendMessage(Config.getInstance().playAgainFooter);
						}
					}
					if (scoreboard != null) {
						scoreboard.update("%arena_hiders%", 0);
						scoreboard.update("%arena_seekers%", 0);
						scoreboard.update("%state%", ArenaState.WAITING.text);
						scoreboard.update("%timer%", "0:00");
					}
					// Rosters are emptied before the state goes back to WAITING, so the sign
					// refresh shows an empty arena.
					clearLists();
					state = ArenaState.WAITING;
					updateSignState();
					updateSignPlayers();

					Bukkit.getPluginManager().callEvent(new HASArenaStopEvent(name, list));

					// In bungee mode, once the finished-game count equals the configured limit,
					// arenas are dropped, everyone is sent to the hub, and restart commands run 40
					// ticks later. Before that limit, all online players are put back into a fresh
					// selection through bungeeMode.join.
					if (Config.getInstance().bungeeEnabled)
						if (plugin.bungeeMode.Games == Config.getInstance().bungee_amount_of_games_till_restart) {
							Arena.arenaObjects.clear();
							ByteArrayDataOutput out = ByteStreams.newDataOutput();
							out.writeUTF("Connect");
							out.writeUTF(plugin.bungeeMode.hub);
							for (Player pl : Utils.getOnlinePlayers())
								pl.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								@Override
								public void run() {
									for (String cmd : Config.getInstance().bungee_executed_commands_to_restart)
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
								}
							}, 40);
						} else {
							plugin.game.clear();
							plugin.grace.clear();
							plugin.bungeeMode.selectedArena = null;
							plugin.bungeeMode.createScoreboard();
							for (Player pl : Utils.getOnlinePlayers())
								plugin.bungeeMode.join(pl, true);
							plugin.bungeeMode.scoreboard.update("%players%", Utils.getOnlinePlayers().size());
						}
					this.cancel();
				}
				Seconds--;
			}
		}.runTaskTimer(plugin, 0, 20);

		// Refreshes the scoreboard's %date% only when the formatted date differs from the stored
		// one.
		Date now = new Date();
		if (!plugin.dateFormat.format(now).equalsIgnoreCase(date)) {
			date = plugin.dateFormat.format(now);
			if (scoreboard != null)
				scoreboard.update("%date%", date);
		}

		// Powerups disappear as soon as the game ends, while the ending countdown is still
		// running.
		for (Item l : powerupsItems)
			l.remove();
	}

	private void rewardWinner(Player player) {
		// Adds a win, checks win achievements against the new total, and gives the winner map when
		// registered. The winner commands then run from the console with %player% filled in.
		PlayerData pd = plugin.playerData.get(player.getName());
		pd.wins++;
		AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.WINS, pd.wins);
		if (plugin.customMapsManager.isRegistered("winnerMap"))
			player.setItemInHand(plugin.customMapsManager.getItemStack("winnerMap"));
		for (String cmd : Config.getInstance().commandsExecutedOnWinners)
			Bukkit.dispatchCommand(plugin.console, cmd.replace("%player%", player.getName()));
	}

	private void rewardLoser(Player player) {
		if (plugin.customMapsManager.isRegistered("loserMap"))
			player.getInventory().setItemInHand(plugin.customMapsManager.getItemStack("loserMap"));
		for (String cmd : Config.getInstance().commandsExecutedOnLosers)
			Bukkit.dispatchCommand(plugin.console, cmd.replace("%player%", player.getName()));
	}

	public void kickAll() {
		// Stops the arena at once without rewards. Both timers are checked for null because the
		// arena may never have reached the countdown or the game.
		state = ArenaState.WAITING;
		if (gameTimer != null)
			gameTimer.cancel();
		if (lobbyTimer != null)
			lobbyTimer.cancel();

		for (Player pl : getSpectators())
			pl.performCommand("has leave");

		ArrayList<Player> list = getPlayers(false);
		for (Player pl : list) {
			plugin.game.remove(pl.getName());
			plugin.grace.remove(pl.getName());
			plugin.playerData.get(pl.getName()).restoreData(pl);
			pl.setFireTicks(0);
			pl.sendMessage(plugin.customization.messages.get("arena_leave"));
			pl.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
			if (hiders.contains(pl.getName())) {
				if (plugin.disguiseManager != null)
					plugin.disguiseManager.undisguise(pl);
				if (hidden.contains(pl.getName()))
					removeHidden(pl);
			}
		}
		if (scoreboard != null) {
			scoreboard.update("%arena_hiders%", 0);
			scoreboard.update("%arena_seekers%", 0);
		}
		clearLists();
		updateSignPlayers();
		updateSignState();

		for (Item l : powerupsItems)
			l.remove();

		Bukkit.getPluginManager().callEvent(new HASArenaStopEvent(name, list));
	}

	/**
	 * Empties every roster and per-player map. powerupsItems is not among them; callers remove
	 * those entities separately.
	 */
	private void clearLists() {
		players.clear();
		spectators.clear();
		seekers.clear();
		startingSeekers.clear();
		hiders.clear();
		nonhidden.clear();
		hidden.clear();
		playersLocation.clear();
		stillCounter.clear();
		playerDisguise.clear();
	}

	public void assignPlayersToTeams() {
		// Each player rolls a number from 0 up to their hiderChance, and the lowest rolls become
		// seekers. A larger hiderChance makes a high roll, and so the hider role, more likely. For
		// example, rolls of 73 and 4 with one seeker slot make the player who rolled 4 the seeker.
		HashMap<String, Integer> rolls = new HashMap<>();
		for (String player : players)
			rolls.put(player, Utils.random.nextInt(plugin.playerData.get(player).hiderChance));

		ArrayList<String> keys = new ArrayList<>(rolls.keySet());

		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				// Subtraction orders correctly here because every roll is a non-negative number
				// below an int bound.
				return rolls.get(s1) - rolls.get(s2);
			}
		});

		while (seekers.size() < startingAmountOfSeekers) {
			String player = keys.get(0);
			seekers.add(player);
			startingSeekers.add(player);
			keys.remove(player);
		}
		// All players not picked as seekers become hiders and start in nonhidden.
		hiders.addAll(keys);
		nonhidden.addAll(keys);
	}

	public void respawnSeeker(final Player player, boolean respawn) {
		// Waits at the waiting spawn, then after the initial or respawn delay moves to the playing
		// spawn with the seeker kit and perk items. The seekers check skips this for players who
		// left during the delay.
		player.teleport(seekersWaitingSpawn);
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				if (seekers.contains(player.getName())) {
					player.teleport(seekersPlayingSpawn);
					player.getInventory().setContents(plugin.seekerItems);
					player.getInventory().setArmorContents(plugin.seekerArmor);
					PlayerData pd = plugin.playerData.get(player.getName());
					if (plugin.disguiseManager != null && pd.hasPerk(Perk.DisguisesDetector))
						player.getInventory().addItem(Perk.DisguisesDetector.purchased);

					if (pd.hasPerk(Perk.ThrowableTNT))
						player.getInventory().addItem(Perk.ThrowableTNT.purchased);
				}
			}
		}, respawn ? Config.getInstance().SeekersRespawnDelay : Config.getInstance().SeekersInitialSpawnDelay);
	}

	public void updateMatchGainings(Player player) {
		PlayerData pd = plugin.playerData.get(player.getName());
		// Sends the summary lines with this game's coins, experience, fireworks and seconds. It
		// then banks the play time, zeroes the per-game counters, counts the game and saves the
		// play time.
		for (String s : plugin.customization.matchEarnings)
			player.sendMessage(s
					.replace("%game_coins%", pd.currentGameCoins + "")
					.replace("%game_exp%", pd.currentGameExp + "")
					.replace("%game_fireworks%", pd.currentGameFireworks + "")
					.replace("%game_playtime%", (System.currentTimeMillis() - currentGamePlayTime) / 1000
							+ "s"));
		pd.seconds += (System.currentTimeMillis() - currentGamePlayTime) / 1000;
		pd.currentGameCoins = 0;
		pd.currentGameExp = 0;
		pd.currentGameFireworks = 0;
		pd.gamesPlayed++;
		AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.GAMES_PLAYED,
				pd.gamesPlayed);
		plugin.updatePlayerPlayTime(pd);
	}

	public void removeHidden(Player pl) {
		// Finds the disguised block whose owner name matches case-insensitively, keeping the last
		// match. It makes the player visible to everyone, spectators included, and sends air
		// there, then drops the entry.
		Location blockLocation = null;
		for (Location l : plugin.disguisedBlocks.keySet())
			if (plugin.disguisedBlocks.get(l).equalsIgnoreCase(pl.getName()))
				blockLocation = l;
		for (Player p : getPlayers(true)) {
			p.showPlayer(pl);
			plugin.sendBlockChange(p, blockLocation, Material.AIR, 0);
		}
		plugin.disguisedBlocks.remove(blockLocation);
	}

	public void moveHiderToSeeker(Player player) {
		// Converts a caught hider. Any fake block is removed before the hidden entry, and the
		// respawn delay applies. Level 0 clears the still countdown shown as XP.
		if (plugin.disguiseManager != null)
			plugin.disguiseManager.undisguise(player);
		hiders.remove(player.getName());
		seekers.add(player.getName());
		if (hidden.contains(player.getName())) {
			removeHidden(player);
			hidden.remove(player.getName());

		} else
			nonhidden.remove(player.getName());
		respawnSeeker(player, true);
		player.setLevel(0);
		if (scoreboard != null) {
			scoreboard.update("%arena_hiders%", hiders.size());
			scoreboard.update("%arena_seekers%", seekers.size());
		}
	}

	public void updateSignState() {
		// Writes the state into the sign's third line (index 2) and then recolours the block
		// behind it, but only while the block at the sign location is still a sign.
		updateArenaItem();
		if (sign != null) {
			Block b = sign.getWorld().getBlockAt(sign);
			if (b.getState() instanceof Sign) {
				Sign s = (Sign) b.getState();
				s.setLine(2, state.text);
				s.update();
				updateStateBlock();
			}
		}
	}

	/**
	 * Fourth sign line (index 3) uses the configured format, with %players% as the current count
	 * and %maxplayers% as maxPlayers.
	 */
	public void updateSignPlayers() {
		updateArenaItem();
		if (sign != null) {
			Block b = sign.getWorld().getBlockAt(sign);
			if (b.getState() instanceof Sign) {
				Sign s = (Sign) b.getState();
				s.setLine(3, plugin.customization.sign_join_line4_format
						.replace("%players%", players.size() + "").replace("%maxplayers%", maxPlayers + ""));
				s.update();
			}
		}
	}

	public void updateArenaItem() {
		// Rewrites the lore from the current state and player count. The item is placed in the
		// join GUI only when arenaNumber is a valid slot there.
		if (plugin.joinGui != null) {
			new ItemStackBuilder(arenaItem).clearLore()
					.addLore(state.text + " - " + plugin.customization.sign_join_line4_format
							.replace("%players%", players.size() + "").replace("%maxplayers%", maxPlayers + ""))
					.build();
			if (arenaNumber < plugin.joinGui.getSize())
				plugin.joinGui.setItem(arenaNumber, arenaItem);
		}
	}

	@SuppressWarnings("deprecation")
	public void updateStateBlock() {
		if (behindSign != null) {
			// The data value is 5 for WAITING, 4 for STARTING, and 14 for every other state.
			byte data = 14;
			if (state.equals(ArenaState.WAITING))
				data = 5;
			else if (state.equals(ArenaState.STARTING))
				data = 4;
			// On 1.13 and newer the material is resolved through XMaterial's legacy
			// "STAINED_GLASS:data" name; older servers get the legacy numeric type and data set by
			// reflection.
			if (XMaterial.supports(13))
				behindSign.getBlock().setType(XMaterial.matchXMaterial("STAINED_GLASS:" + data).get().parseMaterial());
			else {
				try {
					ReflectionUtils.setTypeAndDataMethod.invoke(behindSign.getBlock(), 95, data, false);
				} catch (InvocationTargetException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void updateBehindSign() {
		// Requires a sign block and the UpdateBlockBehindSign option; otherwise behindSign is null
		// and updateStateBlock does nothing.
		if (sign != null && sign.getBlock().getState() instanceof Sign && Config.getInstance().UpdateBlockBehindSign) {
			if (XMaterial.supports(13)) {
				try {
					// Facing is read from the block data by reflection, and the block behind is
					// the neighbour on the opposite face.
					Object blockdata = Block.class.getMethod("getBlockData").invoke(sign.getBlock());
					BlockFace facing = (BlockFace) blockdata.getClass().getMethod("getFacing").invoke(blockdata);
					behindSign = sign.getBlock().getRelative(facing.getOppositeFace()).getLocation();
				} catch (IllegalArgumentException | InvocationTargetException | NoSuchMethodException
						| SecurityException | IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				MaterialData data = sign.getBlock().getState().getData();
				BlockFace face = ((org.bukkit.material.Sign) data).getFacing();
				// On older servers the sign's facing is turned into a one-block offset against it.
				// For example, a WEST-facing sign puts the block behind at x + 1.
				behindSign = sign.clone();
				if (face.equals(BlockFace.WEST))
					behindSign.add(1, 0, 0);
				else if (face.equals(BlockFace.SOUTH))
					behindSign.add(0, 0, -1);
				else if (face.equals(BlockFace.EAST))
					behindSign.add(-1, 0, 0);
				else if (face.equals(BlockFace.NORTH))
					behindSign.add(0, 0, 1);
			}
		} else
			behindSign = null;
	}
}
