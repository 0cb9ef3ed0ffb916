package melvoria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server with the plug-in as its plugin.yml names it, and types console lines. */
abstract class PluginTest {

	static final File PLUGIN = new File("../target/classes");

	/**
	 * An enabled arena for arenas.yml: 1 seeker and 1 hider at least, 8 players at most; lobby 5 s, game 40 s, hider items
	 * after 15 s, solid after 3 s, time warnings and powerups every 10 s; the default disguises; the spawns lobby (10 64 10),
	 * hiders (20 64 20), seekers waiting (30 64 30) and seekers playing (40 64 40).
	 */
	static String arena(String name) {
		StringBuilder yml = new StringBuilder("  " + name + ":\n    enabled: true\n    startingAmountOfSeekers: 1\n    minHiders: 1\n    maxPlayers: 8\n"
				+ "    lobbyTime: 5\n    gameTime: 40\n    give_hider_items_after: 15\n    hiders_become_solid_after: 3\n    warn_about_time_every: 10\n"
				+ "    powerups_spawn_every: 10\n    disguises: [STONE:0, GRASS_BLOCK:0, OAK_PLANKS:0, CRAFTING_TABLE:0, PACKED_ICE:0, ENCHANTING_TABLE:0, TNT:0, NOTE_BLOCK:0]\n"
				+ "    Locations:\n");
		String[] spawns = {"lobby", "hiders", "seekerswaiting", "seekersplaying"};
		for (int i = 0; i < 4; i++) yml.append("      " + spawns[i] + ": {world: world, x: " + 10 * (i + 1) + ", y: 64, z: " + 10 * (i + 1) + "}\n");
		return yml.toString();
	}

	static final String ARENA = "Arenas:\n" + arena("a");

	@TempDir
	Path dir;
	StandInServer server;
	/** The plug-in's events since start(): the name, then the arena and its player count, or the player. */
	final List<String> events = new ArrayList<>();
	/** The perks every player of game() owns (names as in config.yml, ", " between). */
	String perks = "throwable_tnt";

	StandInServer start(String... with) {
		server = StandInServer.start(dir.toFile(), PLUGIN, with);
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void on(Event e) throws ReflectiveOperationException {
				String name = e.getEventName();
				if (name.startsWith("HASArena"))
					events.add(name + " " + e.getClass().getMethod("getName").invoke(e) + " " + ((List<?>) e.getClass().getMethod("getPlayers").invoke(e)).size());
				else if (name.startsWith("HAS")) events.add(name + " " + ((Player) e.getClass().getMethod("getPlayer").invoke(e)).getName());
			}
		}, Bukkit.getPluginManager().getPlugin("MelvoRia"));
		return server;
	}

	/**
	 * Starts with config.yml of use-UUID false, Starting-Hider-Chance 1000000 and CONFIG, so that Dave (hider chance 1,
	 * 47 exp, 9 hider kills) seeks; every player owns perks; arenas.yml, unless the test wrote one, holds ARENA. Alice, Bob,
	 * Carol and Dave (op) log in.
	 */
	void game(String config, String... with) throws IOException {
		write("config.yml", "use-UUID: false\nStarting-Hider-Chance: 1000000\n" + config);
		String players = "Players:\n" + player("Dave", "hiderChance: 1, Exp: 47, hidersKilled: 9, Perks: '" + perks + "'");
		for (String name : List.of("Alice", "Bob", "Carol")) players += player(name, "hiderChance: 1000000, Perks: '" + perks + "'");
		write("players.yml", players);
		if (!Files.exists(dir.resolve("plugins/MelvoRia/arenas.yml"))) write("arenas.yml", ARENA);
		start(with);
		assertNotPrinted(run("tick 20", "login Alice", "login Bob", "login Carol", "login Dave op"), "SEVERE");
	}

	/** A players.yml entry under KEY: 1 h 2 min 3 s played, modifier 1, and FIELDS such as "Name: Alice, wins: 2". */
	static String player(String key, String fields) {
		return "  " + key + ": {playTime: 0D-1H-2M-3S, Modifier: 1, " + fields + "}\n";
	}

	/** The four join a; the 5 s countdown runs out on the last tick. */
	List<String> play() {
		return run("Alice: /has join a", "Bob: /has join a", "Carol: /has join a", "Dave: /has join a", "tick 101");
	}

	/** Runs the lines and answers everything they printed. */
	List<String> run(String... lines) {
		List<String> out = new ArrayList<>();
		for (String line : lines) out.addAll(server.run(line));
		return out;
	}

	/** Writes plugins/MelvoRia/NAME; before start() the defaults fill what it leaves out. */
	void write(String name, String text) throws IOException {
		Path file = dir.resolve("plugins/MelvoRia/" + name);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text, StandardCharsets.UTF_8);
	}

	/** The player's offline-mode UUID, the key of players.yml and the MySQL table. */
	static String uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	String file(String name) throws IOException {
		return Files.readString(dir.resolve("plugins/MelvoRia/" + name), StandardCharsets.UTF_8);
	}

	/** The player who was sent a line containing text, e.g. the hider from "你的队伍是 Hider!". */
	static String whoGot(List<String> out, String text) {
		for (String line : out) if (line.startsWith("[") && line.contains(text)) return line.substring(1, line.indexOf(']'));
		throw new AssertionError("nobody got \"" + text + "\" in:\n" + String.join("\n", out));
	}

	static void assertPrinted(List<String> out, String text) {
		assertTrue(out.stream().anyMatch(l -> l.contains(text)), () -> "no line with \"" + text + "\" in:\n" + String.join("\n", out));
	}

	static void assertNotPrinted(List<String> out, String text) {
		assertTrue(out.stream().noneMatch(l -> l.contains(text)), () -> "a line with \"" + text + "\" in:\n" + String.join("\n", out));
	}

	@AfterEach
	void stopServer() {
		if (server != null && !server.isStopped()) server.stop();
	}
}
