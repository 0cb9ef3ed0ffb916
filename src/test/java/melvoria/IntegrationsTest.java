package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 37-39: Vault coins, the PlaceholderAPI expansion, disguises through LibsDisguises or iDisguise. */
class IntegrationsTest extends PluginTest {

	/** The console lines by which ADMIN (online, op) builds arena NAME at one spot and enables it through /has edit. */
	static String[] arenaLines(String admin, String name) {
		return new String[] {admin + ": /has create " + name + " 1 1 4", admin + ": /has setlocation " + name + " lobby", admin + ": /has setlocation " + name + " hiders",
				admin + ": /has setlocation " + name + " seekersWaiting", admin + ": /has setlocation " + name + " seekersPlaying", admin + ": /has edit " + name,
				admin + " click 40", admin + " click 43"};
	}

	/** The player who was sent a line containing text, e.g. the hider from "你的队伍是 Hider!". */
	static String whoGot(List<String> out, String text) {
		for (String line : out) if (line.startsWith("[") && line.contains(text)) return line.substring(1, line.indexOf(']'));
		return null;
	}

	static void writeFile(Path dir, String name, String text) throws IOException {
		Files.createDirectories(dir.resolve("plugins/MelvoRia"));
		Files.writeString(dir.resolve("plugins/MelvoRia/" + name), text, StandardCharsets.UTF_8);
	}

	@Test
	void vaultBalanceIsTheCoins() throws Exception {
		writeFile(dir, "config.yml", "use-Vault: true\n");
		start("Vault");
		run("login Alice");
		run("/has coins add Alice 50", "/has coins remove Alice 20");
		assertPrinted(run("show Alice"), "balance: 30.0");
		assertPrinted(run("/has stats Alice"), "游戏币: 30");
		run("/has coins set Alice 7"); // below the balance: the difference is withdrawn
		assertPrinted(run("show Alice"), "balance: 7.0");
		assertPrinted(run("placeholder Alice melvoria_coins"), "PlaceholderAPI is not installed");
		run("quit Alice");
		assertPrinted(List.of(file("players.yml")), "coins: 0"); // the local field is left alone
	}

	@Test
	void vaultMissingIsReportedAndCoinsStayLocal() throws Exception {
		writeFile(dir, "config.yml", "use-Vault: true\n");
		start();
		assertPrinted(server.output(), "The plugin attempted using vault, but couldn't");
		run("login Alice", "/has coins add Alice 50");
		List<String> out = run("show Alice");
		assertNotPrinted(out, "balance");
		assertPrinted(run("/has stats Alice"), "游戏币: 50");
	}

	@Test
	void everyPlaceholder() {
		start("PlaceholderAPI");
		assertPrinted(server.output(), "[PlaceholderAPI] Successfully registered expansion: melvoria");
		run("tick 20", "login Alice op");
		run(arenaLines("Alice", "a"));
		run("Alice: /has join a");
		String[][] expected = {{"players_count", "1"}, {"arena_status_a", "等待中"}, {"arena_status_zz", "NoArena"}, {"arena_players_A", "1"},
				{"arena_max_players_a", "4"}, {"arena_max_players_zz", "NoArena"}, {"bungee_arena_status", "NoArena"}, {"hiders_killed", "0"},
				{"seekers_killed", "0"}, {"coins", "0"}, {"wins", "0"}, {"modifier", "1"}, {"games_played", "0"}, {"karma", "0"}, {"hider_chance", "50"},
				{"special_blocks", "0"}, {"perks", "[]"}, {"exp", "0"}, {"rank", "Newbie"}, {"next_rank_exp", "50"}, {"next_rank_name", "Starter"},
				{"arena_hiders", "0"}, {"arena_seekers", "0"}, {"nosuch", "null"}};
		for (String[] e : expected) assertEquals(List.of("melvoria_" + e[0] + " = " + e[1]), run("placeholder Alice melvoria_" + e[0]));
		// without a player only the arena and count placeholders answer
		assertEquals(List.of("melvoria_coins = "), run("placeholder Nobody melvoria_coins"));
		assertEquals(List.of("melvoria_players_count = 1"), run("placeholder Nobody melvoria_players_count"));
	}

	@Test
	void hidersDisguisedAndUndisguisedByEachPlugin() {
		start();
		assertPrinted(server.output(), "但是由于 Libs Disguises 或 iDisguise 都无法在服务器中正常工作!");
		run("tick 20", "login Alice op");
		run(arenaLines("Alice", "a"));
		for (String with : new String[] {"LibsDisguises", "LibsDisguises,iDisguise"}) {
			String used = with.contains("iDisguise") ? "iDisguise" : "LibsDisguises";
			start(with);
			assertPrinted(server.output(), "发现 " + (used.equals("iDisguise") ? "IDisguise" : "Libs Disguise") + " 将会使用它给玩家提供伪装!");
			run("tick 20", "login Alice", "login Bob", "Alice: /has join a", "Bob: /has join a");
			List<String> out = run("tick 700");
			String hider = whoGot(out, "你的队伍是 Hider!");
			assertNotNull(hider, String.join("\n", out));
			String block = out.stream().filter(l -> l.contains("你的伪装是 ")).findFirst().orElseThrow().replaceAll(".*你的伪装是 (\\w+)!.*", "$1");
			assertPrinted(run("show " + hider), "disguise: FALLING_BLOCK " + block + " (" + used + ")");
			run(hider + ": /has leave");
			assertNotPrinted(run("show " + hider), "disguise:");
		}
	}

	@Test
	void mobDisguiseThroughIDisguise() throws Exception {
		start();
		run("tick 20", "login Alice op");
		run(arenaLines("Alice", "a"));
		run("stop");
		Path arenas = dir.resolve("plugins/MelvoRia/arenas.yml");
		Files.writeString(arenas, Files.readString(arenas).replaceAll("(?s)disguises:.*?effects:", "disguises:\n    - 'ZOMBIE_HEAD::Mob: zombie'\n    effects:"));
		start("iDisguise");
		run("tick 20", "login Alice", "login Bob", "Alice: /has join a", "Bob: /has join a");
		String hider = whoGot(run("tick 700"), "你的队伍是 Hider!");
		List<String> out = run("show " + hider);
		assertPrinted(out, "disguise: ZOMBIE (iDisguise)");
		assertNotPrinted(out, "helmet"); // a mob disguise is not worn as a helmet
	}
}
