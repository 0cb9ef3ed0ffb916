/*
 * Runs a Bukkit hide-and-seek minigame plugin in which players join arenas as seekers or hiders,
 * and hiders can be disguised as blocks. onEnable registers the command and listeners, loads the
 * config, the messages and data for players already online, then calls mainSetup. mainSetup builds
 * everything that depends on configuration: the disguise backend, arenas, ranks, perks, the book,
 * items, powerups, inventories, economy, database, the top-signs updater, custom maps, the
 * periodic saving task and the update check. Arena loading and shop building run as sync tasks
 * delayed by 10 ticks. The other classes share state through the static instance, the public name
 * lists and playerData keyed by player name. onDisable rolls back recorded blocks, saves stats,
 * removes disguises and powerup drops, and restores players.
 */
package melvoria;

import melvoria.commands.MainCommand;
import melvoria.custommaps.CombinedMapRenderer;
import melvoria.custommaps.CustomMapsManager;
import melvoria.disguise.DisguiseManager;
import melvoria.disguise.LibsDisguises;
import melvoria.disguise.iDisguise;
import melvoria.listeners.GUIListener;
import melvoria.listeners.HASListener;
import melvoria.managers.AchievementsManager;
import melvoria.managers.ClickableTextManager;
import melvoria.managers.FilesManager;
import melvoria.managers.NotificationsManager;
import melvoria.managers.TitleManager;
import melvoria.utils.ItemStackBuilder;
import melvoria.utils.ReflectionUtils;
import melvoria.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.apache.commons.lang.StringEscapeUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Main plugin class, reached from other code through the static getInstance().
 */
public class MelvoRia extends JavaPlugin {

	
	/**
	 * Assigned as the first step of onEnable, so getInstance() returns null until the plugin has
	 * been enabled.
	 */
	private static MelvoRia instance;
	public static MelvoRia getInstance() {
        return instance;
    }
	
	/**
	 * Holds names, not Player objects. spectatorJoin adds spectators here too, and onDisable walks
	 * this list to restore everyone in it when bungee mode is off.
	 */
	public ArrayList<String> game = new ArrayList<>(); // List of players in game
	public ArrayList<String> grace = new ArrayList<>(); // List of players who are in grace period
	public ArrayList<String> editmode = new ArrayList<>(); // List of players who are in Edit-Mode
	
	/**
	 * Filled in onEnable for every online player. Methods here such as onDisable, isOnSameTeam and
	 * the saving task call get(...) and use the result directly, so each online player is expected
	 * to have an entry.
	 */
	public HashMap<String, PlayerData> playerData = new HashMap<>(); // Data about players
	
	/**
	 * Its meta is rebuilt from messages.yml by loadBook each time mainSetup runs.
	 */
	public ItemStack book = new ItemStack(Material.WRITTEN_BOOK); // The Lobby book
	
	public ItemStack firework; // The fireworks item
	
	public Location globalLobby;
	public Inventory shopInventory; // The shop
	public Inventory perkGroupSelector; // The perk shop
	public Inventory karmaShop; // The karma shop
	public Inventory joinGui; // The join GUI
	public Inventory trailsInventory; // the trails inventory
	
	public MySQL mysql;
 	
	public Customization customization;

	// dependencies
	public BungeeMode bungeeMode;
	/**
	 * Set in mainSetup. It stays null when the config option is off, when neither disguise plugin
	 * is enabled, or when the chosen backend reports valid() false. loadShop and onDisable check
	 * it before use.
	 */
	public DisguiseManager disguiseManager; // null if no disguises enabled
	/**
	 * Stays null when the ClickableTextManager constructor throws in onEnable, so users of it must
	 * handle null.
	 */
	public ClickableTextManager clickableTextManager; // null if not supported

	
	public String player_join_title, player_leave_title, achievement_unlock_title, game_end_title;
	
	public boolean spectateEnabled; // Is Spectate mode enabled?
	
	/**
	 * Created by fixUpdater and cancelled and set to null there when no top signs are configured.
	 * While it is non-null, fixUpdater does not start a second one.
	 */
	public BukkitTask updater; // top signs update
	/**
	 * Epoch milliseconds of the next top-signs refresh, set at the start of each updater run.
	 */
	public long nextUpdate = 0; // time until next signs update
	
	public ConsoleCommandSender console;
	
	public ArrayList<String> shopping = new ArrayList<>(); // List of players who are shopping
	
	/**
	 * Replaced by a fresh list on every loadPowerups call, so powerups disabled in powerups.yml
	 * disappear on reload.
	 */
	ArrayList<ItemStack> powerups = new ArrayList<>(); // List of powerups

	/**
	 * Each recorded state is written back by Rollback during onDisable.
	 */
	public ArrayList<BlockState> toRollback = new ArrayList<>();
	
	/**
	 * Filled by loadItems: seekerArmor has 4 slots, hiderArmor 3, and each item array 36. Slots
	 * stay null where parsing failed.
	 */
	ItemStack[] seekerItems, seekerArmor,
				hiderItems, hiderArmor;
	
	public HashMap<Location, String> disguisedBlocks = new HashMap<>();
	
	/**
	 * Gray glass pane named as not yet unlocked, built once when the plugin instance is created.
	 */
	public ItemStack locked = new ItemStackBuilder(XMaterial.GRAY_STAINED_GLASS_PANE.parseItem()).setName(ChatColor.GRAY.toString() + "未解锁").build();

	/**
	 * Assigned by setupEconomy. It stays null when Vault or an economy provider is missing.
	 */
	Economy econ = null; // Vault economy
	
	/**
	 * Built in mainSetup from the "date-format" pattern in messages.yml.
	 */
	SimpleDateFormat dateFormat; // Date format
	CustomMapsManager customMapsManager;

	/**
	 * Set true in onEnable only when the server's GameMode enum has a SPECTATOR constant. It is
	 * combined with the config option into spectateEnabled.
	 */
	boolean spectateSupported;

	/**
	 * Reset to false by mainSetup and set to true from the async task in checkUpdates when the
	 * remote version differs.
	 */
	public boolean availableUpdate;

	/**
	 * Held so that mainSetup can cancel the previous timer before scheduling a new one.
	 */
	BukkitTask savingTask;

	/**
	 * Colorized prefix read from powerups.yml and put in front of every powerup name in
	 * loadPowerups.
	 */
	public String powerup_marker;

	@Override
	public void onEnable() {
		// Set before anything else so that getInstance() returns this plugin for the rest of
		// startup.
		instance = this;

		console = Bukkit.getConsoleSender(); // Load console sender

		MainCommand mainCommand = new MainCommand();
		// getCommand returns null when the command is not declared in plugin.yml, which would make
		// these calls throw.
		this.getCommand("melvoria").setExecutor(mainCommand); // Register main command
		this.getCommand("melvoria").setTabCompleter(mainCommand); // Register tabcompleter
		
		if(this.getConfig().getBoolean("Check-For-General-Notifications")) new NotificationsManager(); // Check for notifications
		
		Bukkit.getPluginManager().registerEvents(new HASListener(this), this); // Register listeners
		Bukkit.getPluginManager().registerEvents(new GUIListener(), this);
		
		// Must run before items are built. loadArenas checks ReflectionUtils.setCustomModelData
		// and sendBlockChange checks ReflectionUtils.sendBlockChange, and both treat null as "not
		// available".
		ReflectionUtils.loadMethods(); // Reflection
		ItemStackBuilder.loadMethods();
		new TitleManager(this);
			
		new FilesManager(); // Create instance
		
		// Config is loaded before Customization, and Customization before any message that uses
		// customization.prefix.
		new Config(); // Create instance
		Config.getInstance().load(this);
		
		customization = new Customization();
		customization.loadMessages();

		// The value returned by register() is appended to the console message.
		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) Bukkit.getConsoleSender().sendMessage(customization.prefix + "检测到PlaceholderAPI插件,已接入: " 
		+new PlaceholderHooks(this).register()); // Register placeholders

