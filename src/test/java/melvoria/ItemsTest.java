/*
 * Drives a running plug-in through typed console lines to check the hotbar items: the hider's
 * firework, the seeker's leap, detector and throwable TNT, the lobby book and leave item, and the
 * disguise selector and changer. It also checks chat and blocked commands during and after a
 * round. Tests that need items set perks before game(), which writes them into every player's
 * players.yml entry. Most tests then call play() so the steps run in a started round where Dave
 * seeks.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** In-game and lobby items, the disguise selector and changer, and chat in a game (PluginTest.game: Dave seeks). */
class ItemsTest extends PluginTest {

	@Test
	void fireworkLeapAxeThrowableTntAndDetector() throws Exception {
		// Must be set before game(), which copies it into each player's entry; the detector and
		// TNT are used from Dave's hotbar further down.
		perks = "disguise_detector, throwable_tnt";
		game("", "LibsDisguises");
		play();
		// With modifier 2, one accepted firework yields 2 coins, as the stats line shows after two
		// uses of which the cooldown refuses one.
		run("/has setmodifier Alice 2", "Alice hold 1");
		assertPrinted(run("Alice use"), "[Alice] [躲猫猫] 现在还不能燃放烟花!");
		// 300 ticks are 15 s at 20 ticks per second, the arena's give_hider_items_after, so the
		// firework is usable from here on.
		run("tick 300");
		// The second use falls inside the 5 s cooldown; tick 40 lets the rocket burst before
		// health and stats are read.
		List<String> out = run("Alice use", "Alice use", "tick 40", "show Alice", "/has stats Alice");
		assertPrinted(out, "[Alice] [躲猫猫] 你燃放了烟花, 获得 2 枚游戏币! (x2)");
		assertPrinted(out, "[Alice] [躲猫猫] 请等待 5.0 秒后再使用!");
		assertPrinted(out, "slot 1: FIREWORK_ROCKET x4");
		assertPrinted(out, "health: 20.0"); // the burst spares hiders
		assertPrinted(out, "游戏币: 2");
		// The leap sets a velocity of 2 along z only; the second use hits the same 5 s cooldown.
		out = run("Dave hold 1", "Dave use", "show Dave", "Dave use");
		assertPrinted(out, "velocity: 0.0 0.0 2.0");
		assertPrinted(out, "[Dave] [躲猫猫] 请等待 5.0 秒后再使用!");
		// 20.0 is the distance from 40 64 20 to the seekers' playing spawn at 40 64 40.
		assertPrinted(run("Alice goto 40 64 20", "Dave hold 4", "Dave use"), "[Dave]       Alice - 20.0 格之外 - ");
		// Alice stands one block from that spawn, so the one accepted TNT kills her within the 30
		// ticks while Dave keeps full health.
		out = run("Alice goto 41 64 40", "Dave hold 5", "Dave use", "Dave use", "tick 30", "show Dave");
		assertPrinted(out, "[Dave] [躲猫猫] 请等待 5.0 秒后再使用!");
		assertPrinted(out, "[躲猫猫] Hider Alice 死了!");
		assertNotPrinted(out, "[Dave] [躲猫猫] 你死了!"); // the seeker's TNT spares seekers
		assertPrinted(out, "health: 20.0");
	}

	@Test
	void lobbyBookAndQuit() throws Exception {
		// Without play() Alice stays in the lobby, where slot 7 holds the rules book and slot 8
		// the leave item.
		game("");
		List<String> out = run("Alice: /has join a", "show Alice");
		assertPrinted(out, "slot 7: WRITTEN_BOOK x1 book \"躲猫猫\" by MelvoRia pages: 躲猫猫\\n\\n躲藏者会伪装成方块");
		assertPrinted(out, " | 命令\\n\\n/has join <房间>\\n/has leave");
		out = run("Alice hold 8", "Alice use", "show Alice");
		assertPrinted(out, "[Alice] [躲猫猫] 你离开了游戏!");
		// After leaving, the lobby item is gone from slot 8.
		assertNotPrinted(out, "slot 8:");
	}

