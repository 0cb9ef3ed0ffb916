/*
 * Drives the statistics features through console commands and logins on the test server: viewing
 * stats, changing coins, exp and the modifier, ranks read from ranks.yml, saving on quit, on a
 * timer and on stop, name or UUID keys, resets and the public API. Tests that need stored data
 * write YAML files before start() and then check console output or the files.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StatsTest extends PluginTest {

	static final String ALICE = uuid("Alice");

	@Test
	void statsOfSelfAndOfAnother() {
		start();
		run("login Alice", "login Bob");
		List<String> out = run("Alice: /has stats");
		assertPrinted(out, "[Alice] --------- Alice ---------");
		assertPrinted(out, "[Alice]  - 等级: Newbie");
		assertPrinted(run("Alice: /has stats Bob"), "[Alice] --------- Bob ---------");
		assertPrinted(run("/has stats Bob"), " - 躲藏者概率: 50%");
		assertPrinted(run("/has stats Nobody"), "找不到这个玩家!");
	}

	@Test
	void coinsExpWithRankAndModifier() throws Exception {
		start();
		run("login Alice");
		run("/has coins add Alice 50", "/has coins remove Alice 8");
		assertPrinted(run("/has stats Alice"), " - 游戏币: 42");
		assertPrinted(run("/has coins set Alice 5"), "[Alice] [躲猫猫] 你的游戏币已被管理员修改!");
		assertPrinted(run("/has exp set Alice 160"), "[Alice] [躲猫猫] 你的经验已被管理员修改!");
		assertPrinted(run("/has setmodifier Alice 3"), "[Alice] [躲猫猫] 你的游戏币/经验倍率已被管理员修改!");
		List<String> out = run("/has stats Alice");
		assertPrinted(out, " - 游戏币: 5");
		assertPrinted(out, " - 等级: Pro");
		// 160 exp puts Alice at Pro with 140 to go, so the default ranks put the next step at 300;
		// removing 100 below leaves 60, which falls back to Starter.
		assertPrinted(out, " - 升级所需经验: 140");
		assertPrinted(out, " - 称号: 3");
		assertPrinted(run("/has exp remove Alice 100", "/has stats Alice"), " - 等级: Starter");
		assertTrue(file("ranks.yml").contains("God:"), "default ranks written");
	}

	@Test
	void ranksComeFromRanksYml() throws Exception {
		write("ranks.yml", "Ranks:\n  Rookie:\n    Required-Exp: 0\n  Veteran:\n    Required-Exp: 100\n");
		start();
		run("login Alice", "/has exp set Alice 99");
		// With Veteran at 100, exp 99 leaves 1 to go, and adding that one point reaches Veteran,
		// so reaching Required-Exp exactly is enough for the rank.
		assertPrinted(run("/has stats Alice"), " - 升级所需经验: 1");
		assertPrinted(run("/has exp add Alice 1", "/has stats Alice"), " - 等级: Veteran");
		assertFalse(file("ranks.yml").contains("God"));
	}

	@Test
	void statsSurviveQuitLoginAndRestart() throws Exception {
		write("players.yml", "Players:\n" + player(ALICE, "Name: Alice, wins: 2, coins: 30"));
		start();
		run("login Alice");
		assertPrinted(run("/has stats Alice"), " - 游戏时长: 0天-1小时 -2分钟-3秒");
		run("/has coins add Alice 12", "quit Alice");
		// Quitting writes the stats to the file at once: 30 stored coins plus 12 added gives 42.
		assertTrue(file("players.yml").contains("coins: 42"));
		run("login Alice", "/has exp set Alice 60");
		assertPrinted(run("/has stats Alice"), " - 游戏币: 42");
		run("stop");
		// The restart reloads from players.yml, so the stored wins and the exp set in the earlier
		// session must both survive stop.
		start();
		run("login Alice");
		List<String> out = run("/has stats Alice");
		assertPrinted(out, " - 获胜场次: 2");
		assertPrinted(out, " - 经验: 60");
	}

	@Test
	void savingTaskWritesOnlinePlayers() throws Exception {
		start();
		// After 5999 ticks the save task has not yet written Alice, but three more ticks are
		// enough, so its first run falls between them.
		run("login Alice", "/has coins add Alice 7", "tick 5999");
		assertFalse(file("players.yml").contains("Alice"));
		assertPrinted(run("tick 3"), "[躲猫猫] Players stats have been saved!");
		assertTrue(file("players.yml").contains(ALICE + ":\n    Name: Alice"));
	}

	@Test
	void withoutUuidStatsAreKeyedByName() throws Exception {
		write("config.yml", "use-UUID: false\n");
		// The name key and Alice's UUID key hold different coins; with use-UUID false the name
		// entry, 11, must be the one used.
		write("players.yml", "Players:\n" + player("Alice", "Name: Alice, coins: 11") + player(ALICE, "Name: Alice, coins: 99"));
		start();
		run("login Alice");
		assertPrinted(run("/has stats Alice"), " - 游戏币: 11");
	}

	@Test
	void resetOnlineOfflineAndAll() throws Exception {
		write("players.yml", "Players:\n" + player(ALICE, "Name: Alice, wins: 1, coins: 30") + player("x", "Name: Carl, wins: 3, coins: 5"));
		start();
		run("login Alice", "login Bob", "/has coins add Bob 4");
		// Alice has not played this session: her reset must still reach players.yml
		assertPrinted(run("/has reset Alice"), "成功! Alice 的统计信息已被重置!");
		run("quit Alice", "login Alice");
		assertPrinted(run("/has stats Alice"), " - 游戏币: 0");
		// The lookup ignores case, so carl finds the stored Carl, whose entry is then removed from
		// players.yml.
		assertPrinted(run("/has reset carl", "tick 1"), "玩家 Carl 的数据已被抹除");
		assertFalse(file("players.yml").contains("Carl"));
		assertPrinted(run("/has reset Nobody", "tick 1"), "找不到这个玩家!");
		List<String> out = run("/has reset all");
		assertPrinted(out, "[Bob] [躲猫猫] 统计信息已被重置!");
		assertPrinted(out, "所有玩家的统计信息已被重置!");
		assertFalse(file("players.yml").contains("Alice"));
		assertPrinted(run("/has stats Bob"), " - 游戏币: 0");
	}

	@Test
	@SuppressWarnings("unchecked")
	void apiTopPlayersAndPlayerData() throws Exception {
		write("players.yml", "Players:\n" + player("x", "Name: Carl, wins: 3") + player("y", "Name: Dora, wins: 7"));
		start();
		run("login Bob", "/has coins add Bob 6");
		// Loading MelvoRiaAPI through the plug-in's own class loader reaches the class that the
		// running plug-in uses, along with its static state.
		Class<?> api = Bukkit.getPluginManager().getPlugin("MelvoRia").getClass().getClassLoader().loadClass("melvoria.MelvoRiaAPI");
		List<Map.Entry<String, Integer>> top = (List<Map.Entry<String, Integer>>) api.getMethod("getTopPlayers", int.class).invoke(null, 3);
		// Three places are asked for but only Dora and Carl have stored wins, so the third is
		// filled by NO_PLAYER2 with 0, and Bob, online with coins only, is not listed.
		assertEquals("[Dora=7, Carl=3, NO_PLAYER2=0]", top.toString());
		Object data = api.getMethod("getPlayerData", Player.class).invoke(null, server.player("Bob"));
		assertEquals(6, data.getClass().getMethod("getCoins", Player.class).invoke(data, server.player("Bob")));
	}
}