		// Check if spectate is supported
		for(GameMode gameMode : GameMode.values()) {
			// The match is done by name instead of referencing GameMode.SPECTATOR, so the code
			// still runs on server versions whose enum lacks that constant. spectatorJoin also
			// uses valueOf("SPECTATOR") for this reason.
			if(gameMode.name().equals("SPECTATOR")) {
				spectateSupported = true;
				console.sendMessage("[躲猫猫] 此服务器支持观战功能" + (this.getConfig().getBoolean("Spectate-Full-Games") ? "并会在游戏中开放" : "但不会在游戏中开放,除非你在配置文件中允许"));
				break;
			}
		}
		
		// Load all players (in case of reload)
		for(Player player : Utils.getOnlinePlayers()) playerData.put(player.getName(), new PlayerData(player));
		
		// Load custom maps manager
		customMapsManager = new CustomMapsManager();

		// Any exception from the constructor means clickable messages are unsupported, and the
		// field is left null.
		try {
			clickableTextManager = new ClickableTextManager();
		} catch(Exception ignored) {
			console.sendMessage("[躲猫猫] 此服务器不支持消息点击");
			clickableTextManager = null;
		}
		
		// mainSetup resets its own state (disguise manager, updater, custom maps, saving task), so
		// it can be called again after startup.
		mainSetup();
		
