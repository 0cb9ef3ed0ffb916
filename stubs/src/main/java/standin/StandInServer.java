// Stand-in server: the running server (players, worlds, plug-ins, commands, scheduler, ticks) and the entry point tests use in-process.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

public class StandInServer implements Server {
	private static StandInServer current;

	private final File directory;
	private final PluginManager pluginManager = new PluginManager();
	private final Scheduler scheduler = new Scheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Messenger messenger = new Messenger();
	private final ScoreboardManager scoreboardManager;
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final List<Player> online = new ArrayList<>();
	private final Map<String, Command> commands = new LinkedHashMap<>();
	private final List<URLClassLoader> loaders = new ArrayList<>();
	private final Logger logger = Console.logger("");
	private final ConsoleCommandSender console = new ConsoleSender();
	final Map<String, PlaceholderExpansion> expansions = new LinkedHashMap<>();
	final Map<String, Map<UUID, Object>> disguises = new LinkedHashMap<>();
	private int maxPlayers = 20;
	private String motd = "A Minecraft Server";
	private boolean stopped;

	private StandInServer(File directory) {
		this.directory = directory;
		current = this;
		Bukkit.setServer(this);
		this.scoreboardManager = new ScoreboardManager();
		worlds.put("world", new World("world"));
	}

	/** The running server (the last one started). */
	public static StandInServer get() { return current; }

	/**
	 * Starts a server in serverDir (worlds and plugins/ live there) with the stand-ins named in withPlugins
	 * (Vault, PlaceholderAPI, LibsDisguises, iDisguise; comma lists allowed) and the plug-in of a jar or classes folder.
	 * A previous server of this JVM is stopped first.
	 */
	public static StandInServer start(File serverDir, File pluginJarOrClassesDir, String... withPlugins) {
		if (current != null) current.stop();
		Console.clear();
		StandInServer server = new StandInServer(serverDir.getAbsoluteFile());
		server.directory.mkdirs();
		for (String names : withPlugins) for (String name : names.split(",")) if (!name.isBlank()) ThirdParty.load(server, name.trim());
		if (pluginJarOrClassesDir != null) server.loadPlugin(pluginJarOrClassesDir.getAbsoluteFile());
		server.scheduler.runSoon();
		return server;
	}

