/*
 * Holds one player's saved state and persistent stats for an arena game, along with that player's
 * shop inventories and cooldowns. The constructor starts an asynchronous load, keyed by UUID or by
 * name, from a MySQL table or from players.yml. The load fills the stats, rank, trail, special
 * blocks and perks, then builds the per-player shop inventories from them. saveData snapshots the
 * live player when they enter an arena, and restoreData gives that state back and then calls
 * destroyData to clear the snapshot. saveStats writes the stats back to the same store, but only
 * after saveData has run and only if the load did not fail. Coins go through the economy hook when
 * one is present and through a local field otherwise.
 */
package melvoria;

import melvoria.managers.FilesManager;
import melvoria.utils.FlexibleSmartInventory;
import melvoria.utils.ItemStackBuilder;
import com.cryptomorin.xseries.XMaterial;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerData {

    /**
     * Set to true only by saveData and never reset in this class; saveStats writes nothing while
     * it is false.
     */
    public boolean played;
    /**
     * Set when the stats query fails: the defaults are then played with but never saved over the
     * stored row.
     */
    boolean loadFailed;
    /**
     * Snapshot fields from here down to scoreboard are filled by saveData, used by restoreData and
     * nulled or zeroed by destroyData.
     */
    public Location location;
    public GameMode gameMode;
    public boolean flying;
    public Collection<PotionEffect> effects;
    public Arena arena;

    public int hidersKilled;
    public int seekersKilled;
    public int wins;
    public int karma;
    public int gamesPlayed;
    /**
     * Percentage shown with a % sign in getStats; new or reset players start at
     * Config.StartingHiderChance.
     */
    public int hiderChance;
    /**
     * Defaults to 1 for new and reset players, and is shown in getStats as its raw number.
     */
    public int modifier;
    public int playerExp;

    /**
     * Highest entry of Rank.ranks whose requiredExp is at most playerExp, picked by the loops in
     * loadStats; new and reset players get the first entry.
     */
    public Rank rank;

    double health;
    int food;
    int level;
    float exp;

    /**
     * Inventory contents and armor arrays taken from the player by saveData and handed back
     * unchanged by restoreData.
     */
    ItemStack inventory[];
    ItemStack armor[];

    Scoreboard scoreboard;

    /**
     * Owned blocks rebuilt from the stored "TYPE:data" string; loadSpecialBlocksShop leaves any
     * block found here out of the shop.
     */
    public ArrayList<ItemStack> specialBlocks = new ArrayList<>();
    public ArrayList<Perk> perks = new ArrayList<>();
    
    /**
     * Play time, stored and parsed back in the form "1D-2H-3M-4S".
     */
    int seconds, minutes, hours, days;
    
    /**
     * Built separately for each player by loadSpecialBlocksShop and loadPerksShop, so each shows
     * that player's owned items; reset builds them again.
     */
    public Inventory specialBlocksShop, hiderPerksShop, seekerPerksShop;

    /**
     * Resolved from a trailsInventory slot by matching the item's uncolored display name to an
     * Effect constant; saved back as that slot number, or -1.
     */
    public Effect selectedTrail;

    // Current game stats.
    public int currentGameCoins = 0;
    /**
     * These per-game counters are not part of what saveStats writes.
     */
    public int currentGameExp = 0;
    public int currentGameFireworks = 0;
    public ArrayList<String> votes = new ArrayList<>();

    /**
     * Used only when MelvoRia's econ is null; otherwise all coin methods go to the economy
     * balance.
     */
    private int coins;
    
    /**
     * Maps a cooldown key to the absolute System.currentTimeMillis() moment at which it ends.
     */
    private final HashMap<String, Long> cooldowns = new HashMap<String, Long>();

    public FlexibleSmartInventory achievements;

    /**
     * loadStats only schedules an asynchronous task, so the stats, rank and shops are still zero
     * or null when the constructor returns and are filled later on another thread.
     */
    public PlayerData(Player player) {
        loadStats(player);
    }

    /**
     * Saves all the information that the player needs
     */
    public void saveData(Player player, Arena arena) {
        // The location is kept so that restoreData can teleport back here when no global lobby is
        // used.
        this.location = player.getLocation();
        this.health = player.getHealth();
        this.food = player.getFoodLevel();
        this.level = player.getLevel();
        this.exp = player.getExp();
        this.gameMode = player.getGameMode();
        this.flying = player.isFlying();
        this.effects = player.getActivePotionEffects();
        this.inventory = player.getInventory().getContents();
        this.armor = player.getInventory().getArmorContents();
        this.arena = arena;
        this.scoreboard = player.getScoreboard();
        // Marks the data as played, which is what allows saveStats to write.
        this.played = true;
    }

    /**
     * Gives back all the information that the player had when he joined
     */
    public void restoreData(Player player) {
        // Goes to the global lobby only when the config asks for it and a lobby is set; otherwise
        // goes back to the location saved by saveData.
        player.teleport(Config.getInstance().TeleportToGlobalLobbyOnLeave && MelvoRia.getInstance().globalLobby != null ? MelvoRia.getInstance().globalLobby : location);
        // Clamps the saved health to the current maximum, because Bukkit's setHealth rejects
        // values above it; for example, a saved 20 with a max of 10 restores 10.
        player.setHealth(health > player.getMaxHealth() ? player.getMaxHealth() : health);
        player.setFoodLevel(food);
        player.setLevel(level);
        player.setExp(exp);
        player.setGameMode(gameMode);
        // Flight is only switched on here; a player who was not flying keeps whatever allow-flight
        // state the game left.
        if (flying) {
            player.setAllowFlight(true);
            player.setFlying(true);
        }

        // Removes every effect gained during play first, so that the player ends with just the
        // snapshot's effects.
        for (PotionEffect effect : player.getActivePotionEffects())
            player.removePotionEffect(effect.getType());
        player.addPotionEffects(effects);

        player.getInventory().setContents(inventory);
        player.getInventory().setArmorContents(armor);
        player.setScoreboard(scoreboard);

        // Clears the snapshot once it has been applied; played and the stats are kept.
        destroyData();
    }

    /**
     * Erase all the information of the player just left
     */
    public void destroyData() {
        // Only the snapshot is cleared; played, the stats, perks and cooldowns stay as they are.
        arena = null;
        location = null;
        health = 0;
        food = 0;
        level = 0;
        exp = 0;
        gameMode = null;
        effects = null;
        inventory = null;
        armor = null;
        scoreboard = null;
    }

    /**
     * Loads the player's stats
     */
    public void loadStats(Player player) {
        // The key is computed on the calling thread before the task starts; useUUID also selects
        // the matching column or YAML path below.
        String key = Config.getInstance().useUUID ? player.getUniqueId().toString() : player.getName();
        new BukkitRunnable() {
            // Stays false unless a stored row or YAML section was read; it decides whether the
            // defaults below are applied.
            boolean statsExists = false;

            @Override
            public void run() {
                if (Config.getInstance().mysql_enabled) {
                    // Table and column names come from config and are joined into the query; only
                    // the key is bound as a parameter.
                    try (PreparedStatement statement = MelvoRia.getInstance().mysql.getConnection().prepareStatement("select * from " + MelvoRia.getInstance().mysql.tableName + " where " + (Config.getInstance().useUUID ? "player_uuid" : "player_name") + " = ?;")) {
                        statement.setString(1, key);
                        ResultSet result = statement.executeQuery();
                        // Only the first matching row is read; with no row, statsExists stays
                        // false and the defaults apply.
                        if (result.next()) {
                            // Player stats.
                            hidersKilled = result.getInt("hiders_killed");
                            seekersKilled = result.getInt("seekers_killed");
                            wins = result.getInt("wins");
                            coins = result.getInt("coins");
                            karma = result.getInt("karma");
                            gamesPlayed = result.getInt("games_played");
                            hiderChance = result.getInt("hider_chance");
                            String time = result.getString("play_time");
                            // Splits play_time on '-' and strips the unit letters; for example,
                            // "2D-5H-30M-10S" gives days 2, hours 5, minutes 30 and seconds 10. A
                            // differently shaped value throws a runtime exception that the
                            // SQLException handler does not catch.
                            days = Integer.parseInt(time.split("-")[0].replace("D", ""));
                            hours = Integer.parseInt(time.split("-")[1].replace("H", ""));
                            minutes = Integer.parseInt(time.split("-")[2].replace("M", ""));
                            seconds = Integer.parseInt(time.split("-")[3].replace("S", ""));
                            playerExp = result.getInt("exp");
                            modifier = result.getInt("modifier");

                            // Read the rank.
                            for (Rank rank : Rank.ranks) {
                                if (playerExp >= rank.requiredExp)
                                    PlayerData.this.rank = rank;
                                else
                                    break;
                            }

                            // Check if there is a selected trail.
                            try {
                                // Any exception from resolving the trail, such as an unknown
                                // Effect name, is ignored here and leaves selectedTrail null.
                                loadSelectedTrail(result.getInt("trail"));
                            } catch (Exception ex) {
                            }

                            statsExists = true;

                            // Special blocks.
                            readSpecialBlocksString(result.getString("special_blocks"));
                            // Built only after specialBlocks is filled, since the shop leaves
                            // owned blocks out.
                            loadSpecialBlocksShop();

                            // Perks.
                            loadPerks(result.getString("perks"));
                            // Built only after the perks are loaded, since each slot shows the
                            // purchased item when the player owns the perk.
                            loadPerksShop();
                        }

                        // The ResultSet is closed here, while the statement is closed by the
                        // try-with-resources.
                        result.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        // Blocks every later saveStats call for this object; because statsExists
                        // is still false, the defaults below are also applied for play.
                        loadFailed = true;
                    }
                } else {
                    FileConfiguration config = FilesManager.getInstance().getConfig("players.yml");

                    // Reached when MySQL is disabled: each stat is read from the Players.<key>
                    // section of players.yml.
                    if (config.contains("Players." + key)) {
                        hidersKilled = config.getInt("Players." + key + ".hidersKilled");
                        seekersKilled = config.getInt("Players." + key + ".seekersKilled");
                        wins = config.getInt("Players." + key + ".wins");
                        coins = config.getInt("Players." + key + ".coins");
                        karma = config.getInt("Players." + key + ".karma");
                        gamesPlayed = config.getInt("Players." + key + ".gamesPlayed");
                        hiderChance = config.getInt("Players." + key + ".hiderChance");
                        String time = config.getString("Players." + key + ".playTime");
                        // Same "xD-xH-xM-xS" parsing as the MySQL branch.
                        days = Integer.valueOf(time.split("-")[0].replace("D", ""));
                        hours = Integer.valueOf(time.split("-")[1].replace("H", ""));
                        minutes = Integer.valueOf(time.split("-")[2].replace("M", ""));
                        seconds = Integer.valueOf(time.split("-")[3].replace("S", ""));
                        playerExp = config.getInt("Players." + key + ".Exp");
                        modifier = config.getInt("Players." + key + ".Modifier");

                        // Read the rank.
                        for (Rank rank : Rank.ranks) {
                            if (playerExp >= rank.requiredExp)
                                PlayerData.this.rank = rank;
                            else
                                break;
                        }

                        // Check if there is a selected trail.
                        if (config.contains("Players." + key + ".trail"))
                            loadSelectedTrail(config.getInt("Players." + key + ".trail"));

                        // Special blocks.
                        readSpecialBlocksString(config.getString("Players." + key + ".Special-Blocks"));
                        loadSpecialBlocksShop();
                        // Perks.
                        loadPerks(config.getString("Players." + key + ".Perks"));
                        loadPerksShop();

                        // Set last in this branch, after blocks, perks and shops are loaded.
                        statsExists = true;
                    }
                }

                // If player play for the first time in this server, set their stats to the default value.
                if (!statsExists) {
                    // Reached for a player with no stored data, and also after a MySQL failure.
                    hidersKilled = 0;
                    seekersKilled = 0;
                    wins = 0;
                    coins = 0;
                    karma = 0;
                    gamesPlayed = 0;
                    hiderChance = Config.getInstance().StartingHiderChance;
                    seconds = 0;
                    minutes = 0;
                    hours = 0;
                    days = 0;
                    playerExp = 0;
                    // The default modifier is 1, not 0, and reset uses the same value.
                    modifier = 1;
                    loadSpecialBlocksShop();
                    loadPerksShop();
                    // New players get the first rank in the list directly, without the exp loop.
                    rank = Rank.ranks.get(0);
                }
            }
        }.runTaskAsynchronously(MelvoRia.getInstance());
    }

    /**
     * Saves all the stats of a player
     */
    public void saveStats(Player player, boolean async) {
        // Skips saving when saveData has never run, and also when the load failed, so the defaults
        // never overwrite stored data.
        if (!played || loadFailed)
            return;

        // The async path returns at once and writes on a scheduler thread; the other path writes
        // on the caller's thread before returning.
        if (async) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (Config.getInstance().mysql_enabled)
                        saveStatsIntoMySQL(player);
                    else
                        saveStatsToFile(player);
                }
            }.runTaskAsynchronously(MelvoRia.getInstance());
        } else {
            if (Config.getInstance().mysql_enabled)
                saveStatsIntoMySQL(player);
            else
                saveStatsToFile(player);
        }
    }

    /**
     * Looks the key up first, then updates the row if it exists or inserts a new one.
     */
    private void saveStatsIntoMySQL(Player player) {
        String key = Config.getInstance().useUUID ? player.getUniqueId().toString() : player.getName();
        try (PreparedStatement statement = MelvoRia.getInstance().mysql.getConnection().prepareStatement("select * from " + MelvoRia.getInstance().mysql.tableName + " where " + (Config.getInstance().useUUID ? "player_uuid" : "player_name") + " = ?")) {
            statement.setString(1, key);
            ResultSet result = statement.executeQuery();
            if (result.next()) {
                // Every stat except the key is concatenated into the SQL text; play_time,
                // special_blocks and perks are quoted strings, and trail is -1 when there is none.
                try (PreparedStatement mysqlUpdate = MelvoRia.getInstance().mysql.getConnection()
                        .prepareStatement("update " + MelvoRia.getInstance().mysql.tableName + " set " +
                                "hiders_killed=" + hidersKilled + ", " +
                                "seekers_killed=" + seekersKilled + ", " +
                                "wins=" + wins + ", " +
                                "coins=" + coins + ", " +
                                "karma=" + karma + ", " +
                                "games_played=" + gamesPlayed + ", " +
                                "hider_chance=" + hiderChance + ", " +
                                "play_time='" + getPlayTime(player) + "', " +
                                "exp=" + playerExp + ", " +
                                "modifier=" + modifier + ", " +
                                "special_blocks='" + getSpecialBlocksString() + "', " +
                                "perks='" + getPerksString() + "', " +
                                "trail=" + getSelectedTrailSlot(player) +
                                " where " + (Config.getInstance().useUUID ? "player_uuid" : "player_name") + " = ?;")) {
                    // Binds the key into the where clause, using the same column that the select
                    // matched on.
                    mysqlUpdate.setString(1, key);
                    mysqlUpdate.executeUpdate();
                }
            } else {
                try (PreparedStatement mysqlInsert = MelvoRia.getInstance().mysql.getConnection()
                        .prepareStatement("insert into " + MelvoRia.getInstance().mysql.tableName + " (player_name, player_uuid, hiders_killed, seekers_killed, wins, coins, karma, games_played, hider_chance, play_time, exp, modifier, special_blocks, perks, trail) " +
                        "values (?, ?, " + hidersKilled + ", " + seekersKilled + ", " + wins + ", " + coins + ", " + karma + ", " + gamesPlayed + ", " + hiderChance + ", '" + getPlayTime(player) + "', " + playerExp + ", " + modifier + ", '" + getSpecialBlocksString() + "', '" + getPerksString() + "', " + getSelectedTrailSlot(player) + ")")) {
                    // The insert fills both name and UUID whatever useUUID is set to, so the row
                    // can later be found by either column.
                    mysqlInsert.setString(1, player.getName());
                    mysqlInsert.setString(2, String.valueOf(player.getUniqueId()));
                    mysqlInsert.executeUpdate();
                }
            }
        } catch (SQLException e) {
            // Failures are only printed; nothing is retried.
            e.printStackTrace();
        }
    }

    private void saveStatsToFile(Player player) {
        String key = Config.getInstance().useUUID ? player.getUniqueId().toString() : player.getName();
        FileConfiguration config = FilesManager.getInstance().getConfig("players.yml");

        // Name is written to the file but is not read back by loadStats.
        config.set("Players." + key + ".Name", player.getName());
        config.set("Players." + key + ".hidersKilled", hidersKilled);
        config.set("Players." + key + ".seekersKilled", seekersKilled);
        config.set("Players." + key + ".wins", wins);
        config.set("Players." + key + ".coins", coins);
        config.set("Players." + key + ".karma", karma);
        config.set("Players." + key + ".gamesPlayed", gamesPlayed);
        config.set("Players." + key + ".hiderChance", hiderChance);
        config.set("Players." + key + ".playTime", getPlayTime(player));
        config.set("Players." + key + ".Exp", playerExp);
        config.set("Players." + key + ".Modifier", modifier);
        config.set("Players." + key + ".Special-Blocks", getSpecialBlocksString());
        config.set("Players." + key + ".Perks", getPerksString());
        config.set("Players." + key + ".trail", getSelectedTrailSlot(player));

        // Writes the whole players.yml file on every save of any player.
        FilesManager.getInstance().saveConfig("players.yml");
    }

    /**
     * Gets the playTime in the following scheme: days-hours-minutes-seconds
     * 1D-1H-1M-1S for one day, one hour, one minute and one second
     */
    public String getPlayTime(Player player) {
        // Produces exactly the form that loadStats splits on '-' when reading the data back.
        return days + "D-" + hours + "H-" + minutes + "M-" + seconds + "S";
    }

    /**
     * Sets the selected trail of the player.
     */
    private void loadSelectedTrail(int slot) {
        // The range check also rejects the -1 that getSelectedTrailSlot saves when there is no
        // trail, so selectedTrail stays null.
        if (MelvoRia.getInstance().trailsInventory != null && slot >= 0 && slot < MelvoRia.getInstance().trailsInventory.getSize()) {
            ItemStack item = MelvoRia.getInstance().trailsInventory.getItem(slot);
            // Air and empty slots are skipped; otherwise the display name, with color codes
            // removed, must be an exact Effect constant name, or valueOf throws
            // IllegalArgumentException.
            if (item != null && !item.getType().equals(Material.AIR))
                selectedTrail = Effect.valueOf(ChatColor.stripColor(item.getItemMeta().getDisplayName()));
        }
    }

    /**
     * Gets the player's selected trail slot from the trails inventory.
     */
    private int getSelectedTrailSlot(Player player) {
        // With no trail, or without the melvoria.trails permission, -1 is saved, so the selection
        // is lost at the next load.
        if (selectedTrail == null || !player.hasPermission("melvoria.trails"))
            return -1;

        // Returns the first slot whose uncolored display name equals the effect's name, the
        // reverse of loadSelectedTrail; empty slots are skipped.
        for (int i = 0; i < MelvoRia.getInstance().trailsInventory.getSize(); i++) {
            if (MelvoRia.getInstance().trailsInventory.getItem(i) == null)
                continue;

            if (ChatColor.stripColor(MelvoRia.getInstance().trailsInventory.getItem(i).getItemMeta().getDisplayName()).equals(selectedTrail.name()))
                return i;
        }

        return -1;
    }

    /**
     * Get the player stats
     */
    public ArrayList<String> getStats(Player player) {
        // Coins go through getCoins, so the economy balance is shown when one is hooked; rank must
        // already be loaded or rank.name fails.
        ArrayList<String> stats = new ArrayList<>();

        stats.add(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "---------" + ChatColor.GOLD + " " + player.getName() + " " + ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "---------");
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "击败躲藏着" + ChatColor.GOLD + ": " + ChatColor.GREEN + hidersKilled);
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "击败抓捕者" + ChatColor.GOLD + ": " + ChatColor.GREEN + seekersKilled);
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "获胜场次" + ChatColor.GOLD + ": " + ChatColor.GREEN + wins);
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "游戏币" + ChatColor.GOLD + ": " + ChatColor.GREEN + getCoins(player));
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "积分" + ChatColor.GOLD + ": " + ChatColor.GREEN + karma);
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "游戏场次" + ChatColor.GOLD + ": " + ChatColor.GREEN + gamesPlayed);
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "躲藏者概率" + ChatColor.GOLD + ": " + ChatColor.GREEN + hiderChance + "%");
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "游戏时长" + ChatColor.GOLD + ": " + ChatColor.GREEN + days + "天" + ChatColor.GOLD + "-" + ChatColor.GREEN + hours + "小时 " + ChatColor.GOLD + "-" + ChatColor.GREEN + minutes + "分钟" + ChatColor.GOLD + "-" + ChatColor.GREEN + seconds + "秒");
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "等级" + ChatColor.GOLD + ": " + ChatColor.GREEN + rank.name);
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "经验" + ChatColor.GOLD + ": " + ChatColor.GREEN + playerExp);
        // Exp still needed for the next rank; for example, next requiredExp 500 with playerExp 250
        // shows 250, and the last rank shows 0.
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "升级所需经验" + ChatColor.GOLD + ": " + ChatColor.GREEN + (rank.nextRank != null ? rank.nextRank.requiredExp - playerExp : 0));
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "称号" + ChatColor.GOLD + ": " + ChatColor.GREEN + modifier);
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "技能" + ChatColor.GOLD + ": " + ChatColor.GREEN + perks.size());
        stats.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "特殊方块" + ChatColor.GOLD + ": " + ChatColor.GREEN + specialBlocks.size());
        stats.add(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "---------------------------");

        return stats;
    }

    /**
     * Joins the blocks as "TYPE:durability" with ", " between entries, for example "STONE:0,
     * DIRT:1"; an empty list gives an empty string.
     */
    protected String getSpecialBlocksString() {
        if (specialBlocks.isEmpty())
            return "";

        String blocks = specialBlocks.get(0).getType().name() + ":" + specialBlocks.get(0).getDurability();
        for (int i = 1; i < specialBlocks.size(); i++)
            blocks += ", " + specialBlocks.get(i).getType().name() + ":" + specialBlocks.get(i).getDurability();
        return blocks;
    }

    /**
     * Joins perk names with ", "; loadPerks splits on the same separator and matches them ignoring
     * case.
     */
    protected String getPerksString() {
        if (perks.isEmpty())
            return "";

        String all = perks.get(0).name;
        for (int i = 1; i < perks.size(); i++)
            all += ", " + perks.get(i).name;
        return all;
    }

    /**
     * A null or empty string adds nothing; a single entry has no ", " and is parsed whole.
     */
    protected void readSpecialBlocksString(String string) {
        if (string != null && !string.isEmpty()) {
            if (string.contains(", ")) {
                String[] parts = string.split(", ");
                for (int i = 0; i < parts.length; i++) {
                    // matchXMaterial returns an Optional, and get() throws when no material
                    // matches a token; each block is renamed to the shared special-block name
                    // before it is stored.
                    ItemStack newBlock = XMaterial.matchXMaterial(parts[i]).get().parseItem();
                    specialBlocks.add(new ItemStackBuilder(newBlock).setName(ChatColor.GOLD + "特殊方块").build());
                }
            } else {
                ItemStack newBlock = XMaterial.matchXMaterial(string).get().parseItem();
                specialBlocks.add(new ItemStackBuilder(newBlock).setName(ChatColor.GOLD + "特殊方块").build());
            }
        }
    }

    protected void loadSpecialBlocksShop() {
        // The 54-slot inventory has six rows: the loops lock the top row (0-8), the bottom row
        // (45-53), the left column (9, 18, 27, 36) and the right column (17, 26, 35, 44), leaving
        // slots 10-16, 19-25, 28-34 and 37-43 free.
        specialBlocksShop = Bukkit.createInventory(null, 54, MelvoRia.getInstance().customization.inventories.get("Special-Blocks"));
        for (int i = 0; i < 9; i++)
            specialBlocksShop.setItem(i, MelvoRia.getInstance().locked);
        for (int i = 45; i < 54; i++)
            specialBlocksShop.setItem(i, MelvoRia.getInstance().locked);
        for (int i = 9; i < 45; i += 9)
            specialBlocksShop.setItem(i, MelvoRia.getInstance().locked);
        for (int i = 17; i < 53; i += 9)
            specialBlocksShop.setItem(i, MelvoRia.getInstance().locked);

        // The Back button replaces the locked item in the middle of the bottom row.
        specialBlocksShop.setItem(49, Customization.getInstance().items.get("Back"));

        Iterator<ItemStack> iterator = Config.getInstance().shopSpecial.keySet().iterator();
        while (iterator.hasNext()) {
            ItemStack item = iterator.next();
            // Ownership is checked with ItemStack equality, so a config item counts as owned only
            // if it matches an owned block in type, data and meta.
            if (!specialBlocks.contains(item)) {
                int price = Config.getInstance().shopSpecial.get(item);
                // The lore goes on a clone, so the key item in Config.shopSpecial keeps no price
                // line.
                ItemStackBuilder itemBuilder = new ItemStackBuilder(item.clone());
                itemBuilder.addLore(ChatColor.GOLD + "价格: " + ChatColor.YELLOW + price);
                // addItem fills the first empty slot, which is always one of the 28 inner slots;
                // items beyond those are returned by addItem and not kept.
                specialBlocksShop.addItem(itemBuilder.build());
            }
        }
    }

    /**
     * Each name is matched to the first Perk whose name is equal ignoring case; unknown names are
     * skipped, and a repeated name is added again.
     */
    protected void loadPerks(String string) {
        if (string != null && !string.isEmpty()) {
            if (string.contains(", ")) {
                String[] parts = string.split(", ");
                for (int i = 0; i < parts.length; i++) {
                    String perkName = parts[i];
                    for (Perk perk : Perk.values()) {
                        if (perk.name.equalsIgnoreCase(perkName)) {
                            perks.add(perk);
                            break;
                        }
                    }
                }
            } else {
                for (Perk perk : Perk.values()) {
                    if (perk.name.equalsIgnoreCase(string)) {
                        perks.add(perk);
                        break;
                    }
                }
            }
        }
    }

    protected void loadPerksShop() {
        // Both 45-slot perk shops start fully locked, then the Back button and the perk slots are
        // written over them.
        hiderPerksShop = Bukkit.createInventory(null, 45, MelvoRia.getInstance().customization.inventories.get("Perks"));
        seekerPerksShop = Bukkit.createInventory(null, 45, MelvoRia.getInstance().customization.inventories.get("Perks"));
        for (int i = 0; i < 45; i++) {
            hiderPerksShop.setItem(i, MelvoRia.getInstance().locked);
            seekerPerksShop.setItem(i, MelvoRia.getInstance().locked);
        }

        hiderPerksShop.setItem(40, Customization.getInstance().items.get("Back"));
        seekerPerksShop.setItem(40, Customization.getInstance().items.get("Back"));

        // Each perk slot shows the purchased item if hasPerk is true, else the unpurchased item if
        // the perk is enabled, else the disabled item; since hasPerk needs enabled, an owned but
        // disabled perk shows as disabled.
        hiderPerksShop.setItem(19, hasPerk(Perk.DisguiseSelector) ? Perk.DisguiseSelector.purchased : Perk.DisguiseSelector.enabled ? Perk.DisguiseSelector.unpurchased : Perk.DisguiseSelector.disabled);
        hiderPerksShop.setItem(22, hasPerk(Perk.DisguiseChanger) ? Perk.DisguiseChanger.purchased : Perk.DisguiseChanger.enabled ? Perk.DisguiseChanger.unpurchased : Perk.DisguiseChanger.disabled);
        hiderPerksShop.setItem(25, hasPerk(Perk.InstaSolid) ? Perk.InstaSolid.purchased : Perk.InstaSolid.enabled ? Perk.InstaSolid.unpurchased : Perk.InstaSolid.disabled);

        // With a disguise manager, the three seeker perks fill slots 19, 22 and 25; without one,
        // DisguisesDetector is left out and slot 22 stays locked.
        if (MelvoRia.getInstance().disguiseManager != null) {
            seekerPerksShop.setItem(19, hasPerk(Perk.DisguisesDetector) ? Perk.DisguisesDetector.purchased : Perk.DisguisesDetector.enabled ? Perk.DisguisesDetector.unpurchased : Perk.DisguisesDetector.disabled);
            seekerPerksShop.setItem(22, hasPerk(Perk.SeekerSpeed) ? Perk.SeekerSpeed.purchased : Perk.SeekerSpeed.enabled ? Perk.SeekerSpeed.unpurchased : Perk.SeekerSpeed.disabled);
            seekerPerksShop.setItem(25, hasPerk(Perk.ThrowableTNT) ? Perk.ThrowableTNT.purchased : Perk.ThrowableTNT.enabled ? Perk.ThrowableTNT.unpurchased : Perk.ThrowableTNT.disabled);
        } else {
            seekerPerksShop.setItem(19, hasPerk(Perk.SeekerSpeed) ? Perk.SeekerSpeed.purchased : Perk.SeekerSpeed.enabled ? Perk.SeekerSpeed.unpurchased : Perk.SeekerSpeed.disabled);
            seekerPerksShop.setItem(25, hasPerk(Perk.ThrowableTNT) ? Perk.ThrowableTNT.purchased : Perk.ThrowableTNT.enabled ? Perk.ThrowableTNT.unpurchased : Perk.ThrowableTNT.disabled);
        }
    }

    /**
     * Check if a player has a specific amount of coins
     */
    public boolean hasCoins(Player player, int amount) {
        // With an economy present, the balance is truncated to an int before the comparison.
        if (getCoins(player) >= amount)
            return true;
        else
            return false;
    }

    /**
     * Add a specific amount of coins to the player coins
     */
    public void addCoins(Player player, int amount) {
        // Deposits go through the economy by player name when one is hooked; otherwise the local
        // counter changes and is written at the next saveStats.
        if (MelvoRia.getInstance().econ != null)
            MelvoRia.getInstance().econ.depositPlayer(player.getName(), amount);
        else
            coins += amount;
    }

    /**
     * Remove a specific amount of coins from the player coins
     */
    public void removeCoins(Player player, int amount) {
        // With no economy, nothing stops the local coins from going below zero.
        if (MelvoRia.getInstance().econ != null)
            MelvoRia.getInstance().econ.withdrawPlayer(player.getName(), amount);
        else
            coins -= amount;
    }

    /**
     * Set the player coins to the following value
     */
    public void setCoins(Player player, int coins) {
        if (MelvoRia.getInstance().econ != null) {
            // Moves only the difference; for example, a balance of 30 set to 50 deposits 20, set
            // to 10 withdraws 20, and an equal value withdraws 0.
            int difference = coins - getCoins(player);
            if (difference > 0)
                MelvoRia.getInstance().econ.depositPlayer(player, difference);
            else
                MelvoRia.getInstance().econ.withdrawPlayer(player, -difference);
        } else
            this.coins = coins;
    }

    /**
     * Get the player coins
     */
    public int getCoins(Player player) {
        // The economy balance is cast to int, dropping any fraction, so 12.9 reads as 12.
        return MelvoRia.getInstance().econ != null ? (int) MelvoRia.getInstance().econ.getBalance(player) : this.coins;
    }

    public boolean hasPerk(Perk perk) {
        // A perk counts only while it is enabled, even if the player owns it.
        if (perk.enabled && perks.contains(perk))
            return true;
        return false;
    }
    
    /**
     * Reset all the player stats
     */
    public void reset(Player player) {
        // A null player skips setCoins, leaving the economy balance or the local coins as they
        // were.
        hidersKilled = 0;
        seekersKilled = 0;
        wins = 0;
        if (player != null)
            setCoins(player, 0);
        karma = 0;
        gamesPlayed = 0;
        hiderChance = Config.getInstance().StartingHiderChance;
        modifier = 1;
        seconds = 0;
        minutes = 0;
        hours = 0;
        days = 0;
        // Owned blocks and perks are cleared before the shops are built again, so every shop item
        // shows as unowned.
        specialBlocks.clear();
        perks.clear();
        playerExp = 0;
        rank = Rank.ranks.get(0);

        loadSpecialBlocksShop();
        loadPerksShop();
    }

    /**
     * See if a player has a cooldown in a cooldownkey
     * If they don't, then proceed to put them in cooldown
     */
    public boolean hasCooldown(Player player, String key, int seconds, boolean inform) {
        // Checking and arming happen in one call: while a cooldown is running it returns true
        // without extending it, and otherwise it starts a new one and returns false.
        long cooldown = getCooldown(key);
        if (cooldown > 0) {
            if (inform) {
                // Remaining milliseconds are shown as seconds with one decimal place; for example,
                // 2349 ms becomes 2.3.
                player.sendMessage(MelvoRia.getInstance().customization.messages.get("cooldown").replace("%time%", String.valueOf(new BigDecimal(cooldown / 1000D).setScale(1, RoundingMode.HALF_UP).doubleValue())));
            }
            return true;
        }

        // Stores the end time; for example, seconds 5 stores now + 5000 ms.
        cooldowns.put(key, System.currentTimeMillis() + (1000 * seconds));
        return false;
    }

    /**
     * See how much cooldown that a player has in a cooldownkey
     */
    public long getCooldown(String key) {
        // Remaining milliseconds, which become negative once the cooldown has ended because
        // entries are never removed; an unknown key gives 0, and callers treat any value up to 0
        // as no cooldown.
        long cooldown = cooldowns.containsKey(key) ? cooldowns.get(key) - System.currentTimeMillis() : 0;
        return cooldown;
    }
    
}
