/*
 * Builds a leaderboard of player names and win counts, read from the MySQL table when MySQL is
 * enabled and from players.yml otherwise. When a name has an entry in the plugin's in-memory
 * playerData, that entry's wins replace the stored count. The result is padded with zero-win
 * placeholder names up to the requested amount and sorted by wins, highest first. getPlayerData is
 * a lookup in the same map by player name.
 */
package melvoria;

import melvoria.managers.FilesManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MelvoRiaAPI {

    public static List<Map.Entry<String,Integer>> getTopPlayers(int amount) {

        MelvoRia plugin = MelvoRia.getInstance();

        HashMap<String, Integer> playerWins = new HashMap<>();

        if (Config.getInstance().mysql_enabled) {

            try (Statement statement = plugin.mysql.getConnection().createStatement()) {

                String query = "SELECT * FROM " + plugin.mysql.tableName + " ORDER BY wins DESC";
                ResultSet result = statement.executeQuery(query);

                int index = 0;
                // Only the first amount rows of the descending query are read; with amount 0 none
                // are.
                while (index < amount && result.next()) {
                    String name = result.getString("player_name");
                    playerWins.put(name, plugin.playerData.containsKey(name) ? plugin.playerData.get(name).wins : result.getInt("wins"));
                    index++;
                }

                result.close();

            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else {

            FileConfiguration config = FilesManager.getInstance().getConfig("players.yml");

            // Without a Players section no names are added and the list holds only placeholders.
            // This branch adds every stored player, so the list can hold more than amount entries.
            if (config.getConfigurationSection("Players") != null) {
                for (Iterator<String> it = config.getConfigurationSection("Players").getKeys(false).iterator(); it.hasNext();) {
                    String key = it.next();
                    String name = config.getString("Players." + key + ".Name");
                    playerWins.put(name, plugin.playerData.containsKey(name) ? plugin.playerData.get(name).wins : config.getInt("Players." + key + ".wins"));
                }
            }

        }

        // if amount of players is less than required, then fill with placeholder players
        if (playerWins.size() < amount) {
            // With 3 real players and amount 5, NO_PLAYER3 and NO_PLAYER4 are added with 0 wins;
            // the index in the name keeps the keys distinct.
            for (int i = playerWins.size(); i < amount; i++) playerWins.put("NO_PLAYER" + i, 0);
        }

        // sort wins descendingly
        List<Map.Entry<String, Integer>> sortedPlayers = new LinkedList<>(playerWins.entrySet());
        // Collections.sort is stable, so players with equal wins keep HashMap iteration order,
        // which is not insertion order.
        Collections.sort(sortedPlayers, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o2.getValue() - o1.getValue());
            }
        });

        return sortedPlayers;
    }

    public static PlayerData getPlayerData(Player player) {
        return MelvoRia.getInstance().playerData.get(player.getName());
    }
}
