package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** A whole game in arena a1 with four players: Dave seeks, Alice, Bob and Carol hide. */
class GameTest extends PluginTest {

	final List<String> events = new ArrayList<>();

	/**
	 * Dave gets hider chance 1 (new players 1000000, so he is the seeker), 47 exp, 9 hider kills and the throwable TNT
	 * perk. The owner creates a1 (1 seeker, 3 hiders, 8 players), sets the spawns lobby (10 64 10), hiders (20 64 20),
	 * seekers waiting (30 64 30) and playing (40 64 40), and in /has edit enables it and cuts the lobby to 5 s, the game
	 * to 40 s, hider items to 10 s, solid to 3 s, warnings to every 10 s and powerups to every 20 s.
	 */
	void arena(String config, String... with) throws IOException {
		Path data = Files.createDirectories(dir.resolve("plugins/MelvoRia"));
		Files.writeString(data.resolve("config.yml"), "use-UUID: false\nStarting-Hider-Chance: 1000000\n" + config);
		Files.writeString(data.resolve("players.yml"), "Players:\n  Dave:\n    hiderChance: 1\n    playTime: 0D-0H-0M-0S\n"
				+ "    Modifier: 1\n    Exp: 47\n    hidersKilled: 9\n    Perks: throwable_tnt\n");
		start(with);
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void on(Event e) throws ReflectiveOperationException {
				if (e.getEventName().startsWith("HASArena"))
					events.add(e.getEventName() + " " + e.getClass().getMethod("getName").invoke(e) + " "
							+ ((List<?>) e.getClass().getMethod("getPlayers").invoke(e)).size());
			}
		}, Bukkit.getPluginManager().getPlugin("MelvoRia"));
		List<String> lines = new ArrayList<>(List.of("tick 20", "login Owner op", "Owner: /has create a1 1 3 8"));
		String[] spawns = {"Lobby", "Hiders", "SeekersWaiting", "SeekersPlaying"};
		for (int i = 0; i < 4; i++)
			lines.addAll(List.of("Owner goto " + (10 + 10 * i) + " 64 " + (10 + 10 * i), "Owner: /has setlocation a1 " + spawns[i]));
		lines.addAll(List.of("Owner: /has edit a1", "Owner click 40"));
		int[] minus = {25, 260, 50, 2, 50, 100}; // the "-" buttons in slots 21 to 26
		for (int i = 0; i < minus.length; i++)
			for (int n = 0; n < minus[i]; n++) lines.add("Owner click " + (21 + i));
		lines.addAll(List.of("Owner click 43", "quit Owner"));
		List<String> out = run(lines.toArray(new String[0]));
		assertPrinted(out, "你的设置已被应用");
		assertNotPrinted(out, "SEVERE");
	}

	/** The four join; the 5 s countdown runs out on the last tick. */
	List<String> play() {
		return run("login Alice", "login Bob", "login Carol", "login Dave op", "Alice: /has join a1", "Bob: /has join a1",
				"Carol: /has join a1", "Dave: /has join a1", "tick 101");
	}

	List<String> show(String name) {
		return run("show " + name);
	}

	@Test
	void lobbyCountsDownAtTheMinimumAndCancelsBelowIt() throws IOException {
		arena("Executed-Commands:\n  Arena-Countdown:\n  - has coins add Alice %seconds%\n");
		List<String> out = run("login Alice", "login Bob", "login Carol", "login Dave", "Alice: /has join a1", "Bob: /has join a1",
				"Carol: /has join a1");
		assertPrinted(out, "[Alice] [躲猫猫] Carol 加入了游戏! (3/8)");
		assertPrinted(out, "[Alice] [躲猫猫] 还需要 1 名玩家才能开始游戏!");
		out = run("Dave: /has join a1", "tick 21", "show Alice");
		assertPrinted(out, "[Bob] [躲猫猫] 人数已足够, 游戏即将开始!");
		assertPrinted(out, "[躲猫猫] 你成功修改了Alice 游戏币!");
		assertPrinted(out, "[Carol] [躲猫猫] 游戏将在 4 秒后开始!");
		assertPrinted(out, "[Carol] (sound BLOCK_NOTE_BLOCK_PLING)");
		assertPrinted(out, "level: 4");
		out = run("quit Dave", "show Alice", "tick 200");
		assertPrinted(out, "[Alice] [躲猫猫] Dave 离开了游戏! (3/8)");
		assertPrinted(out, "[Alice] [躲猫猫] 人数不足, 倒计时已取消!");
		assertPrinted(out, "level: 0");
		assertNotPrinted(out, "游戏开始!");
		assertPrinted(run("Alice: /has stats"), "游戏币: 5"); // the countdown command's %seconds%
	}

	@Test
	void startMakesTeamsByHiderChanceAndReleasesTheSeekerLater() throws IOException {
		arena("");
		Files.writeString(dir.resolve("plugins/MelvoRia/arenas.yml"), file("arenas.yml").replace("hiders: []", "hiders: ['SPEED : 30 : 2']"));
		run("/has reload", "tick 20");
		events.clear();
		List<String> out = play();
		out.addAll(show("Alice"));
		out.addAll(show("Dave"));
		assertPrinted(out, "[Alice] [躲猫猫] 游戏开始!");
		assertPrinted(out, "[Alice] [躲猫猫] 你的队伍是 Hider!");
		assertPrinted(out, "[Dave] [躲猫猫] 你的队伍是 抓捕者!");
		assertPrinted(out, "location: world 20.0 64.0 20.0");
		assertPrinted(out, "effects: SPEED 2");
		assertPrinted(out, "slot 1: FIREWORK_ROCKET x5");
		assertPrinted(out, "location: world 30.0 64.0 30.0");
		assertPrinted(out, "sidebar: 躲藏者: 3");
		assertPrinted(out, "sidebar: 抓捕者: 1");
		assertNotPrinted(out, "disguise:");
		assertEquals(List.of("HASArenaStartEvent a1 4"), events);
		out = run("tick 299", "show Dave");
		assertNotPrinted(out, "抓捕者已被释放");
		out = run("tick 1", "show Dave");
		assertPrinted(out, "[Bob] [躲猫猫] 抓捕者已被释放!");
		assertPrinted(out, "location: world 40.0 64.0 40.0");
		assertPrinted(out, "slot 0: IRON_SWORD x1 \"抓捕者之剑\"");
		assertPrinted(out, "slot 4: TNT x1 \"可投掷TNT\"");
		assertPrinted(out, "helmet: LEATHER_HELMET");
	}

	@Test
	void stillHiderTurnsIntoABlockUntilMovedOrHit() throws IOException {
		arena("", "LibsDisguises");
		play();
		List<String> out = run("Bob goto 22 64 20", "Carol goto 24 64 20", "tick 81");
		Player alice = server.player("Alice"), dave = server.player("Dave");
		assertPrinted(out, "[Alice] [躲猫猫] 你已经变成了固定方块!");
		assertPrinted(out, "[Dave] (block change 20 64 20 ");
		assertPrinted(out, "[Bob] (block change 24 64 20 ");
		assertFalse(dave.canSee(alice));
		out = run("Bob goto 23 64 20");
		assertPrinted(out, "[Bob] [躲猫猫] 你移动了, 不再是固定方块!");
		assertPrinted(out, "[Dave] (block change 22 64 20 AIR)");
		server.player("Carol").teleport(new Location(alice.getWorld(), 30, 64, 20));
		assertPrinted(server.output(), "[Dave] (block change 24 64 20 AIR)");
		out = run("Dave leftclick 20 64 20", "show Alice");
		assertPrinted(out, "[Dave] (block change 20 64 20 AIR)");
		assertPrinted(out, "[Alice] (sound ENTITY_ITEM_BREAK)");
		assertPrinted(out, "level: 3");
		assertPrinted(out, "disguise: FALLING_BLOCK");
		assertTrue(dave.canSee(alice));
	}

	@Test
	void damageFollowsGraceTeamsAndCauses() throws IOException {
		arena("Anti-Seeker-Quit-Activation-Hiders-Required: 1\n");
		run("login Alice", "login Dave", "Alice: /has join a1", "Dave: /has join a1", "Dave hit Alice 5"); // lobby grace
		run("login Bob", "login Carol", "Bob: /has join a1", "Carol: /has join a1", "tick 401");
		List<String> out = run("Bob hit Alice 5", "Alice fall 5", "Alice hold 1", "Alice use", "tick 40", "show Alice");
		assertPrinted(out, "[Alice] [躲猫猫] 你燃放了烟花, 获得 1 枚游戏币!");
		assertPrinted(out, "health: 20.0");
		out = run("Alice goto 41 64 40", "Dave hold 4", "Dave use", "tick 40"); // Dave's TNT spares seekers
		assertPrinted(out, "[Alice] [躲猫猫] 你死了!");
		assertNotPrinted(out, "[Dave] [躲猫猫] 你死了!");
		assertPrinted(run("quit Alice", "quit Dave"), "被选为新的抓捕者!");
	}

	@Test
	void killsPayAndRankUpAndTheLastHiderLeftEndsTheGame() throws IOException {
		arena("");
		play();
		List<String> out = run("tick 300", "Dave hit Alice 20", "tick 1", "show Alice");
		assertPrinted(out, "[Bob] [躲猫猫] Hider Alice 被 Seeker Dave 击败了!");
		assertPrinted(out, "[Dave] [躲猫猫] 击败! +5 游戏币 +");
		assertPrinted(out, "[Dave] 成就解锁! 方块屠夫");
		assertPrinted(out, "[Carol] [躲猫猫] Dave 升级为 Starter!");
		assertPrinted(out, "location: world 30.0 64.0 30.0");
		assertPrinted(out, "sidebar: 抓捕者: 2");
		assertPrinted(run("tick 100", "show Alice"), "slot 0: IRON_SWORD");
		out = run("Carol hit Alice 20", "tick 2", "show Alice");
		assertPrinted(out, "[Carol] [躲猫猫] 击败! +10 游戏币 +");
		assertPrinted(out, "location: world 30.0 64.0 30.0");
		out = run("Dave hit Bob 20", "Dave hit Carol 20", "tick 1", "map Dave dave.png", "map Alice alice.png");
		assertPrinted(out, "[Alice] [躲猫猫] 抓捕者 获得了胜利!");
		assertPrinted(out, "[Dave] 成就解锁! 赢家");
		assertPrinted(out, "[Dave] 游戏币: +15");
		assertPrinted(out, "saved to dave.png");
		assertPrinted(out, "saved to alice.png");
		assertNotPrinted(out, "SEVERE");
		// kills 3 x 5, Starter's command 25, 方块屠夫 50, first game 10, first win 10, winner's command 20
		assertPrinted(run("Dave: /has stats"), "游戏币: 130");
	}

	@Test
	void timerWarnsPaysGivesHiderItemsAndSpawnsPowerups() throws IOException {
		arena("Coins-Timer:\n  Give-Coins-Every-In-Seconds: 10\n");
		run("login Owner op", "Owner goto 25 64 25", "Owner: /has powerup add a1", "quit Owner");
		play();
		List<String> out = run("tick 201", "show Alice");
		assertPrinted(out, "[Alice] [躲猫猫] 游戏还剩 30 秒!");
		assertPrinted(out, "[Dave] [躲猫猫] 你获得了 2 枚游戏币!");
		assertPrinted(out, "[Alice] [躲猫猫] 你获得了躲藏者的装备!");
		assertPrinted(out, "chestplate: LEATHER_CHESTPLATE x1 \"躲藏者胸甲\"");
		out = run("tick 200", "Bob goto 25 65 25", "Bob pickup");
		assertPrinted(out, "[Dave] [躲猫猫] 小道具将在 1 秒后生成!");
		assertPrinted(out, "[Dave] [躲猫猫] 小道具已经生成!");
		assertPrinted(out, "[Alice] [躲猫猫] 游戏还剩 20 秒!");
		assertPrinted(out, "[Alice] [躲猫猫] Bob 捡起了一个小道具!");
	}

	@Test
	void gameEndsOnTimeWithHidersWinningAndTheArenaWaitsAgain() throws IOException {
		arena("");
		play();
		// No powerup points here: the warnings and coins after the first powerup moment still come.
		List<String> out = run("tick 803", "map Alice alice.png", "map Dave dave.png");
		assertEquals(3, server.player("Alice").getWorld().getEntities().stream().filter(e -> e instanceof Firework).count());
		assertPrinted(out, "[Alice] [躲猫猫] 游戏还剩 1 秒!");
		assertPrinted(out, "[Dave] [躲猫猫] 躲藏者 获得了胜利!");
		assertPrinted(out, "[Alice] 本局收获:");
		assertPrinted(out, "[Bob] 成就解锁! 赢家");
		assertPrinted(out, "saved to alice.png");
		assertPrinted(out, "saved to dave.png");
		assertTrue(Files.exists(dir.resolve("alice.png")));
		out = run("tick 199", "show Alice");
		assertPrinted(out, "[Alice] >> 点击这里再来一局 << (click: /melvoria autojoin)");
		assertPrinted(out, "location: world 0.5 64.0 0.5");
		assertNotPrinted(out, "sidebar");
		assertEquals(List.of("HASArenaStartEvent a1 4", "HASArenaStopEvent a1 4"), events);
		assertPrinted(run("Alice: /has stats"), "游戏币: 40"); // winner's command 20, first game 10, first win 10
		assertPrinted(run("Dave: /has stats"), "游戏币: 15"); // loser's command 5, first game 10
		assertPrinted(run("Alice: /has join a1"), "[Alice] [躲猫猫] 你加入了房间 a1!");
	}

	@Test
	void spectatorWatchesARunningGameAndLeaves() throws IOException {
		arena("");
		play();
		List<String> out = run("login Eve", "Eve: /has join a1", "tick 201", "show Eve");
		assertPrinted(out, "[Eve] [躲猫猫] 你正在观战!");
		assertPrinted(out, "[Eve] [躲猫猫] 游戏还剩 30 秒!");
		assertPrinted(out, "location: world 20.0 64.0 20.0");
		assertPrinted(out, "game mode: SPECTATOR");
		assertPrinted(out, "sidebar: 状态: 游戏中");
		out = run("Eve: /has leave", "show Eve");
		assertPrinted(out, "location: world 0.5 64.0 0.5");
		assertPrinted(out, "game mode: SURVIVAL");
		assertNotPrinted(out, "sidebar");
	}

	@Test
	void disableRestoresPlayersAndSpectatorsStillInGames() throws IOException {
		arena("");
		play();
		List<String> out = run("login Eve", "Eve: /has join a1", "tick 10", "stop");
		assertPrinted(out, "[躲猫猫] 已禁用 (v1.0.0)");
		assertNotPrinted(out, "SEVERE");
		for (String name : new String[] {"Alice", "Eve"}) {
			Player player = server.player(name);
			assertEquals(new Location(player.getWorld(), 0.5, 64, 0.5), player.getLocation(), name);
			assertEquals("SURVIVAL", player.getGameMode().name(), name);
			assertEquals(20, player.getHealth(), name);
		}
	}

	@Test
	void inGameBlocksChangeOnlyInEditModeAndNothingIsDroppedPickedUpOrEaten() throws IOException {
		arena("");
		play();
		List<String> out = run("Alice place 21 64 21 STONE", "block 21 64 21", "Dave: /has editmode", "Dave place 31 64 31 STONE",
				"Alice break 31 64 31", "block 31 64 31");
		assertPrinted(out, "block world 21 64 21: AIR");
		assertPrinted(out, "block world 31 64 31: STONE");
		assertPrinted(run("Dave break 31 64 31", "block 31 64 31"), "block world 31 64 31: AIR");
		Player alice = server.player("Alice");
		alice.getWorld().dropItem(alice.getLocation(), new ItemStack(Material.STONE));
		out = run("Alice hold 1", "Alice drop", "Alice pickup", "Alice goto 270 64 20", "show Alice", "login Eve", "Eve goto 250.5 64 0.5",
				"show Eve");
		assertPrinted(out, "slot 1: FIREWORK_ROCKET x5");
		assertNotPrinted(out, "STONE");
		assertPrinted(out, "food: 20");
		assertPrinted(out, "food: 19");
	}
}
