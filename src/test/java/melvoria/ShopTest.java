/*
 * Walks the shop, the disguise selector with special blocks and arrow trails, and the achievements
 * list by clicking slot numbers in open views; viewSlot reads one slot back from the show output.
 * Each test writes its own arenas.yml and, where needed, a players.yml entry keyed by Alice's
 * offline UUID before start(), so the coin, karma and chance figures follow from those starting
 * values and each click.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Clicks go by slot number, so these tests rest on the layout of each shop page.
 */
class ShopTest extends PluginTest {

	/** What the player's open view holds in that slot. */
	String viewSlot(String name, int slot) {
		// An empty string when the slot is empty or no view is open.
		return run("show " + name).stream().filter(l -> l.startsWith("  view slot " + slot + ": ")).findFirst().orElse("");
	}

	@Test
	void shopSellsHiderChanceSpecialBlocksPerksAndCoinsForKarma() throws IOException {
		write("arenas.yml", ARENA);
		// Alice starts with hider chance 50 and 15 karma.
		write("players.yml", "Players:\n" + player(uuid("Alice"), "hiderChance: 50, karma: 15"));
		start("LibsDisguises");
		run("tick 20", "login Alice", "/has coins add Alice 1000", "Alice: /has join a", "Alice hold 1", "Alice use", "Alice click 0");
		// This purchase costs 100 of the 1000 coins and raises the hider chance from 50 to 60 %.
		assertPrinted(run("Alice click 8"), "[Alice] [躲猫猫] 购买成功!");
		assertPrinted(List.of(viewSlot("Alice", 4)), "你当前的躲藏者概率: 60% | 你当前拥有900 枚游戏币!");
		run("Alice click 0");
		assertPrinted(List.of(viewSlot("Alice", 0)), "40% |   | 价格: 100");
		run("Alice click 22");
		// Buying special blocks needs the disguise selector perk first.
		assertPrinted(run("Alice click 3"), "你需要先购买 伪装选择器 小技能!");
		run("Alice use", "Alice click 5", "Alice click 15");
		run("Alice click 19");
		assertPrinted(List.of(viewSlot("Alice", 0)), "LIME_WOOL x1 \"确认购买\"");
		run("Alice click 0");
		assertPrinted(List.of(viewSlot("Alice", 19)), "NETHER_STAR x1 \"伪装选择器\" lore: 右键选择你的伪装 |  | 已购买");
		run("Alice click 40", "Alice click 31", "Alice click 3");
		// Word 5 is the offered block's material and the last word its price.
		String[] offer = viewSlot("Alice", 10).split(" ");
		run("Alice click 10");
		assertPrinted(run("Alice click 0"), "购买成功!");
		// A bought special block does not appear among the inventory items.
		assertNotPrinted(run("show Alice"), offer[5] + " x1");
		run("Alice click 49", "Alice click 8", "Alice click 0");
		List<String> out = run("Alice click 0", "Alice click 0", "Alice click 0", "Alice: /has stats");
		assertNotPrinted(out, "SEVERE");
		assertPrinted(out, "你的积分不足!");
		// 900 left after the first purchase, minus 200 for the perk, plus the 100 prize of the
		// achievement it unlocks, minus the block's price, plus 100 coins bought with 10 karma.
		assertPrinted(out, "游戏币: " + (900 - 200 + 100 - Integer.parseInt(offer[offer.length - 1]) + 100));
		// Karma fell from 15 to 5; the later tries report too little karma.
		assertPrinted(out, "积分: 5");
		run("/has coins set Alice 10", "Alice close", "Alice use", "Alice click 0");
		// With 10 coins the 100-coin purchase is refused.
		assertPrinted(run("Alice click 8"), "[Alice] [躲猫猫] 你的游戏币不足!");
	}

