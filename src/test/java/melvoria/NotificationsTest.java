/*
 * Checks the titles sent on join, leave, game end and achievement, that an empty title text turns
 * a title off, and the admin notices read from local files through file URLs. addresses() writes
 * those files and config.yml before start(); the notice is shown only when its first line names
 * this plug-in.
 */
package melvoria;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 42 (titles) and job 43 (general notifications and the update check for admins). */
class NotificationsTest extends PluginTest {

	@Test
	void titlesOnJoinLeaveGameEndAndAchievement() throws IOException {
		write("arenas.yml", ARENA);
		start();
		run("tick 20", "login Alice", "login Bob");
		assertPrinted(run("Alice: /has join a"), "[Alice] (title 欢迎来到躲猫猫! / )");
		assertPrinted(run("Alice: /has leave"), "[Alice] (title 你离开了游戏 / )");
		run("Alice: /has join a", "Bob: /has join a");
		// 905 ticks pass the 5 s lobby and the 40 s game (900 ticks in all), so the round ends and
		// Bob's first game unlocks an achievement.
		List<String> out = run("tick 905");
		assertPrinted(out, "[Bob] (title 游戏结束! / )");
		assertPrinted(out, "[Bob] 成就解锁! 玩过的游戏");
		assertPrinted(out, "[Bob] (title 成就解锁! / )");
	}

	@Test
	void emptyTitleIsOff() throws IOException {
		write("arenas.yml", ARENA);
		// An empty Player-Join title suppresses the title while the join message still appears.
		write("messages.yml", "Titles:\n  Player-Join: ''\n");
		start();
		List<String> out = run("tick 20", "login Alice", "Alice: /has join a");
		assertPrinted(out, "你加入了房间 a!");
		assertNotPrinted(out, "(title");
	}

	void addresses(String notice, String version) throws IOException {
		write("notice.txt", notice);
		write("version.txt", version);
		// file: URIs point the plug-in at the two files just written.
		write("config.yml", "Check-For-General-Notifications: true\nGeneral-Notifications-URL: " + dir.resolve("plugins/MelvoRia/notice.txt").toUri()
				+ "\nUpdate-Check-URL: " + dir.resolve("plugins/MelvoRia/version.txt").toUri() + "\n");
	}

	@Test
	void adminsGetNoticeAndNewVersion() throws IOException {
		// The first line names the plug-ins the notice is for; %plugin% is replaced with the
		// plug-in's name and &c does not appear in the printed line.
		addresses("enabled-plugins: melvoria\n&c服务器公告 %plugin%\n", "2.0.0\n");
		start();
		assertPrinted(server.output(), "发现一个新版本! v2.0.0");
		List<String> out = run("login Admin op");
		assertPrinted(out, "[Admin] 服务器公告 MelvoRia");
		assertPrinted(out, "[Admin] [躲猫猫] 发现一个新版本!");
		// Bob is no op, so nothing is sent to him.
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
		// The version is read again at the next admin login, so rewriting the file is enough.
		write("version.txt", "1.1.0\n");
		assertPrinted(run("quit Admin", "login Admin op"), "[Admin] [躲猫猫] 发现一个新版本! v1.1.0");
	}
}
