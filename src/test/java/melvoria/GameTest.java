/*
 * Plays whole games in arena a through the game and play helpers: the lobby countdown, team
 * choice, seeker release, still hiders turning into blocks, damage rules, kill rewards and ranks,
 * timed payouts, the end of a game, spectators and the guards on blocks, items and food. game
 * takes extra config.yml text and, optionally, plugins to load, so each test switches on only the
 * rules it checks.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** A game in arena a (PluginTest.game): Dave seeks, Alice, Bob and Carol hide. */
class GameTest extends PluginTest {

	@Test
	void lobbyCountsDownAtTheMinimumAndCancelsBelowIt() throws IOException {
		// The countdown command adds %seconds% coins to Alice, so her final balance shows the
		// value it ran with.
		game("Executed-Commands:\n  Arena-Countdown:\n  - has coins add Alice %seconds%\n");
		assertPrinted(run("Alice: /has join a"), "[Alice] [躲猫猫] 还需要 1 名玩家才能开始游戏!");
		List<String> out = run("Bob: /has join a", "tick 21", "show Alice");
		assertPrinted(out, "[Alice] [躲猫猫] Bob 加入了游戏! (2/8)");
		assertPrinted(out, "[Bob] [躲猫猫] 人数已足够, 游戏即将开始!");
		assertPrinted(out, "[躲猫猫] 你成功修改了Alice 游戏币!");
		assertPrinted(out, "[Bob] [躲猫猫] 游戏将在 4 秒后开始!");
		assertPrinted(out, "[Bob] (sound BLOCK_NOTE_BLOCK_PLING)");
		// The seconds left in the countdown are also shown as the player's experience level.
		assertPrinted(out, "level: 4");
		out = run("quit Bob", "show Alice", "tick 200");
		assertPrinted(out, "[Alice] [躲猫猫] Bob 离开了游戏! (1/8)");
		assertPrinted(out, "[Alice] [躲猫猫] 人数不足, 倒计时已取消!");
		// Cancelling resets the level to 0, and no game starts even after 200 more ticks.
		assertPrinted(out, "level: 0");
		assertNotPrinted(out, "游戏开始!");
		assertPrinted(run("Alice: /has stats"), "游戏币: 5"); // the countdown command's %seconds%
	}

	@Test
	void startMakesTeamsByHiderChanceAndReleasesTheSeekerLater() throws IOException {
		// The effects entry gives hiders speed, which show reports as SPEED 2.
		write("arenas.yml", ARENA + "    effects: {hiders: ['SPEED : 30 : 2']}\n");
		game("");
		List<String> out = play();
		out.addAll(run("show Alice", "show Dave"));
		assertPrinted(out, "[Alice] [躲猫猫] 游戏开始!");
		assertPrinted(out, "[Alice] [躲猫猫] 你的队伍是 Hider!");
		assertPrinted(out, "[Dave] [躲猫猫] 你的队伍是 抓捕者!");
		// Hiders spawn at 20 64 20, while the seeker waits at 30 64 30 until he is released.
		assertPrinted(out, "location: world 20.0 64.0 20.0");
		assertPrinted(out, "effects: SPEED 2");
		assertPrinted(out, "slot 1: FIREWORK_ROCKET x5");
		assertPrinted(out, "location: world 30.0 64.0 30.0");
		assertPrinted(out, "sidebar: 躲藏者: 3");
		assertPrinted(out, "sidebar: 抓捕者: 1");
		// Without a disguise plugin, no disguise is applied.
		assertNotPrinted(out, "disguise:");
		// The release comes exactly one tick after 299: it has not happened after 299 ticks and
		// has happened after 300.
		out = run("tick 299", "show Dave");
		assertNotPrinted(out, "抓捕者已被释放");
		out = run("tick 1", "show Dave");
		assertPrinted(out, "[Bob] [躲猫猫] 抓捕者已被释放!");
		// The released seeker is moved to 40 64 40 and equipped.
		assertPrinted(out, "location: world 40.0 64.0 40.0");
		assertPrinted(out, "slot 0: IRON_SWORD x1 \"抓捕者之剑\"");
		assertPrinted(out, "slot 4: TNT x1 \"可投掷TNT\"");
		assertPrinted(out, "helmet: LEATHER_HELMET");
	}