	@Test
	void disguiseSelectorAndArrowTrails() throws IOException {
		write("arenas.yml", ARENA);
		// Alice already owns the selector perk and GOLD_BLOCK, which the selector lists in view
		// slot 8 after the eight arena disguises.
		write("players.yml", "Players:\n" + player(uuid("Alice"), "Perks: disguise_selector, Special-Blocks: GOLD_BLOCK:0"));
		start("LibsDisguises");
		run("tick 20", "login Alice", "Alice: /has join a", "Alice hold 0", "Alice use");
		assertPrinted(List.of(viewSlot("Alice", 8)), "GOLD_BLOCK");
		assertPrinted(run("Alice click 8"), "[Alice] [躲猫猫] 你选择了伪装 GOLD_BLOCK!");
		run("Alice hold 5", "Alice use");
		// The regex keeps the text inside the last quotes, the trail's name.
		String slot0 = viewSlot("Alice", 0), trail = slot0.replaceAll(".*\"(.*)\"", "$1");
		assertPrinted(List.of(slot0), "ENCHANTED_BOOK x1");
		assertPrinted(run("Alice click 0"), "你选择了尾迹 " + trail + "!");
		// An arrow shot after choosing shows the trail's effect within 10 ticks; slot 53 of the
		// trail view clears the choice.
		assertPrinted(run("Alice shoot", "tick 10"), "[Alice] (effect " + trail + ")");
		run("Alice close", "Alice use", "Alice click 53");
		assertNotPrinted(run("Alice shoot", "tick 10"), "(effect");
	}

	@Test
	void achievementsUnlockOnTheirExactThresholdAndTheGuiTurnsPages() throws IOException {
		StringBuilder wins = new StringBuilder("Enabled: true\nAchievements:\n  wins:\n");
		// Thirty wins achievements fill more than one 54-slot page of the list.
		for (int i = 1; i <= 30; i++) wins.append("    '" + i + "': {name: W" + i + ", description: d, prize-description: p, executed-command: []}\n");
		write("achievements.yml", wins.toString());
		write("arenas.yml", ARENA);
		start();
		run("tick 20", "login Alice op", "/has coins add Alice 1000", "Alice: /has join a", "Alice hold 1", "Alice use", "Alice click 5", "Alice click 13");
		// The perk bought through slots 5, 13, 19 and confirm 0 unlocks an achievement paying 100
		// coins.
		List<String> out = run("Alice click 19", "Alice click 0");
		assertPrinted(out, "[Alice] 成就解锁! 技能大师");
		assertPrinted(out, "[Alice] 奖励: 赚取 100 枚游戏币!");
		assertPrinted(out, "[Alice] (sound UI_TOAST_CHALLENGE_COMPLETE)");
		// Eight firework blasts follow an unlock within 60 ticks.
		assertEquals(8, run("tick 60").stream().filter(l -> l.equals("[Alice] (sound ENTITY_FIREWORK_ROCKET_BLAST)")).count());
		assertNotPrinted(run("Alice click 25", "Alice click 0"), "成就解锁");
		// 1000 minus 200 and 300 for two perks, plus the single 100 prize: the second purchase
		// unlocks nothing.
		assertPrinted(run("Alice: /has stats"), "游戏币: " + (1000 - 200 + 100 - 300));
		run("Alice close", "Alice hold 3", "Alice use");
		assertPrinted(run("show Alice"), "view: \"成就列表 (1/2)\" (54 slots)");
		run("Alice click 53");
		// Each achievement shows a lime dye when unlocked and a gray dye when not.
		assertPrinted(List.of(viewSlot("Alice", 2)), "LIME_DYE x1 \"技能大师 (已解锁)\"");
		assertPrinted(List.of(viewSlot("Alice", 3)), "GRAY_DYE x1 \"技能大师 (未解锁)\"");
		run("Alice click 9", "Alice close", "Alice: /has test");
		// The last page holds 18 slots, not 54.
		assertPrinted(run("Alice click 53", "show Alice"), "view: \"成就列表 (2/2)\" (18 slots)");
	}
}