	/** Runs one console line (see the console language) and the async tasks it queued; the lines printed meanwhile. */
	public List<String> run(String consoleLine) {
		int mark = Console.mark();
		try {
			Verbs.run(this, consoleLine);
		} catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
			Console.print("Error: " + ex.getMessage());
		} catch (RuntimeException ex) {
			logger.log(Level.SEVERE, "Console line failed: " + consoleLine, ex);
		}
		scheduler.runSoon();
		return Console.since(mark);
	}

	/** Everything printed since this server started. */
	public List<String> output() { return Console.output(); }

	/** The online player of that name (exact, ignoring case), or null. */
	public Player player(String name) { return getPlayerExact(name); }

	/** One tick: the due tasks, then each world's tick, then the async tasks queued meanwhile. */
	public void tick() {
		scheduler.runTick();
		for (World world : new ArrayList<>(worlds.values())) world.tick();
		scheduler.runSoon();
	}

	public boolean isStopped() { return stopped; }

	/** Disables every plug-in (last loaded first) and closes their class loaders. */
	public void stop() {
		if (stopped) return;
		stopped = true;
		Console.print("Stopping server");
		pluginManager.disablePlugins();
		for (URLClassLoader loader : loaders) {
			try {
				loader.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Loads a plug-in from a jar or classes folder: plugin.yml, its main class (own classes first), commands, onLoad, onEnable. */
	public Plugin loadPlugin(File file) {
		try {
			PluginDescriptionFile description;
			if (file.isDirectory()) {
				try (InputStream in = new java.io.FileInputStream(new File(file, "plugin.yml"))) {
					description = new PluginDescriptionFile(in);
				}
			} else {
				try (JarFile jar = new JarFile(file); InputStream in = jar.getInputStream(jar.getEntry("plugin.yml"))) {
					description = new PluginDescriptionFile(in);
				}
			}
			URLClassLoader loader = new PluginClassLoader(new URL[] {file.toURI().toURL()}, StandInServer.class.getClassLoader());
			loaders.add(loader);
			PluginSetup.next = new PluginSetup(description, new File(directory, "plugins/" + description.getName()), loader);
			JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
			pluginManager.addPlugin(plugin);
			plugin.onLoad();
			for (Command command : PluginCommandYamlParser.parse(plugin)) {
				String prefix = description.getName().toLowerCase() + ":";
				commands.putIfAbsent(command.getName().toLowerCase(), command);
				commands.put(prefix + command.getName().toLowerCase(), command);
				for (String alias : command.getAliases()) {
					commands.putIfAbsent(alias.toLowerCase(), command);
					commands.put(prefix + alias.toLowerCase(), command);
				}
			}
			// Each plug-in is enabled right after its own onLoad, whereas Bukkit calls onLoad for
			// every plug-in before enabling any.
			pluginManager.enablePlugin(plugin);
			return plugin;
		} catch (Exception | LinkageError ex) {
			logger.log(Level.SEVERE, "Could not load '" + file + "'", ex);
			return null;
		}
	}

	/** Loads the plug-in's own classes itself (so each server gets fresh ones); everything else comes from the server. */
	private static final class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(URL[] urls, ClassLoader parent) { super(urls, parent); }

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				// Unlike Bukkit's plug-in loader, which asks the server's loader first, classes
				// the plug-in holds are taken from it before the parent; names under java.,
				// org.bukkit. and standin. still come from the parent, so the plug-in shares the
				// server's types.
				if (c == null && !name.startsWith("java.") && !name.startsWith("org.bukkit.") && !name.startsWith("standin.")) {
					try {
						c = findClass(name);
					} catch (ClassNotFoundException ignored) {
					}
				}
				if (c == null) return super.loadClass(name, resolve);
				if (resolve) resolveClass(c);
				return c;
			}
		}
	}

	private static final class ConsoleSender implements ConsoleCommandSender {
		@Override public void sendMessage(String message) { if (message != null) Console.print(message); }
		@Override public String getName() { return "CONSOLE"; }
		@Override public boolean hasPermission(String name) { return Permissions.allows(name, true); }
		@Override public boolean isOp() { return true; }
	}

	// players joining and leaving

	/** A player logs in (PlayerLoginEvent; a refused one is kicked) and joins (PlayerJoinEvent, its message printed). */
	public Player login(String name, boolean op) {
		// A second login under an online name is refused here, whereas a Minecraft server kicks
		// the player already online and lets the new one in.
		if (getPlayerExact(name) != null) {
			Console.print(name + " is already online");
			return null;
		}
		Player player = new Player(name);
		player.setOp(op);
		PlayerLoginEvent login = new PlayerLoginEvent(player, "localhost", InetAddress.getLoopbackAddress());
		if (online.size() >= maxPlayers) login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			player.kickPlayer(login.getKickMessage());
			return null;
		}
		online.add(player);
		PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
		pluginManager.callEvent(join);
		if (join.getJoinMessage() != null) Console.print(join.getJoinMessage());
		return player;
	}

	/** A player leaves (PlayerQuitEvent, its message printed). */
	public void quit(Player player) {
		PlayerQuitEvent quit = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
		pluginManager.callEvent(quit);
		if (quit.getQuitMessage() != null) Console.print(quit.getQuitMessage());
		online.remove(player);
	}

	// commands

	/** The command a label (or alias, or plugin:label) names, or null. */
	public Command getCommand(String label) { return commands.get(label.toLowerCase()); }

	/** Every label commands answer to. */
	public Collection<String> getCommandLabels() { return Collections.unmodifiableSet(commands.keySet()); }

	@Override
	public PluginCommand getPluginCommand(String name) {
		Command command = getCommand(name);
		return command instanceof PluginCommand ? (PluginCommand) command : null;
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		Command command = parts.length == 0 ? null : getCommand(parts[0]);
		// No built-in commands exist here except stop, which works only for an op sender and stops
		// this server; Bukkit and Minecraft provide many more.
		if (command == null && parts[0].equalsIgnoreCase("stop") && sender.isOp()) {
			stop(); // the server's own stop command (e.g. a plug-in's restart commands)
			return true;
		}
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			command.execute(sender, parts[0].toLowerCase(), Arrays.copyOfRange(parts, 1, parts.length));
		} catch (CommandException ex) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			logger.log(Level.SEVERE, ex.getMessage(), ex);
		}
		return true;
	}

	// the Server interface

	@Override public String getVersion() { return "git-Spigot-standin (MC: 1.16.5)"; }
	@Override public String getBukkitVersion() { return "1.16.5-R0.1-SNAPSHOT"; }
	/**
	 * A snapshot copy, so joins and quits after the call don't show in it, unlike Bukkit's live
	 * unmodifiable view.
	 */
	@Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(online)); }
	@Override public int getMaxPlayers() { return maxPlayers; }
	@Override public String getMotd() { return motd; }
	@Override public PluginManager getPluginManager() { return pluginManager; }
	@Override public BukkitScheduler getScheduler() { return scheduler; }
	@Override public ServicesManager getServicesManager() { return servicesManager; }
	@Override public Messenger getMessenger() { return messenger; }
	@Override public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
	@Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
	/**
	 * A null name gives null here, whereas Bukkit rejects it with an exception.
	 */
	@Override public World getWorld(String name) { return name == null ? null : worlds.get(name.toLowerCase()); }
	@Override public File getWorldContainer() { return directory; }
	@Override public Logger getLogger() { return logger; }
	@Override public ConsoleCommandSender getConsoleSender() { return console; }

	@Override
	public World createWorld(WorldCreator creator) {
		World world = getWorld(creator.name());
		if (world == null) {
			world = new World(creator.name());
			worlds.put(creator.name().toLowerCase(), world);
			logger.info("Preparing level \"" + creator.name() + "\"");
		}
		return world;
	}

	@Override
	public Player getPlayerExact(String name) {
		for (Player player : online) if (player.getName().equalsIgnoreCase(name)) return player;
		return null;
	}

	/** The player of that name, else the one whose name starts with it most closely. */
	@Override
	public Player getPlayer(String name) {
		Player found = getPlayerExact(name);
		if (found != null) return found;
		String lower = name.toLowerCase();
		int delta = Integer.MAX_VALUE;
		for (Player player : online) {
			if (player.getName().toLowerCase().startsWith(lower) && player.getName().length() - lower.length() < delta) {
				found = player;
				delta = player.getName().length() - lower.length();
			}
		}
		return found;
	}

	@Override
	public int broadcastMessage(String message) {
		// The console and every online player receive it with no bukkit.broadcast.user permission
		// check, which Bukkit makes; the count is always the online players plus one, e.g. 3 for
		// two players.
		console.sendMessage(message);
		for (Player player : getOnlinePlayers()) player.sendMessage(message);
		return online.size() + 1;
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (" + size + ")");
		return new Inventory(owner, size, title);
	}

	/**
	 * The world argument is ignored here; Bukkit creates the new map for that world.
	 */
	@Override public MapView createMap(World world) { return new MapView(); }
}