		console.sendMessage(ChatColor.LIGHT_PURPLE.toString() + "=======================================");
		console.sendMessage(this.customization.prefix + ChatColor.GREEN.toString() + "已启用 (v" + this.getDescription().getVersion() + ")");
		console.sendMessage(ChatColor.LIGHT_PURPLE.toString() + "=======================================");
	}

	@Override
	public void onDisable() {
		
		// Rollback runs first, so blocks changed during games are restored before anything else is
		// torn down.
		for(BlockState blockState : toRollback) {
			Rollback(blockState);
		}

		// Save player stats
		for(Player player : Utils.getOnlinePlayers())
			playerData.get(player.getName()).saveStats(player,false);

		
		// Disguises are only removed when a disguise backend was loaded.
		for(Arena arena : Arena.arenaObjects) {
			
			// Disable all disguises
			if(this.disguiseManager != null) {
				for(Player player : arena.getHiders()) {
					this.disguiseManager.undisguise(player);
					// Each hidden hider is made visible to everyone in the arena again, and the
					// fake block shown at the hider's location is replaced with air for each
					// viewer.
					if(arena.hidden.contains(player.getName())) {
						for(Player otherPlayer : arena.getPlayers(true)) {
							otherPlayer.showPlayer(player);
							this.sendBlockChange(otherPlayer, player.getLocation(), Material.AIR, 0);
						}
					}
				}
			}

			// Dropped powerup entities are removed so they do not stay in the world.
			for(Item item : arena.powerupsItems)
				item.remove();
		}
		
		// In bungee mode, players are not restored here.
		if(!Config.getInstance().bungeeEnabled) {
			for(String player : game) {
				Player p = Bukkit.getPlayer(player);
				PlayerData data = playerData.get(player);
				// a spectator saved only where he stood, his game mode and effects
				if(data.arena.spectators.contains(player)) {
					// Restores only the state that spectatorJoin saved: game mode, location and
					// potion effects. Regular players get the full restoreData instead.
					p.setGameMode(data.gameMode);
					p.teleport(data.location);
					p.addPotionEffects(data.effects);
				} else data.restoreData(p);

				// reset scoreboard
				p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
			}
		}
		
		console.sendMessage(ChatColor.LIGHT_PURPLE.toString() + "=======================================");
		console.sendMessage(this.customization.prefix + ChatColor.RED.toString() + "已禁用 (v" + this.getDescription().getVersion() + ")");
		console.sendMessage(ChatColor.LIGHT_PURPLE.toString() + "=======================================");
	}

	/**
	 * Clears arenas and the join GUI right away but rebuilds them only 10 ticks later on the main
	 * thread, so Arena.arenaObjects stays empty until that task runs.
	 */
	protected void loadArenas() {
		/* Loading arenas */

		Arena.arenaObjects.clear(); // Clear arenas (in case of reload - to prevent duplicates bug)
		joinGui = null; // Set the gui to null to recreate it later

		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			
			@Override
			public void run() {
			    
			    FileConfiguration config = FilesManager.getInstance().getConfig("arenas.yml");

			    // Without an "Arenas" section, or with an empty one, no arena is created, but
			    // bungee setup and the GUI still run.
			    if(config.getConfigurationSection("Arenas") != null && !config.getConfigurationSection("Arenas").getKeys(false).isEmpty()) {
			        
			        for(String arenaName : config.getConfigurationSection("Arenas").getKeys(false)) {
			            
			            // getInt returns 0 for missing keys, so an incomplete arena entry gets
			            // zero values instead of failing.
			            int startingSeekers = config.getInt("Arenas." + arenaName + ".startingAmountOfSeekers");
			            int minHiders = config.getInt("Arenas." + arenaName + ".minHiders");
			            int maxPlayers = config.getInt("Arenas." + arenaName + ".maxPlayers");
			            int lobbyTime = config.getInt("Arenas." + arenaName + ".lobbyTime");
			            int gameTime = config.getInt("Arenas." + arenaName + ".gameTime");
			            int giveHiderItemsAfter = config.getInt("Arenas." + arenaName + ".give_hider_items_after");
			            int hidersBecomeSolidAfter = config.getInt("Arenas." + arenaName + ".hiders_become_solid_after");
						int warnAboutTimeEvery = config.getInt("Arenas." + arenaName + ".warn_about_time_every");
						int powerupsSpawnEvery = config.getInt("Arenas." + arenaName + ".powerups_spawn_every");

			            // Index order is fixed: 0 lobby, 1 hiders spawn, 2 seekers waiting, 3
			            // seekers playing. A key missing from the file leaves its slot null, and
			            // that null is passed to the Arena constructor.
			            Location[] locations = new Location[4];
						List<String> keys = Arrays.asList(new String[] {"lobby", "hiders", "seekerswaiting", "seekersplaying"});
			            
			            for(int i = 0; i < 4; i++) {
			                
			                String key = keys.get(i); // Only 4 locations

			                if(config.contains("Arenas." + arenaName + ".Locations." + key)) {
			                    
			                    String world = config.getString("Arenas." + arenaName + ".Locations." + key + ".world");

								World worldObject = Bukkit.getWorld(world);
								boolean worldFound = false;

			                    // When the world is not loaded, the world container folders are
			                    // scanned case-insensitively, and the matching folder is loaded
			                    // with createWorld before the lookup is repeated.
			                    if(worldObject == null) {
			                    	Bukkit.getConsoleSender().sendMessage(customization.prefix + "包含地图" + arenaName + "的世界" + key + "似乎被卸载了，将尝试加载它");
			                        String[] worldNames = Bukkit.getWorldContainer().list();

			                        for(String worldName : worldNames) {
			                            if(world.equalsIgnoreCase(worldName)) {
											Bukkit.getConsoleSender().sendMessage(customization.prefix + "导入世界中...");
			                                long time = System.currentTimeMillis();
			                                Bukkit.createWorld(new WorldCreator(worldName));
			                                Bukkit.getConsoleSender().sendMessage(customization.prefix + "世界被导入! 请检查你的日志! 消耗时间:" + ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - time) + "ms!");
			                                worldObject = Bukkit.getWorld(world);
			                                worldFound = true;
			                            }
			                        }
			                    } else
			                    	worldFound = true;

			                    if(worldFound) {
			                        // Coordinates, yaw and pitch are read as ints, so a stored x
			                        // of 12.7 becomes 12.
			                        int x = config.getInt("Arenas." + arenaName + ".Locations." + key + ".x");
			                        int y = config.getInt("Arenas." + arenaName + ".Locations." + key + ".y");
			                        int z = config.getInt("Arenas." + arenaName + ".Locations." + key + ".z");

			                        int yaw = config.getInt("Arenas." + arenaName + ".Locations." + key + ".yaw");
			                        int pitch = config.getInt("Arenas." + arenaName + ".Locations." + key + ".pitch");

			                        locations[i] = new Location(worldObject, x, y, z, yaw, pitch);
			                    } else {
			                    	Bukkit.getConsoleSender().sendMessage(customization.prefix + "无法加载游戏所在的世界! 游戏房间将不会被加载!");
			                    	// This return leaves run() entirely: the remaining arenas, the
			                    	// bungee setup, the join GUI and the summary message are all
			                    	// skipped.
			                    	return;
			                    }
			                    
			                }
			            }
			            
			            Arena.ArenaState state = Arena.ArenaState.WAITING;
			            
			            // A missing "enabled" key reads as false, so such an arena is created
			            // DISABLED.
			            if(!config.getBoolean("Arenas." + arenaName + ".enabled")) state = Arena.ArenaState.DISABLED;
			            
			            ArrayList<ItemStack> disguises = new ArrayList<>();
			            
						// Entries are "ID" or "ID::Name", and ID may carry ":number" for custom
						// model data. For "STONE:3::Rock", itemID becomes "STONE:3", the name
						// "Rock" and the model data 3.
						for(String item : config.getStringList("Arenas." + arenaName + ".disguises")) {
						    
							try {
								
								String itemID = item;
								
								if(item.contains("::"))
								    itemID = item.split("::")[0];
								
								// Get itemstack instance for entered id
								ItemStack itemStack = item.contains("::") ? (new ItemStackBuilder(XMaterial.matchXMaterial(itemID).get().parseItem()).setName(item.split("::")[1]).build()) : XMaterial.matchXMaterial(itemID).get().parseItem();

								// Model data is applied only when the reflective setter exists on
								// this server version and the number is greater than 0.
								if (itemID.contains(":") && ReflectionUtils.setCustomModelData != null) {

									Integer customModelData = Integer.valueOf(itemID.split(":")[1]);
									if (customModelData > 0) {
										ItemMeta itemMeta = itemStack.getItemMeta();
										ReflectionUtils.setCustomModelData.invoke(itemMeta, customModelData);
										itemStack.setItemMeta(itemMeta);
									}
								}

								disguises.add(itemStack); // Add disguise id to arena
							} catch(Exception e) {
								Bukkit.getConsoleSender().sendMessage(customization.prefix + ChatColor.RED.toString() + "加载游戏房间所需的伪装物品时出现了一个错误：" + arenaName + ",伪装物品的字符串是: " + item);
								Bukkit.getLogger().info(e.getMessage());
							}
							
						}
			            
			            ArrayList<PotionEffect> seekersEffects = new ArrayList<>();
						ArrayList<PotionEffect> hidersEffects = new ArrayList<>();
			            
			            if(config.contains("Arenas." + arenaName + ".effects")) {
			                
			                for(String seekersEffect : config.getStringList("Arenas." + arenaName + ".effects.seekers")) {
			                    
			                    try {

			                        // The format is "NAME : seconds : level" with spaces around
			                        // the colons. "SPEED : 30 : 2" gives 30*20 = 600 ticks at
			                        // amplifier 1, because Bukkit amplifiers start at 0.
			                        String[] parts = seekersEffect.split(" : "); // effect name + splitter + seconds + splitter + level
			                        
			                        seekersEffects.add(new PotionEffect(PotionEffectType.getByName(parts[0].toUpperCase()), Integer.valueOf(parts[1]) * 20, Integer.valueOf(parts[2]) - 1));
			                        
			                    } catch(Exception e) {
			                        Bukkit.getConsoleSender().sendMessage(customization.prefix + ChatColor.RED.toString() + "加载抓捕者的效果时出现了一个错误! 效果是: " + seekersEffect);
			                    }
			                }
			                
			                for(String hidersEffect : config.getStringList("Arenas." + arenaName + ".effects.hiders")) {
			                    
			                    try {
			                        
			                        String[] parts = hidersEffect.split(" : "); // effect name + splitter + seconds + splitter + level

			                        // Parsed the same way as seeker effects. A malformed line only
			                        // drops that one effect.
			                        hidersEffects.add(new PotionEffect(PotionEffectType.getByName(parts[0].toUpperCase()), Integer.valueOf(parts[1]) * 20, Integer.valueOf(parts[2]) - 1));

			                    } catch(Exception e) {
			                        Bukkit.getConsoleSender().sendMessage(customization.prefix + ChatColor.RED.toString() + "加载躲藏者效果时出现了一个错误! 效果是: " + hidersEffect);
			                    }
			                    
			                }
			                
			            } else {
			                
			                // Create empty effect lists
			                config.set("Arenas." + arenaName + ".effects.hiders", Arrays.asList());
			                // Empty hider and seeker lists are written and saved, so the file
			                // shows where to add effects next time.
			                config.set("Arenas." + arenaName + ".effects.seekers", Arrays.asList());
			                FilesManager.getInstance().saveConfig("arenas.yml");
			            }
			            
			            Location signLocation = null;
			            if(FilesManager.getInstance().getConfig("signs.yml").contains("Signs.Join." + arenaName)) {
			                
			            	// The join sign is stored as "world, x, y, z", split on comma plus
			            	// space. For example "lobby, 10, 64, -5" gives block 10,64,-5 in world
			            	// "lobby".
			            	String[] loc = FilesManager.getInstance().getConfig("signs.yml").getString("Signs.Join." + arenaName).split(", ");
			                
			                signLocation = new Location(Bukkit.getWorld(loc[0]), Integer.valueOf(loc[1]), Integer.valueOf(loc[2]), Integer.valueOf(loc[3]));
			                
			            }
			            
			            ArrayList<Location> powerupsLocations = new ArrayList<>();
			            
			            if(config.contains("Arenas." + arenaName + ".powerups")) {
			                
			            	// Each child section is one powerup spawn point. x and z keep their
			            	// decimals, but y is read as an int.
			            	for (String index : config.getConfigurationSection("Arenas." + arenaName + ".powerups").getKeys(false)) {

									String path = "Arenas." + arenaName + ".powerups." + index;

									World world = Bukkit.getWorld(config.getString(path + ".world"));
									double x = config.getDouble(path + ".x");
									int y = config.getInt(path + ".y");
									double z = config.getDouble(path + ".z");

									Location location = new Location(world, x, y, z);
									powerupsLocations.add(location);

								}
									
			            }
			            
			             // Creating arena object
						new Arena(instance, arenaName, startingSeekers, minHiders, maxPlayers,
								locations[0], locations[1], locations[2], locations[3],
								state, disguises, lobbyTime, gameTime, signLocation,
								powerupsLocations, giveHiderItemsAfter, hidersBecomeSolidAfter, warnAboutTimeEvery, powerupsSpawnEvery,
								seekersEffects, hidersEffects);
					}
			    }
				/****** Loading bungeestuff if enabled *******/
				
				if(Config.getInstance().bungeeEnabled) {

					// Capped at 9 random maps.
					int randomAmount = getConfig().getInt("BungeeMode.amount_of_randomised_maps");
					if(randomAmount > 9) randomAmount = 9;

					// Removing arenas that aren't built or are disabled

					List<Arena> unavailableArenas = new ArrayList<>();

					for(Arena arena : Arena.arenaObjects) {
						// In bungee mode, arenas that are unbuilt or disabled are dropped from the
						// global list entirely, not just hidden.
						if(!arena.arenaBuilt || arena.state.equals(Arena.ArenaState.DISABLED)) unavailableArenas.add(arena);
					}

					Arena.arenaObjects.removeAll(unavailableArenas);

					// Setting up amount of random arenas
					if (Arena.arenaObjects.size() > randomAmount) {
						// Random arenas are removed until randomAmount remain. With 12 usable
						// arenas and randomAmount 5, seven random removals happen.
						int toRemove = Arena.arenaObjects.size() - randomAmount;

						for(int i = 0; i < toRemove; i++)
							Arena.arenaObjects.remove(Arena.arenaObjects.get(Utils.random.nextInt(Arena.arenaObjects.size())));
					}

					// Each remaining arena starts the vote with 0 votes.
					for(Arena arena : Arena.arenaObjects)
					    bungeeMode.arenasVotes.put(arena.name, 0);
					
					bungeeMode.createScoreboard();

					for(Player player : Utils.getOnlinePlayers()) {
					    // Every online player is put into the bungee lobby right after loading,
					    // because on a bungee server everyone present is a participant.
					    bungeeMode.join(player, true);
					}

					bungeeMode.scoreboard.update("%players%", Utils.getOnlinePlayers().size());
				}

				/****** Creating join GUI if enabled *******/

				if(Config.getInstance().JoinGuiEnabled) {

					int size = Arena.arenaObjects.size();
					
					// Rounds the arena count up to a whole number of rows, with at most 54 slots.
					// For example, 11 arenas give 18 slots and 60 arenas give 54.
					int inventorySize = size < 10 ? 9 : size < 19 ? 18 : size < 28 ? 27 : size < 37 ? 36 : size < 46 ? 45 : 54;
					
					joinGui = Bukkit.createInventory(null, inventorySize, customization.inventories.get("Arenas"));
					
					for(Arena arena : Arena.arenaObjects) {
						// Each arena uses its arenaNumber as the slot. Arenas whose number falls
						// outside the inventory are left out of the GUI.
						if(arena.arenaNumber < joinGui.getSize())
							joinGui.setItem(arena.arenaNumber, arena.arenaItem);
					}
				}
			    
				console.sendMessage(customization.prefix + ChatColor.GREEN.toString() + "加载了 " + ChatColor.LIGHT_PURPLE.toString() + Arena.arenaObjects.size() + ChatColor.GREEN.toString() + "个游戏房间!");
			}
		}, 10L);
	}

	/**
	 * Reads the three lore templates once, then gives each Perk its cost, its enabled flag and
	 * three display items: purchased, unpurchased and disabled.
	 */
	protected void updatePerks() {
		
		FileConfiguration config = getConfig(), 
						  messages = FilesManager.getInstance().getConfig("messages.yml");
		
		// Re-updating perk items
		
		List<String> unpurchasedLore = new ArrayList<String>();
			
		for(String part : messages.getStringList("Perks-Lore.Unpurchased"))
			unpurchasedLore.add(Utils.colorize(part));
		
		List<String> purchasedLore = new ArrayList<String>();
		
		for(String part : messages.getStringList("Perks-Lore.Purchased"))
			purchasedLore.add(Utils.colorize(part));
		
		List<String> disabledLore = new ArrayList<String>();
		
		for(String part : messages.getStringList("Perks-Lore.Disabled"))
			disabledLore.add(Utils.colorize(part));
		
		for(Perk perk : Perk.values()) {
			
			perk.cost = config.getInt("Shop.Perks." + perk.name + ".cost");
			perk.enabled = config.getBoolean("Shop.Perks." + perk.name + ".enabled");

			ItemStack item = Utils.getItemStack(config.getString("Shop.Perks." + perk.name + ".item"), true, true);

			// Each variant builds from its own clone, so lore added to one does not appear on the
			// others.
			ItemStackBuilder purchased = new ItemStackBuilder(item.clone());
			ItemStackBuilder unpurchased = new ItemStackBuilder(item.clone());
			ItemStackBuilder disabled = new ItemStackBuilder(item.clone());
			
			// Only the unpurchased variant shows the price. With cost 100, "%cost%" becomes "100".
			for(String lore : unpurchasedLore) unpurchased.addLore(lore.replace("%cost%", String.valueOf(perk.cost)));
			for(String lore : purchasedLore) purchased.addLore(lore);
			for(String lore : disabledLore) disabled.addLore(lore);
			
			perk.purchased = purchased.build();
			perk.unpurchased = unpurchased.build();
			perk.disabled = disabled.build();
		}
	}
	
	protected void updateKarmaShop() {
		
		FileConfiguration config = getConfig();

		// The inventory size comes from the number of entries. With 7 entries the result is 9
		// slots plus 9 for the back row, so 18.
		int size = config.getStringList("Shop.Karma-Shop").size(); 
		
		int inventorySize = size < 10 ? 9 : size < 19 ? 18 : size < 28 ? 27 : size < 37 ? 36 : size < 46 ? 45 : 54;
		
		// At 54 no row can be added, so the back button takes the last slot and can overwrite an
		// entry there.
		if(inventorySize != 54)
			inventorySize += 9; // Extra row for the back button

		karmaShop = Bukkit.createInventory(null, inventorySize, customization.inventories.get("Karma-Shop"));
		
		for(String chest : config.getStringList("Shop.Karma-Shop")) {

			// Each entry is "cost:coins". For "500:100", the chest name shows 100 and the lore
			// shows a price of 500. An entry without a colon throws here.
			ItemStackBuilder builder = new ItemStackBuilder(Material.CHEST).setName(ChatColor.GOLD + chest.split(":")[1] + " 游戏币").addLore(ChatColor.YELLOW + "花费: " + ChatColor.LIGHT_PURPLE + chest.split(":")[0] + " 积分");
	
			// addItem fills free slots from slot 0 onward, keeping the order of the config list.
			karmaShop.addItem(builder.build());
		}
		    
		karmaShop.setItem(inventorySize - 1, Customization.getInstance().items.get("Back"));
	}
	
	/**
	 * Rebuilds Rank.ranks from ranks.yml and writes nine default ranks first when the section is
	 * missing or empty.
	 */
	protected void loadRanks() {
		
		Rank.ranks.clear();
		
		FileConfiguration config = FilesManager.getInstance().getConfig("ranks.yml");
			
		if(config.getConfigurationSection("Ranks") == null || config.getConfigurationSection("Ranks").getKeys(false).isEmpty()) {
			
			config.set("Ranks.Newbie.Required-Exp", 0);
			config.set("Ranks.Newbie.Executed-Commands-On-Reach", Arrays.asList());
			
			config.set("Ranks.Starter.Required-Exp", 50);
			config.set("Ranks.Starter.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 25"));
			
			config.set("Ranks.Pro.Required-Exp", 150);
			config.set("Ranks.Pro.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 100"));
			
			config.set("Ranks.Skilled.Required-Exp", 300);
			config.set("Ranks.Skilled.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 150"));
			
			config.set("Ranks.Master.Required-Exp", 700);
			config.set("Ranks.Master.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 300"));
			
			config.set("Ranks.Ultimate.Required-Exp", 1500);
			config.set("Ranks.Ultimate.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 600"));
			
			config.set("Ranks.Legend.Required-Exp", 2000);
			config.set("Ranks.Legend.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 900"));
			
			config.set("Ranks.Immortal.Required-Exp", 2800);
			config.set("Ranks.Immortal.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 1200"));
			
			config.set("Ranks.God.Required-Exp", 4000);
			config.set("Ranks.God.Executed-Commands-On-Reach", Arrays.asList("has coins add %player% 2000"));
			
			FilesManager.getInstance().saveConfig("ranks.yml");
			
		}
		
		// Ranks are created in the key order of the file.
		for(String rankType : config.getConfigurationSection("Ranks").getKeys(false)) {
			new Rank(rankType, config.getInt("Ranks." + rankType + ".Required-Exp"), config.getStringList("Ranks." + rankType + ".Executed-Commands-On-Reach"), null);
		}
		
		// Setting up nextRank for ranks
		
		for(int i = 0; i < Rank.ranks.size(); i++) {
			// nextRank follows list order, not Required-Exp, so each rank links to the one listed
			// after it. The last rank gets no next rank here.
			if(i + 1 < Rank.ranks.size()) Rank.ranks.get(i).nextRank = Rank.ranks.get(i + 1);
		}
		
	}
	
	protected void loadBook() {
		
		BookMeta meta = (BookMeta) book.getItemMeta();
		
		meta.setAuthor(ChatColor.AQUA + "MelvoRia");
		meta.setTitle(ChatColor.BOLD + "躲猫猫");
		
		// setPages() with no arguments clears the old pages before they are re-added.
		meta.setPages();

		FileConfiguration config = FilesManager.getInstance().getConfig("messages.yml");

		for(String page : config.getStringList("Lobby-Book")) {
			
			// unescapeJava turns escape sequences written in the YAML, such as \n, into real
			// characters before the color codes are applied.
			meta.addPage(Utils.colorize(StringEscapeUtils.unescapeJava(page)));

		}  
        
        book.setItemMeta(meta);
	}
	
	/**
	 * Builds one item per enabled powerup in a fixed order: boom, deathlord, boost, deathroom,
	 * timelord, coins.
	 */
	protected void loadPowerups() {
		
		this.powerups = new ArrayList<>();
			
		FileConfiguration config = FilesManager.getInstance().getConfig("powerups.yml");

		powerup_marker = Utils.colorize(config.getString("Powerup-Marker"));

		if(config.getBoolean("Powerups.boom.enabled")) {
			
			// The TNT stack size is the configured tnt-amount.
			ItemStackBuilder boom = new ItemStackBuilder(Material.TNT).setAmount(config.getInt("Powerups.boom.tnt-amount")).setName(powerup_marker + Utils.colorize(config.getString("Powerups.boom.name")));

			for(String line : config.getStringList("Powerups.boom.lore"))
				boom.addLore(Utils.colorize(line));
			
			this.powerups.add(boom.build());
			
		}
		
		if(config.getBoolean("Powerups.deathlord.enabled")) {
			
			ItemStackBuilder lord = new ItemStackBuilder(XMaterial.GOLDEN_SWORD.parseMaterial()).setName(powerup_marker + Utils.colorize(config.getString("Powerups.deathlord.name")));
			
			// Sharpness 99 is added, and the durability value is the sword's maximum durability
			// minus one.
			lord.addEnchantment(Enchantment.DAMAGE_ALL, 99).setDurability((short) (XMaterial.GOLDEN_SWORD.parseMaterial().getMaxDurability() - 1));

			for(String line : config.getStringList("Powerups.deathlord.lore"))
				lord.addLore(Utils.colorize(line));
			
			this.powerups.add(lord.build());
			
		}
		
		if(config.getBoolean("Powerups.boost.enabled")) {
   
			ItemStackBuilder boost = new ItemStackBuilder(XMaterial.BREWING_STAND.parseMaterial()).setName(powerup_marker + Utils.colorize(config.getString("Powerups.boost.name")));

			for(String line : config.getStringList("Powerups.boost.lore"))
				boost.addLore(Utils.colorize(line));
			
			this.powerups.add(boost.build());

		}
		
		if(config.getBoolean("Powerups.deathroom.enabled")) {

			ItemStackBuilder room = new ItemStackBuilder(Material.BRICK).setName(powerup_marker + Utils.colorize(config.getString("Powerups.deathroom.name")));

			for(String line : config.getStringList("Powerups.deathroom.lore"))
				room.addLore(Utils.colorize(line));
			
			this.powerups.add(room.build());
			
		}
		
		if(config.getBoolean("Powerups.timelord.enabled")) {

			ItemStackBuilder lord = new ItemStackBuilder(XMaterial.CLOCK.parseMaterial()).setName(powerup_marker + Utils.colorize(config.getString("Powerups.timelord.name")));

			for(String line : config.getStringList("Powerups.timelord.lore"))
				lord.addLore(Utils.colorize(line));
			
			this.powerups.add(lord.build());
			
		}
		
		if(config.getBoolean("Powerups.coins.enabled")) {

			ItemStackBuilder coins = new ItemStackBuilder(Material.EMERALD).setName(powerup_marker + Utils.colorize(config.getString("Powerups.coins.name")));

			for(String line : config.getStringList("Powerups.coins.lore"))
				coins.addLore(Utils.colorize(line));
			
			this.powerups.add(coins.build());
			
		}
		
	}
	
	// Clears player inventory, potion effects and sets up game mode etc
	public void clearPlayerData(Player player) {
        
		// getMaxHealth is the older API call, kept because it exists on all versions this code
		// targets.
		player.setHealth(player.getMaxHealth());
		player.setFoodLevel(20);
		player.setFlying(false);
		player.setAllowFlight(false);
		player.setLevel(0);
		player.setExp(0);
		player.setGameMode(GameMode.SURVIVAL);
		player.setFireTicks(0);
		
		// Effects are removed one by one by type.
		for(PotionEffect effect : player.getActivePotionEffects())
			player.removePotionEffect(effect.getType());
        
		player.getInventory().clear();
		// Passing null clears every armor slot.
		player.getInventory().setArmorContents(null);
	}
	
	/**
	 * Only player1's arena is consulted. Both players must be listed in the same seekers or hiders
	 * list of that arena; otherwise, or when player1 is in no arena, the result is false.
	 */
	public boolean isOnSameTeam(Player player1, Player player2) {
		
		Arena arena = this.playerData.get(player1.getName()).arena;
		
		// If players are on same team
		if(arena != null) {
			if(arena.seekers.contains(player1.getName()) && arena.seekers.contains(player2.getName())) return true;
			if(arena.hiders.contains(player1.getName()) && arena.hiders.contains(player2.getName())) return true;
		}
		
		return false;
	}
	
	/**
	 * Shop layout with karma on: hider chance in slot 0, special blocks in 3, perks in 5, karma
	 * shop in 8. With karma off: slots 0, 4 and 8, and special blocks only when disguising is
	 * available.
	 */
	protected void loadShop(FileConfiguration config) {

		this.shopInventory = Bukkit.createInventory(null, 9, customization.inventories.get("Shop"));
		
		ItemStackBuilder hiderChance = new ItemStackBuilder(Material.ANVIL).setName(Utils.colorize(config.getString("Shop.Hider-Chance.name")));
		
		for(String part : config.getStringList("Shop.Hider-Chance.lore")) 
			hiderChance.addLore(Utils.colorize(part));
					
		shopInventory.setItem(0, hiderChance.build());
		
		if(this.disguiseManager != null) { // add only if disguising is supported
			
			ItemStackBuilder chest = new ItemStackBuilder(Material.ENDER_CHEST).setName(Utils.colorize(config.getString("Shop.Special-Blocks.name")));
			
			for(String part : config.getStringList("Shop.Special-Blocks.lore")) 
				chest.addLore(Utils.colorize(part));

			shopInventory.setItem(Config.getInstance().karmaEnabled ? 3 : 4, chest.build());
			
		}
		
		ItemStackBuilder perks = new ItemStackBuilder(XMaterial.END_PORTAL_FRAME.parseMaterial()).setName(Utils.colorize(config.getString("Shop.Perks.name")));
		
		for(String part : config.getStringList("Shop.Perks.lore"))
			perks.addLore(Utils.colorize(part));

		shopInventory.setItem(Config.getInstance().karmaEnabled ? 5 : 8, perks.build());
		
		if(Config.getInstance().karmaEnabled) {
		
			ItemStackBuilder karmaShop = new ItemStackBuilder(Material.BEACON).setName(Utils.colorize(config.getString("Shop.Karma-Shop.name")));
			
			for(String part : config.getStringList("Shop.Karma-Shop.lore"))
				karmaShop.addLore(Utils.colorize(part));

			shopInventory.setItem(8, karmaShop.build());
											
		}

		// With disguises available, the perk type selector shows seeker and hider perk groups in
		// slots 11 and 15. Otherwise only the seeker group appears, centered in 13.
		perkGroupSelector = Bukkit.createInventory(null, 36, instance.customization.inventories.get("Perk-Type-Selector"));

		if(this.disguiseManager != null) { // add only if disguising is supported
			perkGroupSelector.setItem(11, new ItemStackBuilder(Material.DIAMOND_SWORD).setName(ChatColor.RED.toString() + "抓捕者小技能").build());
			perkGroupSelector.setItem(15, new ItemStackBuilder(XMaterial.GRASS_BLOCK.parseMaterial()).setName(ChatColor.AQUA.toString() + "躲藏者小技能").build());
		} else {
			perkGroupSelector.setItem(13, new ItemStackBuilder(Material.DIAMOND_SWORD).setName(ChatColor.RED.toString() + "抓捕者小技能").build());
		}

		perkGroupSelector.setItem(31, Customization.getInstance().items.get("Back"));
	}
	
	/**
	 * Fills the seeker and hider armor and item arrays from items.yml. A failed entry is logged
	 * and leaves its slot null.
	 */
	@SuppressWarnings("deprecation")
	protected void loadItems() { // Loading reusable items (for hiders and seekers)
		int i; Iterator<String> armorParts;
		FileConfiguration config = FilesManager.getInstance().getConfig("items.yml");

		// Loading Seekers armor
		seekerArmor = new ItemStack[4]; i = 0;
		// Bukkit armor arrays run from boots to helmet, so index 0 is boots and index 3 is the
		// helmet.
		for(armorParts = Arrays.asList(new String[] {"Boots", "Leggings", "Chestplate", "Helmet"}).iterator() ; armorParts.hasNext(); i++) {
			String s = armorParts.next();
			try {
				ItemStack item = Utils.getItemStack(config.getString("Seekers.Armor." + s), false, true);

				seekerArmor[i] = item;
			} catch(Exception e) { console.sendMessage(customization.prefix + "为抓捕者创建物品" + s + "出现了一些问题,请打开文件：items.yml 并修改"); e.printStackTrace(); }
		}

		//Loading hiders armor
		hiderArmor = new ItemStack[3]; i = 0;
		for(armorParts = Arrays.asList(new String[] {"Boots", "Leggings", "Chestplate"}).iterator() ; armorParts.hasNext(); i++) {
			String s = armorParts.next();
			try {
				ItemStack item = Utils.getItemStack(config.getString("Hiders.Armor." + s), false, true);

				hiderArmor[i] = item;
			} catch(Exception e) { console.sendMessage(customization.prefix + "为躲藏者创建物品" + s + "出现了一些问题,请打开文件：items.yml 并修改"); e.printStackTrace(); }
		}

		// Loading Seekers items
		seekerItems = new ItemStack[36]; i = 0;
		for(String s : config.getStringList("Seekers.Items")) {
			try {
				ItemStack itemStack = Utils.getItemStack(s, true, true);

				seekerItems[i] = itemStack;
			} catch(Exception e) { console.sendMessage(customization.prefix + "使用 items.yml 配置文件创建抓捕者物品栏时出现问题，问题所在行内容：" + s); e.printStackTrace(); }
			// The index advances even after a failure, so later items keep their configured
			// positions. A 37th line fails inside the try on the 36-slot array and is only logged.
			i++;
		}

		//Loading Hiders items
		hiderItems = new ItemStack[36]; i = 0;
		for(String s : config.getStringList("Hiders.Items")) {
			try {
				ItemStack itemStack = Utils.getItemStack(s, true, true);

				hiderItems[i] = itemStack;
			} catch(Exception e) { console.sendMessage(customization.prefix + "使用 items.yml 配置文件创建躲藏者物品栏时出现问题，问题所在行内容：" + s); e.printStackTrace(); }
			i++;
		}
	}
	
	// This method divides no. of seconds into new values
	protected void updatePlayerPlayTime(PlayerData data) {
		data.minutes += data.seconds / 60;
		data.seconds %= 60;
		
		data.hours += data.minutes / 60;
		data.minutes %= 60;
		
		data.days += data.hours / 24;
		data.hours %= 24;
	}
	
	// Vault
	protected boolean setupEconomy() {
        // Returns false when Vault is absent or no economy provider is registered, and leaves econ
        // unset.
        if(getServer().getPluginManager().getPlugin("Vault") == null) return false;
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		
        if(rsp == null) return false;
        
		econ = rsp.getProvider();
		
        return (econ != null);
    }

	// Rollback single block
	@SuppressWarnings("deprecation")
	public void Rollback(BlockState blockState) {
		// Signs are recreated and their lines copied over
		if (blockState instanceof Sign) {
			Sign sign = (Sign) blockState;

			Location l = sign.getLocation();
			// A sign is placed again as a fresh block of the saved type, and its four lines are
			// copied from the saved state onto the new state.
			l.getWorld().getBlockAt(l).setType(blockState.getType());

			Sign newSign = (Sign) l.getWorld().getBlockAt(l).getState();

			for(int i = 0; i < 4; i++)
				newSign.setLine(i, sign.getLines()[i]);

			newSign.update(true);
		}
		else blockState.update(true);
	}

	public void mainSetup() {

		FileConfiguration config = getConfig();

		// Rebuilt on every mainSetup call. The bungee steps in loadArenas use it.
		this.bungeeMode = new BungeeMode(this, config);

		dateFormat = new SimpleDateFormat(FilesManager.getInstance().getConfig("messages.yml").getString("date-format"));

		// Initialising achievements
		new AchievementsManager();

		/* Disguising config */

		this.disguiseManager = null;
		
		// The disguise manager is set up before loadArenas and before the delayed loadShop, both
		// of which depend on whether it is null.
		if(config.getBoolean("Disguise-Players-As-Blocks")) {

			if(!Bukkit.getPluginManager().isPluginEnabled("LibsDisguises") && !Bukkit.getPluginManager().isPluginEnabled("iDisguise")) {
			
				console.sendMessage(ChatColor.RED.toString() + "******************" + ChatColor.GOLD.toString() + "[躲猫猫]" + ChatColor.RED.toString() + "******************");
				console.sendMessage(ChatColor.GRAY.toString() + "* " + ChatColor.LIGHT_PURPLE.toString() + " 在 config.yml 配置文件中,你打开了选项 'Disguise-Players-As-Blocks' ");
				console.sendMessage(ChatColor.GRAY.toString() + "* " + ChatColor.LIGHT_PURPLE.toString() + "但是由于 Libs Disguises 或 iDisguise 都无法在服务器中正常工作!");
				console.sendMessage(ChatColor.GRAY.toString() + "* " + ChatColor.LIGHT_PURPLE.toString() + "因此，玩家现在无法使用方块作为伪装!");
				console.sendMessage(ChatColor.RED.toString() + "*************************************************");
				
			} else {

				// iDisguise is preferred whenever it is installed (getPlugin non-null). Otherwise
				// LibsDisguises is used.
				this.disguiseManager = (Bukkit.getPluginManager().getPlugin("iDisguise") != null ? new iDisguise() : new LibsDisguises());
				if(!this.disguiseManager.valid()) {

					console.sendMessage(ChatColor.RED.toString() + "******************" + ChatColor.GOLD.toString() + "[躲猫猫]" + ChatColor.RED.toString() + "******************");
					console.sendMessage(ChatColor.GRAY.toString() + "* " + ChatColor.LIGHT_PURPLE.toString() + this.disguiseManager.getName() + " 无法正常工作,请尝试其他版本");
					console.sendMessage(ChatColor.GRAY.toString() + "* " + ChatColor.LIGHT_PURPLE.toString() + "并确保你有插件依赖关系");
					console.sendMessage(ChatColor.GRAY.toString() + "* " + ChatColor.LIGHT_PURPLE.toString() + "由于其无法正常工作");
					console.sendMessage(ChatColor.GRAY.toString() + "* " + ChatColor.LIGHT_PURPLE.toString() + "玩家将无法伪装成方块!");
					console.sendMessage(ChatColor.RED.toString() + "*************************************************");

					this.disguiseManager = null;

				} else {

					console.sendMessage(ChatColor.GREEN.toString() + "******************" + ChatColor.GOLD.toString() + "[躲猫猫]" + ChatColor.GREEN.toString() + "******************");
					console.sendMessage(ChatColor.GRAY.toString() + "* 发现 " + ChatColor.LIGHT_PURPLE + this.disguiseManager.getName() + ChatColor.GRAY + " 将会使用它给玩家提供伪装!");
					console.sendMessage(ChatColor.GREEN.toString() + "***********************************************");
				}
			}
		}
		
		// loadArenas only schedules its work. The loaders after it run immediately.
		loadArenas();
		loadRanks();
		updatePerks();
		loadBook();
		loadItems();
		loadPowerups();
		
		// Setting up firework item
		firework = new ItemStackBuilder(XMaterial.FIREWORK_ROCKET.parseMaterial()).setAmount(Config.getInstance().fireworksAmountPerGame).setName(ChatColor.GREEN.toString() + " + " + Config.getInstance().fireworksGivenCoins + " Coins/Money").build();
		
		// Loading trails inventory if enabled
		trailsInventory = null;
		
		// One enchanted book is added per Effect constant not listed in trails_blacklist.yml.
		if(Config.getInstance().trailsEnabled) {
			
			trailsInventory = Bukkit.createInventory(null, 54, customization.inventories.get("Trails"));
			List<String> cantUse = FilesManager.getInstance().getConfig("trails_blacklist.yml").getStringList("Blacklisted-Trails");
			
			for(Effect effect : Effect.values()) {
				
				if(!cantUse.contains(effect.name()))
					trailsInventory.addItem(new ItemStackBuilder(Material.ENCHANTED_BOOK).setName(Utils.getGoodColor() + effect.name()).build());
				
			}
			
			// The arrow takes the last slot after filling, replacing any effect book placed there.
			trailsInventory.setItem(trailsInventory.getSize() - 1, new ItemStackBuilder(Material.ARROW).setName(ChatColor.RED.toString() + "NONE").build());
		}
		
		// Vault
		if(Config.getInstance().useVault && !setupEconomy()) Utils.error("[躲猫猫] The plugin attempted using vault, but couldn't");
		
		// Bungee
		if(Config.getInstance().bungeeEnabled) Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		
		// The shop, karma shop and global lobby are built on the main thread 10 ticks later. They
		// read the config captured above.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			@Override
			public void run() {

				loadShop(FilesManager.getInstance().getConfig("messages.yml"));
				updateKarmaShop();

				if (config.contains("Global-Lobby")) { // Loading Global Lobby realated stuff
					World globalWorld = Bukkit.getWorld(config.getString("Global-Lobby.world"));
					double x = config.getDouble("Global-Lobby.x");
					int y = config.getInt("Global-Lobby.y");
					double z = config.getDouble("Global-Lobby.z");
					// Yaw and pitch are read as ints, so fractional angles are dropped. y is an
					// int as well.
					float yaw = config.getInt("Global-Lobby.yaw");
					float pitch = config.getInt("Global-Lobby.pitch");

					globalLobby = new Location(globalWorld, x, y, z, yaw, pitch);
				}

			}
		}, 10L);

		// MySQL
		if(Config.getInstance().mysql_enabled && this.mysql == null) {

			console.sendMessage("[躲猫猫] Connecting to the database!");
			long time = System.currentTimeMillis();
			this.mysql = new MySQL(Config.getInstance().mysql_table, Config.getInstance().mysql_host, Config.getInstance().mysql_port, Config.getInstance().mysql_database, Config.getInstance().mysql_username, Config.getInstance().mysql_password);
			console.sendMessage("[躲猫猫] Connected successfully to the database! took " + (System.currentTimeMillis() - time) + "ms");

		}

		// Spectating is on only when the config asks for it and the server has the SPECTATOR game
		// mode.
		this.spectateEnabled = this.getConfig().getBoolean("Spectate-Full-Games") && this.spectateSupported;

		fixUpdater(); // Initialising signs updater
		
		customMapsManager.clear(); // cleaning up in case of plugin reboot

		// Loading custom maps
		if(config.getBoolean("Custom-Maps.Winner-Map.enabled")) {

			List<String> texts = config.getStringList("Custom-Maps.Winner-Map.texts");
			String image = config.getString("Custom-Maps.Winner-Map.image");

			// Both map renderers are registered under fixed keys, "winnerMap" and "loserMap".
			customMapsManager.registerMap("winnerMap", new CombinedMapRenderer(this, texts, image, true));
		}

		if(config.getBoolean("Custom-Maps.Loser-Map.enabled")) {

			List<String> texts = config.getStringList("Custom-Maps.Loser-Map.texts");
			String image = config.getString("Custom-Maps.Loser-Map.image");

			customMapsManager.registerMap("loserMap", new CombinedMapRenderer(this, texts, image, true));
		}

		// saving task
		if(savingTask != null) savingTask.cancel();

		// The timer period is minutes times 1200 ticks (20 ticks x 60 s). Save-Every-Minutes 5
		// gives 6000 ticks between runs, and the first run also waits one period.
		if(config.getBoolean("Saving-Task.Enabled")) {
			savingTask = new BukkitRunnable() {

				@Override
				public void run() {

					// Saving players stats for all currently online players, one player per tick (async)
					List<Player> players = Utils.getOnlinePlayers();

					// Each run snapshots the online players and starts an async timer that saves
					// one player per tick, then cancels itself.
					new BukkitRunnable() {

						// Index into the snapshot, advanced once per tick.
						int currentPlayer = 0;

						@Override
						public void run() {

							if (currentPlayer >= players.size()) {

								cancel(); // all players are processed - cancel the task

								console.sendMessage("[躲猫猫] Players stats have been saved!");

							} else { // there are still players to process - process the next one

								Player player = players.get(currentPlayer);

								// skip players who left in the meantime
								if(player != null && player.isOnline()) {

									PlayerData data = playerData.get(player.getName());
									data.saveStats(player, false);
								}

								currentPlayer++;
							}

						}

					}.runTaskTimerAsynchronously(MelvoRia.getInstance(), 0, 1);

				}

			}.runTaskTimer(this, config.getInt("Saving-Task.Save-Every-Minutes") * 1200, config.getInt("Saving-Task.Save-Every-Minutes") * 1200);
		} else savingTask = null; // saving task not enabled
		
		availableUpdate = false; // make sure that this value is set to false
		// With a null player, any update notice goes to the console.
		checkUpdates(null);
	}

	/**
	 * Fetches the first line of the configured URL off the main thread. When it differs from the
	 * plugin version after trimming, availableUpdate is set and the console or the given player is
	 * told.
	 */
	public void checkUpdates(Player player) {
		String address = getConfig().getString("Update-Check-URL");
		// A missing or empty URL setting turns the check off.
		if(address == null || address.isEmpty()) return; // update check off
		new BukkitRunnable() {
			@Override
			public void run() {
				try(BufferedReader in = new BufferedReader(new InputStreamReader(new URL(address).openStream()))) {
					String latest = in.readLine();
					// An empty response or a matching version ends the check silently.
					if(latest == null || latest.trim().equals(getDescription().getVersion())) return;
					availableUpdate = true;
					(player == null ? console : player).sendMessage(customization.prefix + "发现一个新版本! " + ChatColor.LIGHT_PURPLE + "v" + latest.trim());
				} catch(IOException e) {
					// Network errors are only reported to the console.
					console.sendMessage("[躲猫猫] 无法检查更新: " + e.getMessage());
				}
			}
		}.runTaskAsynchronously(this);
	}

	/* Fixing the updater - and updating other stuff at the same time */
	
	public boolean fixUpdater() { // Returns false if needed to disable top signs updater
		
		FileConfiguration signsConfig = FilesManager.getInstance().getConfig("signs.yml");
		
		// Disabling updater (if needed)
		if(!signsConfig.contains("Signs.Top") || signsConfig.getConfigurationSection("Signs.Top").getKeys(false).isEmpty()) {
			
			if(this.updater != null) this.updater.cancel();
			
			this.updater = null;
			this.nextUpdate = 0;
			
			return false; // disabled updater
		}
		
		// Updater is already registered
		if(this.updater != null) return false;

		console.sendMessage("[躲猫猫] Top signs updater is launching...");

		// Runs asynchronously every Top-Signs-Update-Every minutes. It fetches the rankings off
		// the main thread, then hands block changes to a sync task.
		this.updater = (new BukkitRunnable() {
			
			@Override
			public void run() {
				
				// Minutes times 60000 milliseconds. A value of 10 puts the next update 600000 ms
				// from now.
				nextUpdate = (System.currentTimeMillis() + (getConfig().getInt("Top-Signs-Update-Every") * 60000)); // Calculate next update time
				
				console.sendMessage("[躲猫猫] Top signs are being updated");
				
				// Defining the highest top
				int highest = 0;
				
				// Top sign keys must be integers, because Integer.valueOf throws on anything else.
				// The largest key sets how many top players are fetched.
				for(String top : signsConfig.getConfigurationSection("Signs.Top").getKeys(false)) {
					int topInt = Integer.valueOf(top);
					
					if(topInt > highest) highest = topInt;
				}
				
				List<Map.Entry<String, Integer>> topPlayers = MelvoRiaAPI.getTopPlayers(highest);

				(new BukkitRunnable() { // Update the signs on the main thread

					@Override
					public void run() {

						for(String index : signsConfig.getConfigurationSection("Signs.Top").getKeys(false)) {

							// Gather data

							World world = Bukkit.getWorld(signsConfig.getString("Signs.Top." + index + ".world"));

							int x = signsConfig.getInt("Signs.Top." + index + ".x");
							int y = signsConfig.getInt("Signs.Top." + index + ".y");
							int z = signsConfig.getInt("Signs.Top." + index + ".z");

							Block block = world.getBlockAt(x, y, z); // sign block

							if(block != null && block.getState() != null && block.getState() instanceof Sign) { // prevent an error caused by removing a block by the player while updating

								Sign sign = (Sign) block.getState();

								// A sign is updated only when its first line equals the plugin's
								// sign prefix and its second line contains "Top #".
								if(sign.getLine(0).equals(customization.sign_prefix) && sign.getLine(1).contains("Top #")) { // scan the sign

									if(Utils.isNumber(sign.getLine(1).split("#")[1])) { // check if the line has a valid number

										int id = Integer.parseInt(sign.getLine(1).split("#")[1]); // top id
										
										// Update sign data
										sign.setLine(3, "(" + topPlayers.get(id - 1).getValue() + ")");
										sign.setLine(2, topPlayers.get(id - 1).getKey());
										sign.update(true);

										// Setting the skull texture (if there's enough place)

										String owner = topPlayers.get(id - 1).getKey();
										// Each "NO_PLAYER<n>" placeholder gets the MHF_Question head
										// instead of a player's head.
										if(owner.startsWith("NO_PLAYER")) owner = "MHF_Question"; // if there are no players for this skull level available

										// Candidate skull spots are the block directly above the
										// sign and the four blocks around that one.
										Location[] checkLocations = new Location[] {
												sign.getLocation().add(0.0, 1.0, 0.0), // UP
												sign.getLocation().clone().add(1.0, 1.0, 0.0), // X
												sign.getLocation().clone().add(-1.0, 1.0, 0.0), // X
												sign.getLocation().clone().add(0.0, 1.0, 1.0), // Z
												sign.getLocation().clone().add(0.0, 1.0, -1.0), // Z
										};

										for(Location location : checkLocations) {
											if(!(location.getBlock().getState() instanceof Skull)) continue;

											Skull skull = (Skull) location.getBlock().getState(); // skull block
											skull.setOwner(owner);
											skull.update();

											break; // only the first skull found is updated
										}

									}
								}
							}

						}

					}
				}).runTask(instance);
			}
			
		}).runTaskTimerAsynchronously(this, 0, this.getConfig().getInt("Top-Signs-Update-Every") * 1200); // * 1200 = to minutes
		
		return true; // Enabled updater
	}
	
	// When player decides to spectate the game
	
	public void spectatorJoin(Player player, Arena arena) {
		
		game.add(player.getName());
		
		player.sendMessage(this.customization.messages.get("player_spectate"));
		Utils.playSound(player, "Player-Join-Arena");
		
		// Saving player's data temporarely
		PlayerData data = this.playerData.get(player.getName());
		// These saved fields are what onDisable restores for spectators.
		data.location = player.getLocation();
		data.gameMode = player.getGameMode();
		data.flying = player.isFlying();
		data.effects = player.getActivePotionEffects();
		data.arena = arena;
		
		for(PotionEffect effect : player.getActivePotionEffects())
			player.removePotionEffect(effect.getType());
		
		player.teleport(arena.hidersSpawn);

		// Spectator mode is applied 5 ticks after the teleport.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// The mode is looked up by name so the code does not reference a constant that
				// older enums lack.
				player.setGameMode(GameMode.valueOf("SPECTATOR"));
			}
		}, 5);
		
		// Updating scoreboard if enabled
		
		if(arena.scoreboard != null) {
			arena.scoreboard.apply(player);
		}
		
		arena.spectators.add(player.getName());
	}
	
	/**
	 * Maps a placeholder key to the arena's value and returns null for any unknown key.
	 */
	public String getPlaceholderValue(Arena arena, String whatToGet) {
		
		if(whatToGet.equals("arena_name")) return arena.name;
		if(whatToGet.equals("arena_hiders")) return String.valueOf(arena.hiders.size());
		if(whatToGet.equals("arena_seekers")) return String.valueOf(arena.seekers.size());
		if(whatToGet.equals("date")) return arena.date;
		if(whatToGet.equals("state")) return arena.state.text;
		
		return null;
		
	}

	// Sends block change through block data when available, otherwise through the legacy method
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void sendBlockChange(Player player, Location location, Material material, int id) {

		if(ReflectionUtils.sendBlockChange != null) { // newer version
			try {
				// Any reflection failure is printed and no block change is sent.
				ReflectionUtils.sendBlockChange.invoke(player, location, Material.class.getMethod("createBlockData").invoke(XMaterial.matchXMaterial(material.name() + ":" + id).get().parseMaterial()));
			} catch(Exception any) { any.printStackTrace(); }
		} else {
			// The id is narrowed to a byte for the legacy data value.
			player.sendBlockChange(location, material, (byte) id);
		}
	}
}
