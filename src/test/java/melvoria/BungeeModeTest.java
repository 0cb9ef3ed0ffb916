/*
 * Runs the plugin in bungee mode over two arenas written beforehand, and follows the server
 * through lobby voting, games, the send back to the hub and the restart commands. startBungee
 * writes both files before start, so the mode is active from the moment the plugin loads.
 * playToEnd drives one full game to a seeker win.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 40: bungee mode, with arenas a and b written beforehand (creating is refused in bungee mode). */
class BungeeModeTest extends PluginTest {

	void startBungee(int gamesTillRestart) throws Exception {
		write("arenas.yml", "Arenas:\n" + arena("a") + arena("b"));
		// min_players 2 starts the countdown, and a third player (skip_time_at 3) cuts it to 12
		// seconds. After gamesTillRestart games, the listed stop command runs.
		write("config.yml", "BungeeMode:\n  enabled: true\n  hub-name: hub\n  min_players: 2\n  lobby_time: 30\n  skip_time_at: 3\n"
				+ "  skip_time_to: 12\n  lock_votes_at: 10\n  voting_enabled: true\n  amount_of_games_till_restart: " + gamesTillRestart + "\n"
				+ "  executed_commands_to_restart:\n  - stop\n");
		start();
		run("tick 20");
	}

	/** Lets the game start, then the seeker kills every hider; answers what was printed. */
	List<String> playToEnd(String... players) {
		List<String> out = run("tick 700");
		// The seeker is whichever player got the seeker team message.
		String seeker = whoGot(out, "你的队伍是 抓捕者!");
		// Each hider takes two hits of 10, which use up the 20 health of a full-health player.
		for (String p : players) if (!p.equals(seeker)) out.addAll(run(seeker + " hit " + p + " 10", seeker + " hit " + p + " 10"));
		assertPrinted(out, "抓捕者 获得了胜利!");
		out.addAll(run("tick 220"));
		return out;
	}

	@Test
	void lobbyVotesGameHubAndRestart() throws Exception {
		startBungee(2);
		assertPrinted(run("ping"), "MOTD: 等待中");
		assertPrinted(run("login Alice"), "[Alice] [躲猫猫] 还需要 1 名玩家才能开始游戏!");
		assertPrinted(run("login Bob"), "[Bob] [躲猫猫] 人数已足够, 游戏即将开始!");
		run("tick 40", "Alice use");
		assertPrinted(run("show Alice"), "view: \"Vote\" (18 slots)");
		assertPrinted(run("Alice click 1"), "[Alice] [躲猫猫] 你投票给了地图 b!");
		assertPrinted(run("Alice click 0"), "[Alice] [躲猫猫] 你不能再投票了!"); // one vote without melvoria.vote.2/3
		run("Bob use", "Bob click 0");
		assertPrinted(run("show Alice"), "sidebar: a: 1");
		// A right click takes back Bob's vote for a, while b keeps Alice's single vote.
		run("Bob click 0 right");
		List<String> out = run("show Bob");
		assertPrinted(out, "sidebar: a: 0");
		assertPrinted(out, "sidebar: b: 1");
		assertPrinted(run("login Carol"), "[Carol] [躲猫猫] 人数充足, 倒计时缩短为 12 秒!");
		assertPrinted(run("tick 60"), "[Carol] [躲猫猫] 地图 b 被选中了!");
		assertPrinted(run("ping"), "MOTD: 游戏中");
		// Once the game is running, a new login is kicked rather than admitted.
		assertPrinted(run("login Dave"), "[Dave] (kicked: [躲猫猫] 这个房间现在无法加入!)");

		out = playToEnd("Alice", "Bob", "Carol");
		assertPrinted(out, "[Carol] >> 点击这里再来一局 << (click: /melvoria autojoin)");
		// With a limit of two games, no one is sent to the hub after the first.
		assertNotPrinted(out, "plugin message");
		out = run("tick 20", "show Alice");
		assertPrinted(out, "sidebar: 第 2 局");
		assertPrinted(out, "sidebar: 即将开始");

		out = playToEnd("Alice", "Bob", "Carol");
		// The second game reaches the limit, so every player gets a BungeeCord Connect to hub; the
		// stop command runs only after 40 more ticks.
		for (String p : new String[] {"Alice", "Bob", "Carol"}) assertPrinted(out, "[" + p + "] (plugin message BungeeCord: Connect, hub)");
		assertFalse(server.isStopped());
		run("tick 40");
		assertTrue(server.isStopped()); // the restart commands ran
	}

	@Test
	void leavingBelowTheMinimumCancelsAndTakesBackVotes() throws Exception {
		startBungee(5);
		run("login Alice", "login Bob", "tick 40", "Alice use", "Alice click 1", "Alice close");
		// Slot 8 holds the quit item, and using it sends the player to the hub.
		assertPrinted(run("Alice hold 8", "Alice use"), "[Alice] (plugin message BungeeCord: Connect, hub)"); // the quit item
		List<String> out = run("quit Alice");
		assertPrinted(out, "[Bob] [躲猫猫] Alice 离开了游戏! (1/20)");
		assertPrinted(out, "[Bob] [躲猫猫] 人数不足, 倒计时已取消!");
		out = run("tick 400", "show Bob");
		// Alice's vote for b is withdrawn when she quits.
		assertPrinted(out, "sidebar: b: 0");
		// With the countdown cancelled, the arena waits and no map is ever chosen.
		assertPrinted(out, "sidebar: 等待中 0:00");
		assertNotPrinted(out, "被选中了");
	}
}