	@Test
	void releaseIsNotSentIntoAGameThatEndedEarly() throws IOException {
		// With Anti-Seeker-Quit off, the only seeker leaving ends the game in a hider win, and the
		// release that was due must not follow.
		game("Anti-Seeker-Quit: false\n");
		play();
		List<String> out = run("tick 200", "Dave: /has leave", "tick 100");
		assertPrinted(out, "[Alice] [躲猫猫] 躲藏者 获得了胜利!");
		assertNotPrinted(out, "抓捕者已被释放");
		assertNotPrinted(out, "ENTITY_ENDER_DRAGON_GROWL");
	}

	@Test
	void stillHiderTurnsIntoABlockUntilMovedOrHit() throws IOException {
		game("", "LibsDisguises");
		play();
		// The three hiders stand still at 20, 22 and 24; after 81 ticks each has become a block,
		// sent to the others as a block change and hidden from the seeker.
		List<String> out = run("Bob goto 22 64 20", "Carol goto 24 64 20", "tick 81");
		Player alice = server.player("Alice"), dave = server.player("Dave");
		assertPrinted(out, "[Alice] [躲猫猫] 你已经变成了固定方块!");
		assertPrinted(out, "[Dave] (block change 20 64 20 ");
		assertPrinted(out, "[Bob] (block change 24 64 20 ");
		assertFalse(dave.canSee(alice));
		// Moving one block clears the fake block at the old spot.
		out = run("Bob goto 23 64 20");
		assertPrinted(out, "[Bob] [躲猫猫] 你移动了, 不再是固定方块!");
		assertPrinted(out, "[Dave] (block change 22 64 20 AIR)");
		// A teleport counts as moving too, so Carol's block is cleared with no run command.
		server.player("Carol").teleport(new Location(alice.getWorld(), 30, 64, 20));
		assertPrinted(server.output(), "[Dave] (block change 24 64 20 AIR)");
		// Hitting the block uncovers Alice: the block goes, the break sound plays, and her
		// falling-block disguise and visibility to Dave come back.
		out = run("Dave leftclick 20 64 20", "show Alice");
		assertPrinted(out, "[Dave] (block change 20 64 20 AIR)");
		assertPrinted(out, "[Alice] (sound ENTITY_ITEM_BREAK)");
		assertPrinted(out, "level: 3");
		assertPrinted(out, "disguise: FALLING_BLOCK");
		assertTrue(dave.canSee(alice));
	}

	@Test
	void damageFollowsGraceTeamsAndCauses() throws IOException {
		game("Anti-Seeker-Quit-Activation-Hiders-Required: 1\n");
		run("Alice: /has join a", "Dave: /has join a", "Dave hit Alice 5"); // lobby grace
		run("Bob: /has join a", "Carol: /has join a", "tick 401");
		// Once the game is running, a hider hitting another hider and fall damage both leave Alice
		// at full health.
		assertPrinted(run("Bob hit Alice 5", "Alice fall 5", "show Alice"), "health: 20.0");
		// With only one hider required, the seeker quitting makes someone else the new seeker.
		assertPrinted(run("quit Dave"), "被选为新的抓捕者!");
	}

