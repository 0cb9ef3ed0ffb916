/*
 * Runs one lobby for the whole server. Each joining player is put on the game lists, gets hotbar
 * items and the shared lobby scoreboard, and is counted against the configured minimum. Once
 * enough players are online, a once-per-second countdown starts; it picks an arena at
 * lock_votes_at and, at zero, moves every online player into that arena and starts its game. If a
 * leave drops the count below the minimum, the countdown stops and the timer and arena choice are
 * reset. Votes live in arenasVotes and are shown as scoreboard scores; each player's own votes in
 * PlayerData are subtracted when they leave and cleared at start.
 */
package melvoria;

import melvoria.events.HASPlayerJoinEvent;
import melvoria.utils.FlexibleScoreboard;
import melvoria.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BungeeMode {

    MelvoRia plugin;
    /**
     * Seconds is the time left on the countdown. It is reset to lobby_time on construction, on
     * cancellation and at start, and a busy lobby can cut it down to skip_time_to.
     */
    public int Seconds, lock_votes_at;
    /**
     * Games is only read to fill the %game% scoreboard line, which shows Games + 1.
     */
    int Games = 0;
    int minPlayers, maxPlayers, lobby_time, skip_time_at, skip_time_to;
    public String hub;
    /**
     * mainTimer is null whenever no countdown runs; join checks this to decide whether to start
     * one, and both the task itself and leave set it back to null when they stop it.
     */
    BukkitTask mainTimer;
    boolean voting_enabled;
    /**
     * Vote counts keyed by arena name; selectArena reads them and removePlayerVotes decrements
     * them.
     */
    public HashMap<String, Integer> arenasVotes = new HashMap<>();
    public Arena selectedArena;
    public FlexibleScoreboard scoreboard;

    public BungeeMode(MelvoRia plugin, FileConfiguration config) {
        minPlayers = config.getInt("BungeeMode.min_players");
        // The cap comes from the server, not the config, and is only used in broadcast text.
        maxPlayers = Bukkit.getMaxPlayers();
        lobby_time = config.getInt("BungeeMode.lobby_time");
        skip_time_at = config.getInt("BungeeMode.skip_time_at");
        skip_time_to = config.getInt("BungeeMode.skip_time_to");
        lock_votes_at = config.getInt("BungeeMode.lock_votes_at");
        Seconds = lobby_time;
        voting_enabled = config.getBoolean("BungeeMode.voting_enabled");
        hub = config.getString("BungeeMode.hub-name");
        this.plugin = plugin;
    }

    public void createScoreboard() {
        // createScoreboard must run before join or leave, because both call methods on scoreboard.
        // With voting on, every arena is listed with a score of 0.
        scoreboard = new FlexibleScoreboard(Arena.ArenaState.WAITING.text + " 0:00", voting_enabled, Customization.getInstance().bungeeModeScoreboard);
        if (voting_enabled) {
            for (Arena arena : Arena.arenaObjects) {
                scoreboard.setNonTrackableScore(arena.name, 0);
            }
        }
        scoreboard.update("%players%", 0);
        scoreboard.update("%game%", Games + 1);
    }

    public void join(Player player, boolean silent) {
        String name = player.getName();
        // Each joining player is pointed at the first arena until selectArena assigns the chosen
        // one, so a PlayerData entry for the name must already exist.
        plugin.playerData.get(player.getName()).arena = Arena.arenaObjects.get(0);
        plugin.game.add(name);
        plugin.grace.add(name);
        Utils.playSound(player, "Player-Join-Arena");
        plugin.clearPlayerData(player);
        // Each hotbar item is placed only when its key is in arenaHotbarItems, which Config fills
        // with enabled entries only; the stored value is already a zero-based slot.
        if (Config.getInstance().arenaHotbarItems.containsKey("Shop")) {
            player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Shop"), Customization.getInstance().items.get("Shop"));
        }
        if (Config.getInstance().arenaHotbarItems.containsKey("Quit")) {
            player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Quit"), Customization.getInstance().items.get("Quit"));
        }
        if (Config.getInstance().arenaHotbarItems.containsKey("Lobby-Book")) {
            player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Lobby-Book"), plugin.book);
        }
        // The trails item needs three things: trails on globally, the player's permission, and an
        // enabled hotbar entry.
        if (Config.getInstance().trailsEnabled && player.hasPermission("melvoria.trails") && Config.getInstance().arenaHotbarItems.containsKey("Trails")) {
            player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Trails"), Customization.getInstance().items.get("Trails"));
        }
        if (Config.getInstance().arenaHotbarItems.containsKey("Vote")) {
            player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Vote"), Customization.getInstance().items.get("Vote"));
        }
        if (Config.getInstance().arenaHotbarItems.containsKey("Achievements")) {
            player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Achievements"), Customization.getInstance().items.get("Achievements"));
        }
        scoreboard.apply(player);
        if (plugin.globalLobby != null) {
            player.teleport(plugin.globalLobby);
        }
        List<Player> players = Utils.getOnlinePlayers();
        // The joining player may not yet appear in the online list, so one is added in that case;
        // for example, 3 others online with the joiner absent gives 4.
        int playersOnline = players.contains(player) ? players.size() : players.size() + 1;
        // This is true only when the threshold is reached and no countdown is running, so later
        // joins never restart a running countdown.
        boolean starting = playersOnline >= minPlayers && mainTimer == null;
        String broadcast;
        if (!silent) {
            // The second line says "about to start" when starting. Otherwise, below the minimum it
            // shows how many players are missing (minPlayers 4 with 3 online shows 1); if a
            // countdown is already running, the line is empty.
            broadcast = plugin.customization.messages.get("arena_join_broadcast")
                    .replace("%player%", player.getName())
                    .replace("%players%", String.valueOf(playersOnline))
                    .replace("%maxPlayers%", String.valueOf(maxPlayers))
                    + "\n" + (starting ? plugin.customization.messages.get("arena_about_to_start") : 
                        (playersOnline < minPlayers ? plugin.customization.messages.get("arena_needs_players").replace("%players%", String.valueOf(minPlayers - playersOnline)) :
                        ""));
            Bukkit.broadcastMessage(broadcast);
        }
        // This only shortens a running countdown. Example: skip_time_at 8 and skip_time_to 10 with
        // Seconds at 40, and the 8th player sets Seconds to 10; if Seconds is already 10 or less,
        // nothing happens.
        if (mainTimer != null && Seconds > skip_time_to && playersOnline >= skip_time_at) {
            Seconds = skip_time_to;
            broadcast = plugin.customization.messages.get("time_skip").replace("%seconds%", String.valueOf(Seconds));
            Bukkit.broadcastMessage(broadcast);
        }
        // Silent joins leave the player count on the scoreboard unchanged.
        if (!silent) {
            scoreboard.update("%players%", playersOnline);
        }
        if (starting) {
            startMainTimer();
        }
    }

    public void leave(Player player) {
        plugin.game.remove(player.getName());
        plugin.grace.remove(player.getName());
        // Once the selected arena has left WAITING, the arena handles the leave itself; before
        // that, the leave counts as a lobby leave.
        if (selectedArena != null && !selectedArena.state.equals(Arena.ArenaState.WAITING)) {
            selectedArena.leave(player);
        } else {
            // One is subtracted because the leaving player still counts as online here.
            int playersOnline = Utils.getOnlinePlayers().size() - 1;
            String broadcast = plugin.customization.messages.get("arena_leave_broadcast")
                    .replace("%player%", player.getName())
                    .replace("%players%", String.valueOf(playersOnline))
                    .replace("%maxPlayers%", String.valueOf(maxPlayers));
            Bukkit.broadcastMessage(broadcast);
            scoreboard.update("%players%", playersOnline);
            removePlayerVotes(player);
            // The countdown stops only if it is running and the count falls below the minimum. For
            // example, with minimum 4, one of 4 leaving gives 3, which cancels it and resets the
            // title, Seconds and every player's level.
            if (mainTimer != null && playersOnline < minPlayers) {
                mainTimer.cancel();
                mainTimer = null;
                scoreboard.setName(Arena.ArenaState.WAITING.text + " 0:00");
                Seconds = lobby_time;
                String cancel = plugin.customization.messages.get("arena_cancel");
                for (Player online : Utils.getOnlinePlayers()) {
                    online.sendMessage(cancel);
                    online.setLevel(0);
                }
                // If an arena was already picked, the disguise item that selectArena handed out is
                // taken back and the vote item restored. The choice is then cleared, so the next
                // countdown selects again.
                if (selectedArena != null) {
                    for (Player online : Utils.getOnlinePlayers()) {
                        online.getInventory().removeItem(Perk.DisguiseSelector.purchased);
                        if (voting_enabled && Config.getInstance().arenaHotbarItems.containsKey("Vote")) {
                            online.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Vote"), Customization.getInstance().items.get("Vote"));
                        }
                    }
                    selectedArena = null;
                }
            }
        }
    }

    private void startMainTimer() {
        // The task runs at once and then every 20 ticks, so the first run shows the full
        // lobby_time and each later run is about one second apart.
        mainTimer = new BukkitRunnable() {
            @Override
            public void run() {
                if (Config.getInstance().ArenaStartWarnAt.contains(Seconds)) {
                    String message = plugin.customization.messages.get("arena_starting").replace("%seconds%", String.valueOf(Seconds));
                    for (Player online : Utils.getOnlinePlayers()) {
                        online.sendMessage(message);
                        Utils.playSound(online, "Arena-Starting");
                    }
                }
                // The arena is picked when the count equals lock_votes_at; if Seconds never hits
                // that value, for example after a skip jumps past it, start selects instead.
                if (Seconds == lock_votes_at) {
                    selectArena();
                }
                for (Player online : Utils.getOnlinePlayers()) {
                    online.setLevel(Seconds);
                }
                scoreboard.setName(Arena.ArenaState.STARTING.text + " " + Arena.getDurationString(Seconds));
                // At zero the task cancels itself and clears mainTimer before calling start.
                // Because the decrement comes after this check, 0 is shown once and the count
                // never goes negative.
                if (Seconds == 0) {
                    cancel();
                    mainTimer = null;
                    start();
                    return;
                }
                Seconds--;
            }
        }.runTaskTimer(plugin, 0, 20);
    }

    public void start() {
        if (selectedArena == null) {
            selectArena();
        }
        // Every known arena's count goes back to zero with its key kept, and every player's vote
        // list is emptied, so the next lobby votes fresh.
        for (String key : arenasVotes.keySet()) {
            arenasVotes.put(key, 0);
        }
        for (PlayerData data : plugin.playerData.values()) {
            data.votes.clear();
        }
        Seconds = lobby_time;
        // Each online player loses effects, inventory, fire and flight and is set to survival.
        // They are then added to the arena, given its scoreboard or the main one, and announced
        // through HASPlayerJoinEvent, all before startGame.
        for (Player online : Utils.getOnlinePlayers()) {
            PlayerData data = plugin.playerData.get(online.getName());
            data.played = true;
            Iterator<PotionEffect> iterator = online.getActivePotionEffects().iterator();
            while (iterator.hasNext()) {
                PotionEffect effect = iterator.next();
                online.removePotionEffect(effect.getType());
            }
            online.getInventory().clear();
            online.setGameMode(GameMode.SURVIVAL);
            online.setFireTicks(0);
            online.setFlying(false);
            online.setAllowFlight(false);
            selectedArena.players.add(online.getName());
            if (selectedArena.scoreboard != null) {
                selectedArena.scoreboard.apply(online);
            } else {
                online.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            }
            Bukkit.getPluginManager().callEvent(new HASPlayerJoinEvent(online, selectedArena));
        }
        selectedArena.startGame();
    }

    public void selectArena() {
        if (voting_enabled) {
            // The highest count wins. Because the test is strictly greater, a tie goes to
            // whichever key HashMap iteration reaches first; starting at -1 lets an arena with
            // zero votes still win.
            int lastValue = -1;
            for (String key : arenasVotes.keySet()) {
                if (arenasVotes.get(key) > lastValue) {
                    lastValue = arenasVotes.get(key);
                    selectedArena = Arena.valueOf(key);
                }
            }
            Bukkit.broadcastMessage(plugin.customization.messages.get("map_select").replace("%map%", selectedArena.name));
        } else {
            // Without voting, each arena has an equal random chance.
            selectedArena = Arena.arenaObjects.get(Utils.random.nextInt(Arena.arenaObjects.size()));
        }
        // Every online player is pointed at the chosen arena, gets the disguise selector if they
        // own that perk, and loses the vote item, since voting is now over.
        for (Player online : Utils.getOnlinePlayers()) {
            plugin.playerData.get(online.getName()).arena = selectedArena;
            if (plugin.playerData.get(online.getName()).hasPerk(Perk.DisguiseSelector)) {
                online.getInventory().addItem(Perk.DisguiseSelector.purchased);
            }
            online.getInventory().remove(Customization.getInstance().items.get("Vote"));
        }
    }

    public void removePlayerVotes(Player player) {
        // Each arena this player voted for loses one vote and its scoreboard line is refreshed;
        // clearing the list afterwards keeps a repeat call from subtracting twice.
        for (String vote : plugin.playerData.get(player.getName()).votes) {
            arenasVotes.put(vote, arenasVotes.get(vote) - 1);
            scoreboard.setNonTrackableScore(vote, arenasVotes.get(vote));
        }
        plugin.playerData.get(player.getName()).votes.clear();
    }
}
