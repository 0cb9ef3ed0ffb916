/*
 * Creates, clicks and breaks the plug-in's signs by typing their four lines split by |, reading
 * the blocks back and checking signs.yml. startWithArena gives every test arena a, an op named Op
 * and a plain player Bob; sign permissions, the click cooldown, the empty-hand rule, the join
 * sign's state colours and the top-sign updater are each checked.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class SignsTest extends PluginTest {

	/**
	 * Op may create and break signs; Bob may not.
	 */
	void startWithArena() throws IOException {
		write("arenas.yml", ARENA);
		start();
		run("tick 20", "login Op op", "login Bob");
	}

	@Test
	void createsEachKindOfSignOnlyWithPermission() throws IOException {
		startWithArena();
		// Refused for Bob, so the sign keeps four empty lines.
		assertPrinted(run("Bob sign 1 65 5 [Has]|stats||", "block 1 65 5"), "[Bob] [躲猫猫] 你没有权限这样做!");
		assertPrinted(run("block 1 65 5"), "lines:  |  |  | ");
		// An unknown second line is rejected and the sign is marked wrong.
		assertPrinted(run("Op sign 2 65 5 [Has]|bogus||", "block 2 65 5"), "Second line must be one of these options");
		assertPrinted(run("block 2 65 5"), "lines: [躲猫猫] | Wrong |  | ");
		// [has] and Stats match in any case; all six kinds are created.
		List<String> out = run("Op sign 3 65 5 [has]|Stats||", "Op sign 4 65 5 [Has]|leave||", "Op sign 5 65 5 [Has]|join|a|",
				"Op sign 6 65 5 [Has]|autojoin||", "Op sign 7 65 5 [Has]|shop||", "Op sign 8 65 5 [Has]|top|1|");
		assertTrue(out.stream().filter(l -> l.startsWith("[Op] [躲猫猫] You have created a ")).count() == 6, String.join("\n", out));
		out = run("block 3 65 5", "block 4 65 5", "block 5 65 5", "block 6 65 5", "block 7 65 5", "block 8 65 5");
		// The join sign shows arena a, waiting, and 0 of the arena's 8 players.
		for (String lines : new String[] {"[躲猫猫] | 查看统计 |", "[躲猫猫] | 离开游戏 |", "[躲猫猫] | a | 等待中 | 0/8", "[躲猫猫] | 自动加入 |",
				"[躲猫猫] | 商店 |", "[躲猫猫] | Top #1 | WAITING | (0)"})
			assertPrinted(out, lines);
		// Only one join sign per arena.
		assertPrinted(run("Op sign 9 65 5 [Has]|join|a|"), "You may not have more than 1 join sign per arena!");
		assertPrinted(run("Op sign 10 65 5 [Has]|join|nope|"), "[Op] [躲猫猫] 找不到这个房间!");
		// A top sign's rank must be above 0.
		assertPrinted(run("Op sign 11 65 5 [Has]|top|0|"), "Third line must be a number above 0");
		String signs = file("signs.yml");
		// signs.yml keys the join sign by arena name with world and coordinates, and each top sign
		// by its rank.
		assertTrue(signs.contains("a: world, 5, 65, 5") && signs.contains("'1':"), signs);
	}

	@Test
	void clickingSignsWithCooldownAndEmptyHandAndBreakingThem() throws IOException {
		startWithArena();
		run("Op sign 1 65 5 [Has]|stats||", "Op sign 2 65 5 [Has]|join|a|", "Op sign 3 65 5 [Has]|leave||", "Op sign 4 65 5 [Has]|shop||", "login Carol");
		assertPrinted(run("Bob rightclick 1 65 5"), "[Bob]  - 获胜场次: 0");
		// The second sign click right after the first is refused by the cooldown.
		assertPrinted(run("Bob rightclick 2 65 5"), "[Bob] [躲猫猫] 请等待 ");
		assertPrinted(run("Carol rightclick 4 65 5"), "[Carol] [躲猫猫] 你不在游戏中!");
		// Without permission the break is refused and the sign stays.
		assertPrinted(run("Bob break 2 65 5", "block 2 65 5"), "[Bob] [躲猫猫] 你没有权限这样做!");
		assertPrinted(run("block 2 65 5"), "| a |");
		assertPrinted(run("Op break 2 65 5"), "[Op] [躲猫猫] 你成功移除了一个\"加入游戏\"告示牌!");
		// Breaking the join sign removes its entry from signs.yml.
		assertFalse(file("signs.yml").contains("a: world"));
		run("Op sign 2 65 5 [Has]|join|a|", "login Dave", "login Erin");
		assertPrinted(run("Dave rightclick 2 65 5"), "[Dave] [躲猫猫] 你加入了房间 a!");
		// In the lobby slot 1 holds an item, so clicking with it is refused; slot 0 is empty, so
		// Gail's click works.
		assertPrinted(run("Erin: /has join a", "Erin hold 1", "Erin rightclick 3 65 5"), "[Erin] [躲猫猫] 请空手点击这个告示牌!");
		run("login Finn", "Finn: /has join a", "Finn hold 1");
		assertPrinted(run("Finn rightclick 2 65 5"), "[Finn] [躲猫猫] 请空手点击这个告示牌!");
		run("login Gail", "Gail: /has join a", "Gail hold 0");
		assertPrinted(run("Gail rightclick 3 65 5"), "[Gail] [躲猫猫] 你离开了游戏!");
	}

	@Test
	void joinSignShowsStateAndPlayersWithColouredBlockBehind() throws IOException {
		startWithArena();
		// Facing EAST puts the block behind the sign at 6 65 5, coloured by the arena's state.
		run("Op sign 7 65 5 EAST [Has]|join|a|");
		assertPrinted(run("block 6 65 5"), "LIME_STAINED_GLASS");
		assertPrinted(run("Bob: /has join a", "block 7 65 5"), "| a | 等待中 | 1/8");
		// Two players meet the minimum of 1 seeker and 1 hider, so the countdown starts.
		assertPrinted(run("Op: /has join a", "block 7 65 5"), "| a | 即将开始 | 2/8");
		assertPrinted(run("block 6 65 5"), "YELLOW_STAINED_GLASS");
		// 101 ticks end the 5 s countdown.
		run("tick 101");
		assertPrinted(run("block 7 65 5", "block 6 65 5"), "| a | 游戏中 | 2/8");
		assertPrinted(run("block 6 65 5"), "RED_STAINED_GLASS");
		// Stopping the arena empties it and returns the sign to waiting.
		assertPrinted(run("/has stop a", "block 7 65 5", "block 6 65 5"), "| a | 等待中 | 0/8");
		assertPrinted(run("block 6 65 5"), "LIME_STAINED_GLASS");
	}

	@Test
	void topSignsShowLeadersAndHeadsUntilTheLastIsBroken() throws IOException {
		// Only Carol (7 wins) and Dave (3) are on record, so rank 3 has no one.
		write("players.yml", "Players:\n  u1: {Name: Carol, wins: 7}\n  u2: {Name: Dave, wins: 3}\n");
		startWithArena();
		run("Op place 1 66 5 PLAYER_HEAD", "Op place 4 66 6 PLAYER_HEAD", "Op place 7 66 5 PLAYER_HEAD");
		assertPrinted(run("Op sign 1 65 5 [Has]|top|1|"), "Sign updater has been enabled");
		// 6000 ticks give the updater time to refresh every top sign and its head.
		run("tick 1", "Op sign 4 65 5 [Has]|top|2|", "Op sign 7 65 5 [Has]|top|3|", "tick 6000");
		List<String> out = run("block 1 65 5", "block 1 66 5", "block 4 65 5", "block 4 66 6", "block 7 65 5", "block 7 66 5");
		assertPrinted(out, "| Top #1 | Carol | (7)");
		assertPrinted(out, "PLAYER_HEAD owner: Carol");
		assertPrinted(out, "| Top #2 | Dave | (3)");
		assertPrinted(out, "PLAYER_HEAD owner: Dave");
		// An empty rank shows a placeholder name with 0 and the MHF_Question head.
		assertPrinted(out, "| Top #3 | NO_PLAYER2 | (0)");
		assertPrinted(out, "PLAYER_HEAD owner: MHF_Question");
		// Updating goes on while any top sign remains; breaking the last one stops it, and no
		// later update runs.
		assertNotPrinted(run("Op break 1 65 5", "Op break 4 65 5"), "告示牌更新已停止");
		out = run("Op break 7 65 5");
		assertPrinted(out, "[Op] [躲猫猫] 你成功移除了一个排行榜告示牌!");
		assertPrinted(out, "[Op] [躲猫猫] 告示牌更新已停止");
		assertNotPrinted(run("tick 6000"), "Top signs are being updated");
	}
}