	@Test
	void killsPayAndRankUpAndTheLastHiderLeftEndsTheGame() throws IOException {
		game("");
		play();
		// Dave is released at tick 300 and can then kill Alice.
		List<String> out = run("tick 300", "Dave hit Alice 20", "tick 1", "show Alice");
		assertPrinted(out, "[Bob] [躲猫猫] Hider Alice 被 Seeker Dave 击败了!");
		assertPrinted(out, "[Dave] [躲猫猫] 击败! +5 游戏币 +");
		assertPrinted(out, "[Dave] 成就解锁! 方块屠夫");
		assertPrinted(out, "[Carol] [躲猫猫] Dave 升级为 Starter!");
		// The killed hider is sent to the seekers' spot at 30 64 30 and joins them, making two
		// seekers.
		assertPrinted(out, "location: world 30.0 64.0 30.0");
		assertPrinted(out, "sidebar: 抓捕者: 2");
		// After 100 more ticks she is given the seeker sword.
		assertPrinted(run("tick 100", "show Alice"), "slot 0: IRON_SWORD");
		out = run("Carol hit Alice 20", "tick 2", "show Alice");
		// Carol, a hider, earns 10 coins for killing a seeker, where Dave earned 5 for killing a
		// hider.
		assertPrinted(out, "[Carol] [躲猫猫] 击败! +10 游戏币 +");
		assertPrinted(out, "location: world 30.0 64.0 30.0");
		out = run("Dave hit Bob 20", "Dave hit Carol 20", "tick 1");
		// Killing the last two hiders ends the game with the seekers winning.
		assertPrinted(out, "[Alice] [躲猫猫] 抓捕者 获得了胜利!");
		assertPrinted(out, "[Dave] 成就解锁! 赢家");
		assertPrinted(out, "[Dave] 游戏币: +15");
		assertNotPrinted(out, "SEVERE");
		// kills 3 x 5, Starter's command 25, 方块屠夫 50, first game 10, first win 10, winner's command 20
		assertPrinted(run("Dave: /has stats"), "游戏币: 130");
	}

	@Test
	void withoutTheStartingSeekersRuleEverySeekerWins() throws IOException {
		// With this rule off, Alice also counts as a winning seeker, although she started as a
		// hider.
		game("Reward-Starting-Seekers: false\n");
		play();
		List<String> out = run("tick 300", "Dave hit Alice 20", "tick 1", "Dave hit Bob 20", "Dave hit Carol 20", "tick 2");
		assertPrinted(out, "[Dave] 成就解锁! 赢家");
		assertPrinted(out, "[Alice] 成就解锁! 赢家");
	}

	@Test
	void timerWarnsPaysAndGivesHiderItems() throws IOException {
		// Coins are paid every 10 seconds, so by tick 301 the timer has paid Dave as well as
		// giving the warning and the hider items.
		game("Coins-Timer:\n  Give-Coins-Every-In-Seconds: 10\n");
		play();
		List<String> out = run("tick 301", "show Alice");
		assertPrinted(out, "[Alice] [躲猫猫] 游戏还剩 30 秒!");
		assertPrinted(out, "[Dave] [躲猫猫] 你获得了 2 枚游戏币!");
		assertPrinted(out, "[Alice] [躲猫猫] 你获得了躲藏者的装备!");
		assertPrinted(out, "chestplate: LEATHER_CHESTPLATE x1 \"躲藏者胸甲\"");
	}

	@Test
	void gameEndsOnTimeWithHidersWinningAndTheArenaWaitsAgain() throws IOException {
		game("");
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
		// 199 more ticks end the post-game phase: players are back at 0.5 64 0.5 with no sidebar.
		out = run("tick 199", "show Alice");
		assertPrinted(out, "[Alice] >> 点击这里再来一局 << (click: /melvoria autojoin)");
		assertPrinted(out, "location: world 0.5 64.0 0.5");
		assertNotPrinted(out, "sidebar");
		// A game that ends on its own fires four joins, a start and a stop with four players, and
		// no leave events.
		assertEquals(List.of("HASPlayerJoinEvent Alice", "HASPlayerJoinEvent Bob", "HASPlayerJoinEvent Carol", "HASPlayerJoinEvent Dave",
				"HASArenaStartEvent a 4", "HASArenaStopEvent a 4"), events);
		assertPrinted(run("Alice: /has stats"), "游戏币: 40"); // winner's command 20, first game 10, first win 10
		assertPrinted(run("Dave: /has stats"), "游戏币: 15"); // loser's command 5, first game 10
		// The arena accepts joins again.
		assertPrinted(run("Alice: /has join a"), "[Alice] [躲猫猫] 你加入了房间 a!");
	}

