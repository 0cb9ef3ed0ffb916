/*
 * Starts the plugin with each optional plugin loaded, or left out on purpose, and checks what
 * reaches it. Vault balances mirror the coins, the PlaceholderAPI expansion answers every
 * melvoria_ placeholder, and hiders are disguised as falling blocks or mobs through LibsDisguises
 * or iDisguise. iDisguise is used when both disguise plugins are present.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 37-39: Vault coins, the PlaceholderAPI expansion, disguises through LibsDisguises or iDisguise. */
class IntegrationsTest extends PluginTest {

	@Test
	void vaultBalanceIsTheCoins() throws Exception {
		write("config.yml", "use-Vault: true\n");
		// The Vault plugin is loaded, so coin changes go to the balance.
		start("Vault");
		run("login Alice");
		run("/has coins add Alice 50", "/has coins remove Alice 20");
		// Adding 50 and removing 20 leaves a balance of 30, and stats reads the same figure.
		assertPrinted(run("show Alice"), "balance: 30.0");
		assertPrinted(run("/has stats Alice"), "游戏币: 30");
		run("/has coins set Alice 7"); // below the balance: the difference is withdrawn
		assertPrinted(run("show Alice"), "balance: 7.0");
		run("quit Alice");
		assertPrinted(List.of(file("players.yml")), "coins: 0"); // the local field is left alone
	}

	@Test
	void vaultMissingIsReportedAndCoinsStayLocal() throws Exception {
		write("config.yml", "use-Vault: true\n");
		start();
		// Without Vault loaded, the plugin reports the failure and keeps coins in its own field,
		// so no balance shows.
		assertPrinted(server.output(), "The plugin attempted using vault, but couldn't");
		run("login Alice", "/has coins add Alice 50");
		List<String> out = run("show Alice");
		assertNotPrinted(out, "balance");
		assertPrinted(run("/has stats Alice"), "游戏币: 50");
	}

	@Test
	void everyPlaceholder() throws Exception {
		write("arenas.yml", ARENA);
		start("PlaceholderAPI");
		assertPrinted(server.output(), "[PlaceholderAPI] Successfully registered expansion: melvoria");
		run("tick 20", "login Alice", "Alice: /has join a");
		// Arena names match without regard to case, so arena_players_A finds a; unknown arenas
		// answer NoArena and an unknown placeholder answers null.
		String[][] expected = {{"players_count", "1"}, {"arena_status_a", "等待中"}, {"arena_status_zz", "NoArena"}, {"arena_players_A", "1"},
				{"arena_max_players_a", "8"}, {"arena_max_players_zz", "NoArena"}, {"bungee_arena_status", "NoArena"}, {"hiders_killed", "0"},
				{"seekers_killed", "0"}, {"coins", "0"}, {"wins", "0"}, {"modifier", "1"}, {"games_played", "0"}, {"karma", "0"}, {"hider_chance", "50"},
				{"special_blocks", "0"}, {"perks", "[]"}, {"exp", "0"}, {"rank", "Newbie"}, {"next_rank_exp", "50"}, {"next_rank_name", "Starter"},
				{"arena_hiders", "0"}, {"arena_seekers", "0"}, {"nosuch", "null"}};
		for (String[] e : expected) assertEquals(List.of("melvoria_" + e[0] + " = " + e[1]), run("placeholder Alice melvoria_" + e[0]));
		// without a player only the arena and count placeholders answer
		assertEquals(List.of("melvoria_coins = "), run("placeholder Nobody melvoria_coins"));
		assertEquals(List.of("melvoria_players_count = 1"), run("placeholder Nobody melvoria_players_count"));
	}

	@Test
	void hidersDisguisedAndUndisguisedByEachPlugin() throws Exception {
		write("arenas.yml", ARENA);
		start();
		// The first start has neither disguise plugin and reports that disguises are unavailable.
		assertPrinted(server.output(), "但是由于 Libs Disguises 或 iDisguise 都无法在服务器中正常工作!");
		for (String with : new String[] {"LibsDisguises", "LibsDisguises,iDisguise"}) {
			String used = with.contains("iDisguise") ? "iDisguise" : "LibsDisguises";
			// Each pass restarts with one set of plugins and reports the one it picked.
			start(with);
			assertPrinted(server.output(), "发现 " + (used.equals("iDisguise") ? "IDisguise" : "Libs Disguise") + " 将会使用它给玩家提供伪装!");
			run("tick 20", "login Alice", "login Bob", "Alice: /has join a", "Bob: /has join a");
			List<String> out = run("tick 101");
			String hider = whoGot(out, "你的队伍是 Hider!");
			// The block named in the hider's disguise message must be the block used in the
			// falling-block disguise.
			String block = out.stream().filter(l -> l.contains("你的伪装是 ")).findFirst().orElseThrow().replaceAll(".*你的伪装是 (\\w+)!.*", "$1");
			assertPrinted(run("show " + hider), "disguise: FALLING_BLOCK " + block + " (" + used + ")");
			run(hider + ": /has leave");
			// Leaving the arena removes the disguise.
			assertNotPrinted(run("show " + hider), "disguise:");
		}
	}

	@Test
	void mobDisguiseThroughIDisguise() throws Exception {
		// The disguise entry "ZOMBIE_HEAD::Mob: zombie" makes the hider a zombie.
		write("arenas.yml", ARENA.replaceAll("disguises: .*", "disguises: ['ZOMBIE_HEAD::Mob: zombie']"));
		start("iDisguise");
		run("tick 20", "login Alice", "login Bob", "Alice: /has join a", "Bob: /has join a");
		String hider = whoGot(run("tick 101"), "你的队伍是 Hider!");
		List<String> out = run("show " + hider);
		assertPrinted(out, "disguise: ZOMBIE (iDisguise)");
		assertNotPrinted(out, "helmet"); // a mob disguise is not worn as a helmet
	}
}
