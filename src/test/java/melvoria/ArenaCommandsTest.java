/*
 * Drives the /has commands on a scripted server and checks chat output, player positions and the
 * contents of config.yml and arenas.yml. Each run line is either a console command, a "Name:
 * /command" sent by a player, or a directive such as login, goto, click, show or tab. Calling
 * start again inside a test restarts the plugin, so saved state is checked as it reloads.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ArenaCommandsTest extends PluginTest {

	@Test
	void listIsClickableForPlayersOnly() {
		start();
		// The arena lists afterwards as 0/4, so the last argument of create is the player limit.
		run("tick 11", "login Alice", "/has create a 1 1 4");
		// A player's copy of each list entry carries a click action that runs /has join a.
		assertPrinted(run("Alice: /has list"), "[Alice] a - 已禁用 - 0/4 (点击加入) (click: /has join a)");
		List<String> out = run("/has list");
		assertPrinted(out, "房间列表 (1)");
		// The console gets the same entry as plain text, so the line must equal it exactly, with
		// no click suffix.
		assertTrue(out.contains("a - 已禁用 - 0/4"), String.join("\n", out));
	}

	@Test
	void setGlobalLobbyThenLobbyTeleports() throws Exception {
		start();
		run("tick 11", "login Alice op");
		// Until setgloballobby has run, /has lobby refuses with this message.
		assertPrinted(run("Alice: /has lobby"), "[Alice] [躲猫猫] 总大厅还没有设置!");
		assertPrinted(run("Alice goto 10 64 -3", "Alice: /has setgloballobby"), "你设置了全局游戏大厅在:10, 64, -3");
		// The location is saved at the block centre, so x 10 is written as 10.5.
		assertTrue(file("config.yml").contains("x: 10.5"));
		run("Alice goto 0 64 0", "Alice: /has lobby");
		// In the same session the teleport lands on the whole coordinates Alice stood at; only the
		// reloaded value shows the centred, raised form.
		assertPrinted(run("show Alice"), "location: world 10.0 64.0 -3.0");
		// after a restart the saved centre of the block (one block up) is kept, not cut to whole numbers
		start();
		run("tick 11", "login Alice", "Alice: /has lobby");
		assertPrinted(run("show Alice"), "location: world 10.5 65.0 -2.5");
	}

	@Test
	void createSetLocationCheckDelete() throws Exception {
		start();
		run("tick 11", "login Alice op", "/has create a 1 1 4");
		assertPrinted(run("/has check a"), "房间出生点是否设置: 未设置");
		// The spawn kinds are typed in mixed case, but arenas.yml stores them as lower-case keys,
		// as the seekersplaying check shows.
		for (String spawn : new String[] {"lobby", "hiders", "SeekersWaiting", "seekersPlaying"})
			run("Alice goto 7 70 7", "Alice: /has setlocation a " + spawn);
		assertTrue(file("arenas.yml").contains("seekersplaying:"));
		List<String> out = run("/has check a");
		assertNotPrinted(out, "未设置");
		// A freshly created arena already offers eight disguises.
		assertPrinted(out, "可选用的伪装数量: 8");
		assertPrinted(run("/has delete a"), "你删除了一个房间 a");
		// The leading space matches the arena's own key, so the whole entry must be gone from the
		// file.
		assertFalse(file("arenas.yml").contains(" a:"));
		assertPrinted(run("/has list"), "房间列表 (0)");
		// after a restart no arena comes back from arenas.yml
		start();
		assertPrinted(run("tick 11"), "加载了 0个游戏房间");
	}

	@Test
	void editorChangesValuesTogglesAndSaves() throws Exception {
		start();
		// A new arena starts disabled, which slot 40 shows as gray dye.
		run("tick 11", "login Alice op", "/has create a 1 1 4", "Alice: /has edit a");
		assertPrinted(run("show Alice"), "view slot 40: GRAY_DYE x1 \"房间已禁用\"");
		// Slots 3, 22 and 23 change the three timer papers shown in slots 12 to 14, and slot 40
		// switches the arena on.
		run("Alice click 3", "Alice click 3", "Alice click 22", "Alice click 23", "Alice click 40");
		List<String> out = run("show Alice");
		assertPrinted(out, "view slot 12: PAPER x1 \"大厅等待时间(秒): 32\"");
		assertPrinted(out, "view slot 13: PAPER x1 \"游戏时间(秒): 299\"");
		assertPrinted(out, "view slot 14: PAPER x1 \"躲藏者出生后多少秒后获得物品(秒): 59\"");
		assertPrinted(out, "view slot 40: LIME_DYE x1 \"房间已启用\"");
		// Slot 37 opens the arena's block list, and slot 53 returns to the main editor.
		assertPrinted(run("Alice click 37", "show Alice"), "view: \"地图可用方块: a\"");
		assertPrinted(run("Alice click 53", "show Alice"), "view: \"编辑中: a\"");
		// Slot 43 applies the edits; the file is read afterwards to check each value, with TNT
		// among the allowed blocks.
		assertPrinted(run("Alice click 43"), "你的设置已被应用");
		String arenas = file("arenas.yml");
		assertTrue(arenas.contains("enabled: true") && arenas.contains("lobbyTime: 32") && arenas.contains("gameTime: 299") && arenas.contains("give_hider_items_after: 59") && arenas.contains("- TNT"), arenas);
		// Once enabled and applied, the arena lists as waiting.
		assertPrinted(run("/has list"), "a - 等待中 - 0/4");
	}

	@Test
	void joinGuiJoinLeaveAndAutojoin() throws Exception {
		// ARENA is a ready-made arena a; the output below shows it holds eight players and has its
		// lobby at 10 64 10.
		write("arenas.yml", ARENA);
		write("config.yml", "Join-Gui-Enabled: true\n");
		start();
		run("tick 11", "login Bob", "login Carol", "Bob: /has join");
		// With Join-Gui-Enabled, /has join with no name opens a chooser that holds arena a in slot
		// 0.
		assertPrinted(run("show Bob"), "view slot 0: CHEST x1 \"a\" lore: 等待中 - 0/8");
		List<String> out = run("Bob click 0");
		assertPrinted(out, "[Bob] [躲猫猫] 你加入了房间 a!");
		assertPrinted(run("show Bob"), "location: world 10.0 64.0 10.0");
		// A player already in a game is refused both another join and /has lobby.
		assertPrinted(run("Bob: /has join a"), "[Bob] [躲猫猫] 你已经在游戏中了");
		assertPrinted(run("Bob: /has lobby"), "[Bob] [躲猫猫] 你正在游戏中!");
		out = run("Carol: /has autojoin");
		assertPrinted(out, "[Carol] [躲猫猫] 你加入了房间 a!");
		// Carol's autojoin brings enough players, so the countdown starts and Bob is told.
		assertPrinted(out, "[Bob] [躲猫猫] 人数已足够, 游戏即将开始!");
		out = run("Bob: /has leave");
		assertPrinted(out, "[Bob] [躲猫猫] 你离开了游戏!");
		// Bob leaving drops the count again, and the countdown is cancelled for Carol.
		assertPrinted(out, "[Carol] [躲猫猫] 人数不足, 倒计时已取消!");
		// Leaving sends Bob to 0.5 64.0 0.5, not to the arena lobby at 10 64 10.
		assertPrinted(run("show Bob"), "location: world 0.5 64.0 0.5");
		assertPrinted(run("Bob: /has leave"), "[Bob] [躲猫猫] 你不在游戏中!");
	}

	@Test
	void startAndStopFireEvents() throws Exception {
		write("arenas.yml", ARENA);
		start();
		run("tick 11", "login Alice op", "login Bob", "Alice: /has join a");
		// A lone player cannot force a start, and stopping an idle arena reports that no game is
		// running.
		assertPrinted(run("Alice: /has start"), "房间现在无法强行启动");
		assertPrinted(run("/has stop a"), "房间里没有游戏在进行!");
		run("Bob: /has join a");
		List<String> out = run("Alice: /has start");
		assertPrinted(out, "房间 a 被强制开始!");
		assertPrinted(out, "[Bob] [躲猫猫] 你的队伍是");
		assertPrinted(run("/has list"), "a - 游戏中 - 2/8");
		out = run("/has stop a");
		assertPrinted(out, "房间:a 的游戏被强制停止!");
		// Stopping sends every player out, Alice included.
		assertPrinted(out, "[Alice] [躲猫猫] 你离开了游戏!");
		assertPrinted(run("/has list"), "a - 等待中 - 0/8");
		run("Alice: /has join a", "Bob: /has join a", "/has start a", "Bob: /has leave");
		// The forced stop fires only HASArenaStopEvent, with no leave events, while Bob leaving a
		// running game fires HASPlayerLeaveEvent and no stop; the refused start by a lone player
		// fires nothing.
		assertEquals(List.of("HASPlayerJoinEvent Alice", "HASPlayerJoinEvent Bob", "HASArenaStartEvent a 2", "HASArenaStopEvent a 2", "HASPlayerJoinEvent Alice",
				"HASPlayerJoinEvent Bob", "HASArenaStartEvent a 2", "HASPlayerLeaveEvent Bob"), events);
	}

	@Test
	void powerupAddAndDel() throws Exception {
		start();
		run("tick 11", "login Alice op", "/has create a 1 1 4", "Alice goto 5 64 -3");
		// Powerup points are numbered from 1.
		assertPrinted(run("Alice: /has powerup add a"), "添加了ID为 1的小道具生成点");
		run("Alice goto 8 64 8", "Alice: /has powerup add a");
		// The point is stored at the centre of the block above where Alice stood, so 5 64 -3 is
		// saved as 5.5, 65.0, -2.5.
		assertTrue(file("arenas.yml").contains("x: 5.5\n        y: 65.0\n        z: -2.5"), file("arenas.yml"));
		assertPrinted(run("/has check a"), "小道具生成点数量: 2");
		// del removes point 2, the last one added.
		assertPrinted(run("Alice: /has powerup del a"), "移除了ID为2的小道具生成点");
		assertFalse(file("arenas.yml").contains("'2':"));
		run("Alice: /has powerup del a");
		// The second del removed the last point, so a third del is refused.
		assertPrinted(run("Alice: /has powerup del a"), "当前房间内没有可供移除的小道具生成点!");
	}

	@Test
	void tabCompletesSubcommandsByPermissionAndArenaNames() {
		start();
		run("tick 11", "login Alice op", "login Bob", "/has create a 1 1 4", "/has create b 1 1 4");
		List<String> out = run("tab Bob /has j");
		assertPrinted(out, "join");
		// Bob is not an op, so he is not offered create.
		assertNotPrinted(out, "create");
		// An op is offered setmodifier for "j" even though it does not start with that letter.
		assertPrinted(run("tab Alice /has j"), "setmodifier");
		// After join, completion lists arena names; after stats, it lists the names of online
		// players.
		assertPrinted(run("tab Alice /has join "), "[Alice] (tab: a, b)");
		assertPrinted(run("tab Alice /has stats "), "[Alice] (tab: Alice, Bob)");
	}

	@Test
	void reloadEditmodeAndTest() {
		start();
		run("tick 11", "login Alice op", "/has create a 1 1 4");
		// editmode toggles: the first call enters it and the second leaves it.
		assertPrinted(run("Alice: /has editmode"), "你进入了编辑模式!");
		assertPrinted(run("Alice: /has editmode"), "你离开了编辑模式!");
		// /has test refuses the console instead of failing on the cast to a player
		List<String> out = run("/has test");
		assertPrinted(out, "这个命令只能由玩家使用!");
		assertNotPrinted(out, "SEVERE");
		// After reload, the arenas are loaded again and arena a is counted.
		assertPrinted(run("/has reload"), "已成功重载");
		assertPrinted(run("tick 11"), "加载了 1个游戏房间!");
	}
}
