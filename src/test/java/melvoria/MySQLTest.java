/*
 * Runs the plug-in against a MariaDB database described by the mysql-config.yml test resource,
 * which each test copies into config.yml after dropping the table and its _away twin. The helpers
 * open a new JDBC connection per call to seed rows, read one column and count rows, so each check
 * sees only what the plug-in has committed. Tests cover adding a column to an older table, saving
 * on quit and loading on login, a load that fails, resets, and top signs reading leaders.
 */
package melvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** Job 35 against the MariaDB server that src/test/resources/mysql-config.yml names (.ci/run prepares it). */
class MySQLTest extends PluginTest {

	/**
	 * The MySQL section of the test config: host, port, database, username, password and table.
	 */
	Map<String, Object> mysql;
	String table;

	@BeforeEach
	@SuppressWarnings("unchecked")
	void configAndEmptyDatabase() throws Exception {
		String config;
		try (InputStream in = getClass().getResourceAsStream("/mysql-config.yml")) {
			config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		write("config.yml", config);
		// The same YAML text feeds config.yml and the test's own connection, so both reach one
		// database.
		mysql = (Map<String, Object>) new Yaml().<Map<String, Object>>load(config).get("MySQL");
		table = (String) mysql.get("table");
		// Every test starts with no table; the _away copy is dropped too in case a renaming test
		// stopped midway.
		sql("drop table if exists " + table, "drop table if exists " + table + "_away");
	}

	/**
	 * A new connection per call; callers close it with try-with-resources.
	 */
	Connection db() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://" + mysql.get("host") + ":" + mysql.get("port") + "/" + mysql.get("database"), (String) mysql.get("username"), (String) mysql.get("password"));
	}

	void sql(String... statements) throws SQLException {
		try (Connection c = db(); Statement s = c.createStatement()) {
			// Statements run in order on one connection; a failing one throws and the rest are
			// skipped.
			for (String st : statements) s.executeUpdate(st);
		}
	}

	/** The named column of the row of that player, or null when there is no row. */
	String column(String player, String column) throws SQLException {
		// The name is spliced into the SQL text, so it must hold no quote; only the first matching
		// row is read.
		try (Connection c = db(); ResultSet r = c.createStatement().executeQuery("select " + column + " from " + table + " where player_name = '" + player + "'")) {
			return r.next() ? r.getString(1) : null;
		}
	}

	int rows() throws SQLException {
		try (Connection c = db(); ResultSet r = c.createStatement().executeQuery("select count(*) from " + table)) {
			// count(*) always yields one row, so next() needs no check.
			r.next();
			return r.getInt(1);
		}
	}

	void insert(String name, int wins, int coins) throws SQLException {
		sql("insert into " + table + " (player_name, player_uuid, wins, coins, hider_chance, play_time, modifier) values ('" + name + "', '" + uuid(name) + "', " + wins + ", " + coins + ", 50, '0D-0H-0M-0S', 1)");
	}

	@Test
	void olderTableGetsTrailAndStatsAreSavedOnQuitAndLoadedOnLogin() throws Exception {
		// This schema lacks the trail column, which start() must add, as the metadata check below
		// confirms.
		sql("create table " + table + " (player_name VARCHAR(20), player_uuid VARCHAR(60), hiders_killed int, seekers_killed int, wins int, coins int, karma int, games_played int, hider_chance int, play_time VARCHAR(30), exp int, modifier int, special_blocks VARCHAR(300), perks VARCHAR(100))");
		start();
		assertPrinted(server.output(), "Connected successfully to the database!");
		try (Connection c = db()) {
			assertTrue(c.getMetaData().getColumns(null, null, table, "trail").next());
		}
		// Coins added while online reach the table only on quit.
		run("login Alice", "/has coins add Alice 50", "quit Alice");
		assertEquals("50", column("Alice", "coins"));
		List<String> out = run("login Alice", "Alice: /has stats");
		assertPrinted(out, "[Alice]  - 游戏币: 50");
		assertNotPrinted(server.output(), "SEVERE");
	}

	@Test
	void aLoadThatFailsLeavesTheStoredStats() throws Exception {
		start();
		insert("Bob", 4, 33);
		// With the table renamed away, the load on login fails; tick 2 lets that attempt run
		// before the table returns.
		sql("rename table " + table + " to " + table + "_away");
		run("login Bob", "tick 2");
		sql("rename table " + table + "_away to " + table);
		run("/has coins add Bob 5", "quit Bob");
		// The 5 coins added after the failed load were not written on quit, so the stored 33
		// survive.
		assertEquals("33", column("Bob", "coins"));
	}

	@Test
	void resetOfflineUnknownOnlineAndAll() throws Exception {
		start();
		insert("Bob", 4, 33);
		insert("Carol", 8, 5);
		assertPrinted(run("/has reset Carol"), "玩家Carol 的数据已被抹除");
		// Resetting an offline player deletes the row, so the column reads null.
		assertEquals(null, column("Carol", "wins"));
		assertPrinted(run("/has reset Nobody"), "找不到这个玩家!");
		assertPrinted(run("login Bob", "Bob: /has stats"), "[Bob]  - 游戏币: 33");
		// an online player's reset is kept when they leave
		run("/has reset Bob", "quit Bob");
		// Bob's stored 33 coins became 0 once he quit after the reset.
		assertEquals("0", column("Bob", "coins"));
		assertPrinted(run("/has reset all"), "所有玩家的统计信息已被重置!");
		// reset all leaves the table with no rows.
		assertEquals(0, rows());
	}

	@Test
	void topSignsReadTheLeadersFromTheTable() throws Exception {
		start();
		insert("Bob", 3, 0);
		insert("Carol", 8, 0);
		// Top signs ranked 2 and 1; tick 2 lets them update from the table, where Carol's 8 wins
		// beat Bob's 3.
		run("login Admin op", "Admin sign 11 64 10 NORTH [Has]|top|2|", "Admin sign 10 64 10 NORTH [Has]|top|1|", "tick 2");
		assertPrinted(run("block 10 64 10"), "Top #1 | Carol | (8)");
		assertPrinted(run("block 11 64 10"), "Top #2 | Bob | (3)");
	}
}
