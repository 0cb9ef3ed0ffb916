/*
 * Starts and stops the plug-in on the test server that PluginTest provides. Enabling must log the
 * banner, log no SEVERE line and write each default YAML file into the plug-in folder. Stopping
 * while a game is running must return both checked players to the world spawn in survival mode
 * with full health.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartStopTest extends PluginTest {

	@Test
	void enableWritesDefaultFilesAndPrintsBanner() throws Exception {
		start();
		List<String> out = server.output();
		assertPrinted(out, "[躲猫猫] 已启用 (v1.0.0)");
		assertNotPrinted(out, "SEVERE");
		for (String name : new String[] {"config.yml", "messages.yml", "items.yml", "powerups.yml", "achievements.yml", "trails_blacklist.yml", "arenas.yml", "signs.yml", "players.yml", "ranks.yml"})
			assertTrue(Files.exists(dir.resolve("plugins/MelvoRia/" + name)), name);
	}

	@Test
	void disableRestoresPlayersAndSpectatorsStillInGames() throws IOException {
		game("");
		play();
		// Eve logs in and joins arena a only after game("") and play() have run, and ten ticks
		// pass before stop, so the game is still running when the plug-in is disabled.
		List<String> out = run("login Eve", "Eve: /has join a", "tick 10", "stop");
		assertPrinted(out, "[躲猫猫] 已禁用 (v1.0.0)");
		assertNotPrinted(out, "SEVERE");
		for (String name : new String[] {"Alice", "Eve"}) {
			Player player = server.player(name);
			assertEquals(new Location(player.getWorld(), 0.5, 64, 0.5), player.getLocation(), name);
			assertEquals("SURVIVAL", player.getGameMode().name(), name);
			assertEquals(20, player.getHealth(), name);
		}
	}
}
