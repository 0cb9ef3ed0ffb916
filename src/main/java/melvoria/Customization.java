/*
 * Loads every player-facing text, scoreboard line, sign label, inventory title and item from
 * messages.yml into public fields on one shared instance, colorizing each string as it goes. The
 * constructor stores itself as the static instance, so getInstance returns null until an object
 * has been created. loadMessages must run before any field is read, because the maps, lists and
 * arrays stay null until then. Besides its own fields, loadMessages writes the display text of
 * each Arena.ArenaState constant and the four title strings on the MelvoRia plugin instance.
 */
package melvoria;

import melvoria.managers.FilesManager;
import melvoria.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Customization {

    /**
     * Holds the most recently constructed object; constructing a second one replaces it.
     */
    private static Customization instance; public static Customization getInstance() { return instance; }

    public Customization() { instance = this; }

    // general
    public String prefix;

    // messages
    public HashMap<String, String> messages;

    /**
     * Header, per-row format and footer for a list, read from List.top, List.format and
     * List.bottom.
     */
    public String list_top;
    public String list_format;
    public String list_bottom;

    // inventory
    public HashMap<String, String> inventories;

    // scoreboard
    String arenaScoreboardTitle;
    /**
     * One colorized line per entry of Scoreboard.Arena-Scoreboard, in file order;
     * bungeeModeScoreboard does the same for Bungee-Mode-Lobby-Scoreboard.
     */
    public String[] scoreboard;
    public String[] bungeeModeScoreboard;

    // signs
    public String sign_prefix;
    public String sign_stats;
    public String sign_leave;
    public String sign_autojoin;
    public String sign_shop;
    public String sign_join_default;
    public ChatColor sign_join_line2_color;
    public String sign_join_line4_format;

    // match earnings
    ArrayList<String> matchEarnings;

    // arena vote
    ArrayList<String> arenaVoteItemLore;

    // items
    public HashMap<String, ItemStack> items;

    public void loadMessages() {

        FileConfiguration config = FilesManager.getInstance().getConfig("messages.yml");

        prefix = Utils.colorize(config.getString("prefix"));
        // Recreated on every call, so reloading drops keys that were removed from the file instead
        // of keeping stale ones.
        messages = new HashMap<>();

        // general messages
        for (Iterator<String> it = config.getConfigurationSection("Messages").getKeys(false).iterator(); it.hasNext();) {
            String key = it.next();
            // Each message gets the colorized prefix prepended, so callers can send the value as
            // is; getKeys(false) yields only the direct children of Messages, not nested keys.
            messages.put(key, prefix + Utils.colorize(config.getString("Messages." + key)));
        }

        // game states
        Arena.ArenaState.WAITING.text = Utils.colorize(config.getString("Game-States.Waiting"));
        Arena.ArenaState.STARTING.text = Utils.colorize(config.getString("Game-States.Starting"));
        // Keys are read exactly as written, so the file must use INGAME, ENDING and DISABLED in
        // upper case while Waiting and Starting are mixed case.
        Arena.ArenaState.INGAME.text = Utils.colorize(config.getString("Game-States.INGAME"));
        Arena.ArenaState.ENDING.text = Utils.colorize(config.getString("Game-States.ENDING"));
        Arena.ArenaState.DISABLED.text = Utils.colorize(config.getString("Game-States.DISABLED"));

        // scoreboard
        arenaScoreboardTitle = Utils.colorize(config.getString("Scoreboard.Arena-Scoreboard-Title"));
        // The array is sized from the list first and then filled in order with a running index, so
        // its length matches the entry count; an empty list gives an empty array.
        scoreboard = new String[config.getStringList("Scoreboard.Arena-Scoreboard").size()];
        int index  = 0;
        for (String s : config.getStringList("Scoreboard.Arena-Scoreboard")) {
            scoreboard[index++] = Utils.colorize(s);
        }
        bungeeModeScoreboard = new String[config.getStringList("Bungee-Mode-Lobby-Scoreboard").size()];
        // index is reset so the lobby array is filled from its first slot.
        index = 0;
        for (String s : config.getStringList("Bungee-Mode-Lobby-Scoreboard")) {
            bungeeModeScoreboard[index++] = Utils.colorize(s);
        }
        // list
        list_top    = Utils.colorize(config.getString("List.top"));
        list_format = Utils.colorize(config.getString("List.format"));
        list_bottom = Utils.colorize(config.getString("List.bottom"));

        // signs
        sign_prefix = Utils.colorize(config.getString("Signs.prefix"));
        sign_stats = Utils.colorize(config.getString("Signs.stats"));
        sign_leave = Utils.colorize(config.getString("Signs.leave"));
        sign_autojoin = Utils.colorize(config.getString("Signs.autojoin"));
        sign_shop = Utils.colorize(config.getString("Signs.shop"));
        sign_join_default = Utils.colorize(config.getString("Signs.join.default"));
        // The color is parsed, not colorized: the ampersand is dropped and the remaining character
        // is looked up, so "&a" becomes "a" and yields ChatColor.GREEN.
        sign_join_line2_color = ChatColor.getByChar(config.getString("Signs.join.line2_color").replace("&", ""));
        sign_join_line4_format = Utils.colorize(config.getString("Signs.join.line4_format"));

        // inventories
        inventories = new HashMap<>();
        for (Iterator<String> it = config.getConfigurationSection("Inventories").getKeys(false).iterator(); it.hasNext();) {
            String key = it.next();
            inventories.put(key, Utils.colorize(config.getString("Inventories." + key)));
        }

        // match earnings
        matchEarnings = new ArrayList<>();
        for (String s : config.getStringList("Match-Earnings")) {
            matchEarnings.add(Utils.colorize(s));
        }

        // arena vote item lore
        arenaVoteItemLore = new ArrayList<>();
        for (String s : config.getStringList("Arena-Vote-Item-Lore")) {
            arenaVoteItemLore.add(Utils.colorize(s));
        }

        // items
        items = new HashMap<>();
        for (Iterator<String> it = config.getConfigurationSection("Items").getKeys(false).iterator(); it.hasNext();) {
            String key = it.next();
            // Each entry under Items becomes an ItemStack through Utils.getItemStack and is stored
            // under the same key as in the file.
            items.put(key, Utils.getItemStack(config.getString("Items." + key), false, true));
        }

        // titles: an absent or empty one stays off
        MelvoRia plugin = MelvoRia.getInstance();
        plugin.player_join_title = title(config, "Titles.Player-Join");
        plugin.player_leave_title = title(config, "Titles.Player-Leave");
        plugin.achievement_unlock_title = title(config, "Titles.Achievement-Unlock");
        plugin.game_end_title = title(config, "Titles.Game-End");

    }

    /**
     * Returns null for a missing key or an empty string, so a caller can test for null to see
     * whether the title is off; a value such as "&6Welcome" is colorized and returned.
     */
    private String title(FileConfiguration config, String key) {
        String title = config.getString(key);
        return title == null || title.isEmpty() ? null : Utils.colorize(title);
    }

}
