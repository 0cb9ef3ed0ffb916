/*
 * Holds one JDBC connection to a MySQL database and the name of the stats table the rest of the
 * plugin queries. The constructor builds the URL from host, port and database and connects at
 * once. connect opens the connection and makes sure the table exists with all its columns. Callers
 * go through getConnection, which reconnects when the connection is missing or no longer valid.
 */
package melvoria;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;

public class MySQL {

    public String tableName;
    private Connection connection = null;

    private final String url;
    private final String username;
    private final String password;

    public MySQL(String table, String host, String port, String database, String username, String password) {
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.username = username;
        this.password = password;
        this.tableName = table;

        connect();
    }

    public void connect() {

        try {
            connection = DriverManager.getConnection(this.url, this.username, this.password);
            setupTable();
        } catch (SQLException e) {
            // On failure the connection field keeps its previous value, which is null after a
            // failed first attempt, and the error is only logged.
            Bukkit.getConsoleSender().sendMessage("[躲猫猫] Failed to connect to mysql, please check if your mysql settings are correct in config.yml");
            e.printStackTrace();
        }

    }

    public Connection getConnection() {
        try {
            // isValid waits at most 3 seconds for its check.
            if (connection == null || !connection.isValid(3)) {
                Bukkit.getConsoleSender().sendMessage("[躲猫猫] Seems like the mysql connection was lost! attempting to reconnect");
                long startTime = System.currentTimeMillis();
                connect();
                Bukkit.getConsoleSender().sendMessage("[躲猫猫] Reconnected successfully, took " + (System.currentTimeMillis() - startTime) + "ms");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return connection;
    }

    public void setupTable() {
        try (Statement statement = getConnection().createStatement()) {
            statement.executeUpdate("create table if not exists " + tableName + " (player_name VARCHAR(20), player_uuid VARCHAR(60), hiders_killed int, seekers_killed int, wins int, coins int, karma int, games_played int, hider_chance int, play_time VARCHAR(30), exp int, modifier int, special_blocks VARCHAR(300), perks VARCHAR(100), trail int)");
            // older tables lack the trail column
            try (ResultSet trail = connection.getMetaData().getColumns(null, null, tableName, "trail")) {
                // An empty metadata result means no trail column, so ALTER TABLE adds it; a
                // freshly created table already has the column and is left unchanged.
                if (!trail.next()) {
                    statement.executeUpdate("ALTER TABLE " + tableName + " ADD COLUMN trail int");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
