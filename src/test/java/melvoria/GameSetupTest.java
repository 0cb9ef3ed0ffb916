package melvoria;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

/** An arena "a" set up from the console (lobby 2 s, powerups every 10 s at 12.5 65 0.5), and four players in a running game. */
abstract class GameSetupTest extends PluginTest {

	/** Starts the server with LibsDisguises, sets the arena up and lets Alice, Bob, Carol and Dave join; true starts the game. */
	List<String> arena(boolean play) {
		start("LibsDisguises");
		run("tick 20", "login Admin op", "login Alice", "login Bob", "login Carol", "login Dave", "/has create a 1 2 4");
		String[] spawns = {"lobby", "hiders", "seekerswaiting", "seekersplaying"};
		for (int i = 0; i < 4; i++) run("Admin goto " + i * 10 + " 64 0", "Admin: /has setlocation a " + spawns[i]);
		run("Admin goto 12 64 0", "Admin: /has powerup add a", "Admin: /has edit a");
		for (int i = 0; i < 110; i++) run("Admin click 26"); // powerups every 10 s
		for (int i = 0; i < 28; i++) run("Admin click 21"); // lobby 2 s
		run("Admin click 40", "Admin click 43", "Admin goto 0 64 -20");
		return play ? run("Alice: /has join a", "Bob: /has join a", "Carol: /has join a", "Dave: /has join a", "tick 41") : List.of();
	}

	/** Writes players.yml before start(): the four players own these perks (names as in config.yml, ", " between). */
	void perks(String perks) throws IOException {
		StringBuilder yml = new StringBuilder("Players:\n");
		for (String name : List.of("Alice", "Bob", "Carol", "Dave"))
			yml.append("  ").append(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)))
					.append(": {hiderChance: 50, playTime: 0D-0H-0M-0S, Modifier: 1, coins: 1000, Perks: '").append(perks).append("'}\n");
		Path file = dir.resolve("plugins/MelvoRia/players.yml");
		Files.createDirectories(file.getParent());
		Files.writeString(file, yml);
	}

	/** The name of the one seeker the game start chose. */
	static String seeker(List<String> out) {
		for (String line : out) if (line.endsWith("你的队伍是 抓捕者!")) return line.substring(1, line.indexOf(']'));
		throw new AssertionError("no seeker in:\n" + String.join("\n", out));
	}

	/** The hiders of the game, in the order they were told. */
	static List<String> hiders(List<String> out) {
		return out.stream().filter(l -> l.endsWith("你的队伍是 Hider!")).map(l -> l.substring(1, l.indexOf(']'))).toList();
	}
}