	@Test
	void spectatorWatchesARunningGameAndLeaves() throws IOException {
		game("");
		play();
		// Eve joins a running game as a spectator: she is put at the hiders' spawn in spectator
		// mode and gets the game's messages and sidebar.
		List<String> out = run("login Eve", "Eve: /has join a", "tick 201", "show Eve");
		assertPrinted(out, "[Eve] [躲猫猫] 你正在观战!");
		assertPrinted(out, "[Eve] [躲猫猫] 游戏还剩 30 秒!");
		assertPrinted(out, "location: world 20.0 64.0 20.0");
		assertPrinted(out, "game mode: SPECTATOR");
		assertPrinted(out, "sidebar: 状态: 游戏中");
		// Leaving restores her position, survival mode and the plain scoreboard.
		out = run("Eve: /has leave", "show Eve");
		assertPrinted(out, "location: world 0.5 64.0 0.5");
		assertPrinted(out, "game mode: SURVIVAL");
		assertNotPrinted(out, "sidebar");
	}

	@Test
	void everyoneWhoLeavesSeesTheHiddenHiderAgain() throws IOException {
		game("", "LibsDisguises");
		play();
		// Eve and Frank spectate while the three hiders stand still and turn into blocks.
		run("login Eve", "login Frank", "Eve: /has join a", "Frank: /has join a", "Bob goto 22 64 20", "Carol goto 24 64 20", "tick 81");
		Player alice = server.player("Alice");
		for (String name : List.of("Eve", "Bob")) { // a spectator and a hidden hider leave mid-game
			List<String> out = run(name + ": /has leave");
			assertPrinted(out, "[" + name + "] (block change 20 64 20 AIR)");
			assertNotPrinted(out, "[" + name + "] (block change 0 64 0 AIR)"); // not where the hider now stands himself
			assertTrue(server.player(name).canSee(alice));
		}
		// Frank is still spectating when the game ends, and he too has Alice's block cleared.
		assertPrinted(run("tick 1000"), "[Frank] (block change 20 64 20 AIR)"); // a spectator sent off at the end
		assertTrue(server.player("Frank").canSee(alice));
	}

	@Test
	void inGameBlocksChangeOnlyInEditModeAndNothingIsDroppedPickedUpOrEaten() throws IOException {
		game("");
		play();
		// Alice's placed stone does not stay; with editmode on, Dave's block stays, Alice cannot
		// break it, and Dave can.
		List<String> out = run("Alice place 21 64 21 STONE", "block 21 64 21", "Dave: /has editmode", "Dave place 31 64 31 STONE",
				"Alice break 31 64 31", "block 31 64 31");
		assertPrinted(out, "block world 21 64 21: AIR");
		assertPrinted(out, "block world 31 64 31: STONE");
		assertPrinted(run("Dave break 31 64 31", "block 31 64 31"), "block world 31 64 31: AIR");
		Player alice = server.player("Alice");
		// A stone dropped at Alice's feet must not end up in her inventory.
		alice.getWorld().dropItem(alice.getLocation(), new ItemStack(Material.STONE));
		out = run("Alice hold 1", "Alice drop", "Alice pickup", "Alice goto 270 64 20", "show Alice", "login Eve", "Eve goto 250.5 64 0.5",
				"show Eve");
		// The rockets are still in slot 1 and no stone appears anywhere, so nothing was dropped or
		// picked up.
		assertPrinted(out, "slot 1: FIREWORK_ROCKET x5");
		assertNotPrinted(out, "STONE");
		assertPrinted(out, "food: 20");
		assertPrinted(out, "food: 19");
	}
}
