package melvoria;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 42 (titles) and job 43 (general notifications and the update check for admins). */
class NotificationsTest extends PluginTest {

	void write(String name, String text) throws IOException {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	void arena() throws IOException {
		StringBuilder s = new StringBuilder("Arenas:\n  a:\n    enabled: true\n    startingAmountOfSeekers: 1\n    minHiders: 1\n    maxPlayers: 4\n"
				+ "    lobbyTime: 2\n    gameTime: 3\n    give_hider_items_after: 60\n    hiders_become_solid_after: 5\n    warn_about_time_every: 60\n    powerups_spawn_every: 120\n"
				+ "    disguises: [STONE:0]\n    Locations:\n");
		String[] keys = {"lobby", "hiders", "seekerswaiting", "seekersplaying"};
		for (int i = 0; i < 4; i++) s.append("      " + keys[i] + ": {world: world, x: " + 10 * i + ", y: 64, z: 0}\n");
		write("plugins/MelvoRia/arenas.yml", s.toString());
	}

	@Test
	void titlesOnJoinLeaveGameEndAndAchievement() throws IOException {
		arena();
		start();
		run("tick 20", "login Alice", "login Bob");
		assertPrinted(run("Alice: /has join a"), "[Alice] (title 欢迎来到躲猫猫! / )");
		assertPrinted(run("Alice: /has leave"), "[Alice] (title 你离开了游戏 / )");
		run("Alice: /has join a", "Bob: /has join a");
		List<String> out = run("tick 200");
		assertPrinted(out, "[Bob] (title 游戏结束! / )");
		assertPrinted(out, "[Bob] 成就解锁! 玩过的游戏");
		assertPrinted(out, "[Bob] (title 成就解锁! / )");
	}

	@Test
	void emptyTitleIsOff() throws IOException {
		arena();
		write("plugins/MelvoRia/messages.yml", "Titles:\n  Player-Join: ''\n");
		start();
		List<String> out = run("tick 20", "login Alice", "Alice: /has join a");
		assertPrinted(out, "你加入了房间 a!");
		assertNotPrinted(out, "(title");
	}

	void addresses(String notice, String version) throws IOException {
		write("notice.txt", notice);
		write("version.txt", version);
		write("plugins/MelvoRia/config.yml", "Check-For-General-Notifications: true\nGeneral-Notifications-URL: " + dir.resolve("notice.txt").toUri()
				+ "\nUpdate-Check-URL: " + dir.resolve("version.txt").toUri() + "\n");
	}

	@Test
	void adminsGetNoticeAndNewVersion() throws IOException {
		addresses("enabled-plugins: melvoria\n&c服务器公告 %plugin%\n", "2.0.0\n");
		start();
		assertPrinted(server.output(), "发现一个新版本! v2.0.0");
		List<String> out = run("login Admin op");
		assertPrinted(out, "[Admin] 服务器公告 MelvoRia");
		assertPrinted(out, "[Admin] [躲猫猫] 发现一个新版本!");
		assertNotPrinted(run("login Bob"), "[Bob]");
	}

	@Test
	void noticeForOtherPluginsAndSameVersionStaySilentTillANewVersionAppears() throws IOException {
		addresses("enabled-plugins: other\n&c服务器公告\n", "1.0.0\n");
		start();
		run("login Admin op");
		assertNotPrinted(server.output(), "服务器公告");
		assertNotPrinted(server.output(), "发现一个新版本");
		assertNotPrinted(server.output(), "无法检查更新");
		write("version.txt", "1.1.0\n");
		assertPrinted(run("quit Admin", "login Admin op"), "[Admin] [躲猫猫] 发现一个新版本! v1.1.0");
	}
}
