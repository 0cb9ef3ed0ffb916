package melvoria;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PowerupsTest extends GameSetupTest {

	/** A running game whose only powerup is the one named; its players' lines. */
	List<String> game(String powerup) throws Exception {
		String yml = Files.readString(new File(PLUGIN, "powerups.yml").toPath()).replace("enabled: true", "enabled: false")
				.replace(powerup + ":\n    enabled: false", powerup + ":\n    enabled: true");
		Path file = dir.resolve("plugins/MelvoRia/powerups.yml");
		Files.createDirectories(file.getParent());
		Files.writeString(file, yml);
		return arena(true);
	}

	@Test
	void coinsPowerupSpawnsAtItsPointAndOnlyHidersPickItUp() throws Exception {
		List<String> out = game("coins");
		String s = seeker(out), h = hiders(out).get(0);
		out = run("tick 205", s + " goto 12.5 65 0.5", s + " pickup", h + " goto 12.5 65 0.5", h + " pickup", "show " + h);
		assertPrinted(out, "[" + s + "] [躲猫猫] 小道具已经生成!");
		assertNotPrinted(out, s + " 捡起了一个小道具!");
		assertPrinted(out, "[" + s + "] [躲猫猫] " + h + " 捡起了一个小道具!");
		assertPrinted(out, "effects: SLOW 11 (40 ticks)");
		assertPrinted(out, "slot 0: EMERALD x1 \"[小道具] 游戏币\" lore: 右键随机获得一些游戏币");
		out = run(h + " hold 0", h + " use");
		String coins = out.get(0).replaceAll("\\D", "");
		assertPrinted(out, "[" + h + "] [躲猫猫] 你获得了 " + coins + " 枚游戏币!");
		out = run("show " + h, "/has stats " + h);
		assertNotPrinted(out, "EMERALD");
		assertPrinted(out, "游戏币: " + coins);
	}

	@Test
	void deathroomIsBuiltOnlyIntoAirHurtsAndPullsSeekersAndIsRolledBack() throws Exception {
		List<String> out = game("deathroom");
		String s = seeker(out), h = hiders(out).get(0);
		run("tick 205", h + " goto 12.5 65 0.5", h + " pickup", "tick 100", h + " goto 25 64 0", h + " hold 0");
		out = run("Admin place 25 77 0 STONE", h + " use", "show " + h);
		assertPrinted(out, "[" + h + "] [躲猫猫] 这里没有足够的空间!");
		assertPrinted(out, "slot 0: BRICK x1");
		out = run("Admin break 25 77 0", h + " use", "block 25 73 0", "block 25 77 0", "block 25 74 2", "show " + s);
		assertPrinted(out, "[" + s + "] [躲猫猫] " + h + " 对抓捕者使用了小道具! (死亡牢笼)");
		assertPrinted(out, "block world 25 73 0: GLOWSTONE");
		assertPrinted(out, "block world 25 77 0: BRICKS");
		assertPrinted(out, "block world 25 74 2: BRICKS");
		assertPrinted(out, "location: world 25.0 74.0 0.0");
		assertPrinted(out, "health: 18.0");
		out = run("tick 99", "block 25 73 0", "tick 1", "block 25 73 0", "block 25 77 0");
		assertPrinted(out, "block world 25 73 0: GLOWSTONE");
		assertPrinted(out, "block world 25 73 0: AIR");
		assertPrinted(out, "block world 25 77 0: AIR");
		run(h + " goto 12.5 65 0.5", h + " pickup", h + " use");
		assertPrinted(run("block 12 74 0"), "block world 12 74 0: GLOWSTONE");
		assertPrinted(run("stop", "block 12 74 0"), "block world 12 74 0: AIR");
	}

	@Test
	void boomTntHurtsSeekersAndSparesHiders() throws Exception {
		List<String> out = game("boom");
		String s = seeker(out), h = hiders(out).get(0);
		out = run("tick 205", h + " goto 12.5 65 0.5", h + " pickup", "tick 100", h + " goto 29 64 0", h + " hold 0", h + " use", "tick 40");
		assertPrinted(out, "[" + h + "] [躲猫猫] Seeker " + s + " 死了!");
		out = run("show " + h);
		assertPrinted(out, "health: 20.0");
		assertNotPrinted(out, "slot 0:");
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"boost|slot 0: BREWING_STAND x1 \"[小道具] 加速\"|h|SPEED 2 (300 ticks)|INCREASE_DAMAGE 1 (160 ticks)",
			"timelord|slot 0: CLOCK x1 \"[小道具] 时间之主\"|s|SLOW 2 (200 ticks)|BLINDNESS 1 (200 ticks)",
			"deathlord|slot 0: GOLDEN_SWORD x1 \"[小道具] 死神之剑\" lore: 一击就能击败抓捕者 enchants: 1|-||"})
	void boostTimelordAndDeathlord(String powerup, String item, String who, String effect, String effect2) throws Exception {
		List<String> out = game(powerup);
		String s = seeker(out), h = hiders(out).get(0);
		assertPrinted(run("tick 205", h + " goto 12.5 65 0.5", h + " pickup", "show " + h), item);
		if (effect == null) return; // the deathlord is a weapon: no right click
		out = run(h + " hold 0", h + " use", "show " + (who.equals("h") ? h : s));
		assertPrinted(out, effect);
		assertPrinted(out, effect2);
	}
}