	@Test
	void disguiseSelectorMergesSpecialBlocksAndChangerSwapsInGame() throws Exception {
		perks = "disguise_selector, disguise_changer";
		game("", "LibsDisguises");
		// The lobby clicks leave Alice a special block, which the selector in slot 0 then lists
		// after the arena's eight disguises.
		run("/has coins add Alice 1000", "Alice: /has join a", "Alice hold 1", "Alice use", "Alice click 3", "Alice click 10", "Alice click 0",
				"Alice close", "Alice hold 0");
		List<String> out = run("Alice use", "show Alice", "Alice click 8");
		// The eight arena disguises take view slots 0 to 7 in arenas.yml order, so NOTE_BLOCK, the
		// last, lands in slot 7.
		assertPrinted(out, "view slot 7: NOTE_BLOCK x1");
		String slot8 = out.stream().filter(l -> l.startsWith("  view slot 8: ")).findFirst().orElseThrow();
		assertTrue(slot8.endsWith(" x1 \"特殊方块\""), slot8);
		// "  view slot 8: X x1 ..." splits into "", "", "view", "slot", "8:", "X", so word 5 is
		// the material.
		String special = slot8.split(" ")[5];
		assertPrinted(out, "[Alice] [躲猫猫] 你选择了伪装 " + special + "!");
		// The choice made in the lobby becomes the disguise assigned when the round starts.
		assertPrinted(play(), "[Alice] [躲猫猫] 你的伪装是 " + special + "!");
		// The changer in slot 2 lists the same merged choices; slot 0 is STONE, which sets both
		// the helmet and the falling-block disguise.
		out = run("Alice hold 2", "Alice use", "show Alice", "Alice click 0", "show Alice");
		assertPrinted(out, "view slot 8: " + special + " x1 \"特殊方块\"");
		assertPrinted(out, "[Alice] [躲猫猫] 你选择了伪装 STONE!");
		assertPrinted(out, "helmet: STONE x1");
		assertPrinted(out, "disguise: FALLING_BLOCK STONE (LibsDisguises)");
		// Only the lines after the last show are checked, so an earlier listing of BLAZE_ROD does
		// not count.
		assertNotPrinted(out.subList(out.lastIndexOf("show Alice:") + 1, out.size()), "BLAZE_ROD");
	}

	@Test
	void chatFormatKarmaForGgWhileEndingAndBlockedCommands() throws Exception {
		game("");
		play();
		// Alice, in the game, is refused /help, but /has list passes; the op who joins gets no
		// such block, so /help reaches the server, which does not know it.
		List<String> out = run("Alice: gg", "Alice: /help", "Alice: /has list", "login Owner op", "Owner: /has join a", "Owner: /help", "Owner: /has leave");
		assertPrinted(out, "[Newbie][0][0] <Alice> gg");
		assertPrinted(out, "[Alice] [躲猫猫] 你不能在游戏中使用这个命令!");
		assertPrinted(out, "[Alice] ------ 房间列表 (1) ------");
		assertPrinted(out, "[Owner] Unknown command.");
		assertNotPrinted(out, "点积分");
		// 805 ticks carry past the 40 s (800 tick) game, so the next gg is sent while the round
		// ends.
		run("tick 805");
		out = run("Alice: gg", "Alice: GG again");
		// Two gg lines earn karma once, yet both still go out as chat.
		assertEquals(1, out.stream().filter(l -> l.startsWith("[Alice] [躲猫猫] 你获得了 ") && l.endsWith(" 点积分!")).count(), String.join("\n", out));
		assertEquals(2, out.stream().filter(l -> l.startsWith("[Newbie][") && l.contains("] <Alice> ")).count(), String.join("\n", out));
	}
}
