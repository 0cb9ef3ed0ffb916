package melvoria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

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
		assertTrue(file("ranks.yml").contains("Ranks"));
	}

	@Test
	void disablePrintsBanner() {
		start();
		List<String> out = run("stop");
		assertPrinted(out, "[躲猫猫] 已禁用 (v1.0.0)");
	}
}
