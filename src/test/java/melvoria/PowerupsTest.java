/*
 * Tests each powerup alone in a running round: powerup() rewrites the bundled powerups.yml so only
 * the named one is enabled, adds one spawn point to the arena and starts play. Most tests then
 * wait for the spawn, move a player onto the point, pick the powerup up and use it, checking
 * messages, inventory, effects, blocks and health.
 */
package melvoria;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Powerups in a game (PluginTest.game: Dave seeks, Alice hides) with one spawn point at 12.5 65 0.5. */
class PowerupsTest extends PluginTest {

	/** Starts a game whose only powerup is the one named. */
	void powerup(String name) throws Exception {
		// Every enabled: true becomes false, then the named entry is set back to true; this needs
		// the key followed directly by an enabled line indented four spaces.
		write("powerups.yml", Files.readString(new File(PLUGIN, "powerups.yml").toPath()).replace("enabled: true", "enabled: false")
				.replace(name + ":\n    enabled: false", name + ":\n    enabled: true"));
		// The powerups section is appended beneath arena a, whose lines end the ARENA text.
		write("arenas.yml", ARENA + "    powerups:\n      '1': {world: world, x: 12.5, y: 65.0, z: 0.5}\n");
		game("");
		play();
	}

	@Test
	void coinsPowerupSpawnsAtItsPointAndOnlyHidersPickItUp() throws Exception {
		powerup("coins");
		// 205 ticks pass the 10 s spawn interval with its one-second warning; Dave, the seeker,
		// cannot take it, then Alice does.
		List<String> out = run("tick 205", "Dave goto 12.5 65 0.5", "Dave pickup", "Alice goto 12.5 65 0.5", "Alice pickup", "show Alice");
		assertPrinted(out, "[Dave] [躲猫猫] 小道具将在 1 秒后生成!");
		assertPrinted(out, "[Dave] [躲猫猫] 小道具已经生成!");
		assertNotPrinted(out, "Dave 捡起了一个小道具!");
		assertPrinted(out, "[Dave] [躲猫猫] Alice 捡起了一个小道具!");
		// Picking it up also slows Alice for 40 ticks.
		assertPrinted(out, "effects: SLOW 11 (40 ticks)");
		assertPrinted(out, "slot 0: EMERALD x1 \"[小道具] 游戏币\" lore: 右键随机获得一些游戏币");
		out = run("Alice hold 0", "Alice use");
		// The first line is the coins message; stripping every non-digit leaves the random amount.
		String coins = out.get(0).replaceAll("\\D", "");
		assertPrinted(out, "[Alice] [躲猫猫] 你获得了 " + coins + " 枚游戏币!");
		out = run("show Alice", "/has stats Alice");
		assertNotPrinted(out, "EMERALD");
		assertPrinted(out, "游戏币: " + coins);
	}

	@Test
	void deathroomIsBuiltOnlyIntoAirHurtsAndPullsSeekersAndIsRolledBack() throws Exception {
		powerup("deathroom");
		run("tick 205", "Alice goto 12.5 65 0.5", "Alice pickup", "tick 100", "Alice goto 35 64 40", "Alice hold 0");
		// One stone inside the cage's space makes the powerup refuse and keeps the BRICK item.
		List<String> out = run("login Owner op", "Owner place 35 77 40 STONE", "Alice use", "show Alice");
		assertPrinted(out, "[Alice] [躲猫猫] 这里没有足够的空间!");
		assertPrinted(out, "slot 0: BRICK x1");
		// With room clear, the cage around Dave has a glowstone floor at y 73 and brick walls and
		// roof; he is moved to 35 74 40 and loses 2 health.
		out = run("Owner break 35 77 40", "Alice use", "block 35 73 40", "block 35 77 40", "block 35 74 42", "show Dave");
		assertPrinted(out, "[Dave] [躲猫猫] Alice 对抓捕者使用了小道具! (死亡牢笼)");
		assertPrinted(out, "block world 35 73 40: GLOWSTONE");
		assertPrinted(out, "block world 35 77 40: BRICKS");
		assertPrinted(out, "block world 35 74 42: BRICKS");
		assertPrinted(out, "location: world 35.0 74.0 40.0");
		assertPrinted(out, "health: 18.0");
		// The cage stands for 99 ticks and is gone on the 100th, every placed block back to air.
		out = run("tick 99", "block 35 73 40", "tick 1", "block 35 73 40", "block 35 77 40");
		assertPrinted(out, "block world 35 73 40: GLOWSTONE");
		assertPrinted(out, "block world 35 73 40: AIR");
		assertPrinted(out, "block world 35 77 40: AIR");
		run("Alice goto 12.5 65 0.5", "Alice pickup", "Alice use");
		assertPrinted(run("block 12 74 0"), "block world 12 74 0: GLOWSTONE");
		// A cage still standing when the server stops is removed as well.
		assertPrinted(run("stop", "block 12 74 0"), "block world 12 74 0: AIR");
	}

	@Test
	void boomTntHurtsSeekersAndSparesHiders() throws Exception {
		powerup("boom");
		// Alice uses the TNT at 39 64 40, one block from Dave's spawn; within 40 ticks Dave dies
		// while Alice keeps full health and the item is used up.
		List<String> out = run("tick 205", "Alice goto 12.5 65 0.5", "Alice pickup", "tick 100", "Alice goto 39 64 40", "Alice hold 0", "Alice use", "tick 40");
		assertPrinted(out, "[Alice] [躲猫猫] Seeker Dave 死了!");
		out = run("show Alice");
		assertPrinted(out, "health: 20.0");
		assertNotPrinted(out, "slot 0:");
	}

	/**
	 * Each row gives the powerup, its item line after pickup, whose effects to show, and two
	 * expected effects; the timelord acts on Dave, the seeker, not on its user.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"boost|slot 0: BREWING_STAND x1 \"[小道具] 加速\"|Alice|SPEED 2 (300 ticks)|INCREASE_DAMAGE 1 (160 ticks)",
			"timelord|slot 0: CLOCK x1 \"[小道具] 时间之主\"|Dave|SLOW 2 (200 ticks)|BLINDNESS 1 (200 ticks)",
			"deathlord|slot 0: GOLDEN_SWORD x1 \"[小道具] 死神之剑\" lore: 一击就能击败抓捕者 enchants: 1|-||"})
	void boostTimelordAndDeathlord(String name, String item, String who, String effect, String effect2) throws Exception {
		powerup(name);
		assertPrinted(run("tick 205", "Alice goto 12.5 65 0.5", "Alice pickup", "show Alice"), item);
		// The deathlord row leaves its last columns empty, which arrive as null.
		if (effect == null) return; // the deathlord is a weapon: no right click
		List<String> out = run("Alice hold 0", "Alice use", "show " + who);
		assertPrinted(out, effect);
		assertPrinted(out, effect2);
	}
}
