package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ItemsTest extends GameSetupTest {

	@Test
	void fireworkLeapAxeThrowableTntAndDetector() throws Exception {
		perks("disguise_detector, throwable_tnt");
		List<String> out = arena(true);
		String s = seeker(out), h = hiders(out).get(0);
		run("/has setmodifier " + h + " 2", h + " hold 1");
		assertPrinted(run(h + " use"), "[" + h + "] [躲猫猫] 现在还不能燃放烟花!");
		run("tick 300");
		out = run(h + " use", h + " use", "show " + h, "/has stats " + h);
		assertPrinted(out, "[" + h + "] [躲猫猫] 你燃放了烟花, 获得 2 枚游戏币! (x2)");
		assertPrinted(out, "[" + h + "] [躲猫猫] 请等待 5.0 秒后再使用!");
		assertPrinted(out, "slot 1: FIREWORK_ROCKET x4");
		assertPrinted(out, "游戏币: 1002");
		out = run(s + " hold 1", s + " use", "show " + s, s + " use");
		assertPrinted(out, "velocity: 0.0 0.0 2.0");
		assertPrinted(out, "[" + s + "] [躲猫猫] 请等待 5.0 秒后再使用!");
		assertPrinted(run(s + " hold 4", s + " use"), "[" + s + "]       " + h + " - 20.0 格之外 - ");
		out = run(h + " goto 31 64 0", s + " hold 5", s + " use", s + " use", "tick 30", "show " + s);
		assertPrinted(out, "[" + s + "] [躲猫猫] 请等待 5.0 秒后再使用!");
		assertPrinted(out, "[躲猫猫] Hider " + h + " 死了!");
		assertPrinted(out, "health: 20.0");
	}

	@Test
	void lobbyBookShopAchievementsTrailsAndQuit() {
		arena(false);
		List<String> out = run("Alice: /has join a", "show Alice");
		assertPrinted(out, "slot 7: WRITTEN_BOOK x1 book \"躲猫猫\" by MelvoRia pages: 躲猫猫\\n\\n躲藏者会伪装成方块");
		assertPrinted(out, " | 命令\\n\\n/has join <房间>\\n/has leave");
		assertPrinted(run("Alice hold 1", "Alice use", "show Alice"), "view slot 8: BEACON x1 \"积分商店\"");
		assertPrinted(run("Alice hold 3", "Alice use", "show Alice"), "view slot 0: GRAY_DYE x1 \"谁才是抓捕者？ (未解锁)\"");
		out = run("Alice hold 5", "Alice use", "show Alice", "Alice click 1");
		assertPrinted(out, "view slot 1: ENCHANTED_BOOK x1 \"SMOKE\"");
		assertPrinted(out, "[Alice] [躲猫猫] 你选择了尾迹 SMOKE!");
		out = run("Alice close", "Alice hold 8", "Alice use", "show Alice");
		assertPrinted(out, "[Alice] [躲猫猫] 你离开了游戏!");
		assertNotPrinted(out, "slot 8:");
	}

	@Test
	void disguiseSelectorMergesSpecialBlocksAndChangerSwapsInGame() throws Exception {
		perks("disguise_selector, disguise_changer");
		arena(false);
		String special = null;
		for (String p : List.of("Alice", "Bob", "Carol", "Dave")) {
			run(p + ": /has join a", p + " hold 1", p + " use", p + " click 3", p + " click 10", p + " click 0", p + " close", p + " hold 0");
			List<String> out = run(p + " use", "show " + p, p + " click 8");
			assertPrinted(out, "view slot 7: NOTE_BLOCK x1");
			String slot8 = out.stream().filter(l -> l.startsWith("  view slot 8: ")).findFirst().orElseThrow();
			assertTrue(slot8.endsWith(" x1 \"特殊方块\""), slot8);
			special = slot8.split(" ")[5];
			assertPrinted(out, "[" + p + "] [躲猫猫] 你选择了伪装 " + special + "!");
		}
		List<String> out = run("tick 41");
		String h = hiders(out).get(0);
		assertPrinted(out, "[" + h + "] [躲猫猫] 你的伪装是 " + special + "!");
		out = run(h + " hold 2", h + " use", "show " + h, h + " click 0", "show " + h);
		assertPrinted(out, "view slot 8: " + special + " x1 \"特殊方块\"");
		assertPrinted(out, "[" + h + "] [躲猫猫] 你选择了伪装 STONE!");
		assertPrinted(out, "helmet: STONE x1");
		assertPrinted(out, "disguise: FALLING_BLOCK STONE (LibsDisguises)");
		assertNotPrinted(out.subList(out.lastIndexOf("show " + h + ":") + 1, out.size()), "BLAZE_ROD");
	}

	@Test
	void chatFormatKarmaForGgWhileEndingAndBlockedCommands() {
		String h = hiders(arena(true)).get(0);
		List<String> out = run(h + ": gg", h + ": /help", h + ": /has list", "Admin: /has join a", "Admin: /help", "Admin: /has leave");
		assertPrinted(out, "[Newbie][0][0] <" + h + "> gg");
		assertPrinted(out, "[" + h + "] [躲猫猫] 你不能在游戏中使用这个命令!");
		assertPrinted(out, "[" + h + "] ------ 房间列表 (1) ------");
		assertPrinted(out, "[Admin] Unknown command.");
		assertNotPrinted(out, "点积分");
		run("tick 6005");
		out = run(h + ": gg", h + ": GG again");
		assertEquals(1, out.stream().filter(l -> l.startsWith("[" + h + "] [躲猫猫] 你获得了 ") && l.endsWith(" 点积分!")).count(), String.join("\n", out));
		assertEquals(2, out.stream().filter(l -> l.startsWith("[Newbie][") && l.contains("] <" + h + "> ")).count(), String.join("\n", out));
	}
}
