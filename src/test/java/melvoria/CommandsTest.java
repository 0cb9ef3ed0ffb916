/*
 * Checks the help pages and what /has refuses: unknown subcommands, a missing permission (which
 * also prints the usage line), player commands sent from the console, and create with no
 * arguments. The "li" case shows that a shortened subcommand is accepted.
 */
package melvoria;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest {

	@Test
	void helpAdminHelpAndRejections() {
		start();
		assertPrinted(run("/has"), "/has Join -> 加入一个新游戏");
		assertPrinted(run("/melvoria admin"), "/has Create -> 创建一块新的游戏场地/房间");
		run("login Alice");
		assertPrinted(run("Alice: /has nosuch"), "未知命令! 输入 /has 查看帮助");
		List<String> out = run("Alice: /has create x 1 1 4");
		assertPrinted(out, "[Alice] [躲猫猫] 你没有权限这样做!");
		assertPrinted(out, "[Alice] /has [subcommand]");
		assertPrinted(run("/has join a"), "这个命令只能由玩家使用!");
		assertPrinted(run("Alice: /has li"), "房间列表");
		assertPrinted(run("login Bob op", "Bob: /has create"), "用法: /has create");
	}
}
