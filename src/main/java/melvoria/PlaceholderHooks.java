/*
 * Answers PlaceholderAPI requests under the identifier melvoria by matching the requested name
 * against a fixed set and returning the value as text. Game-wide and arena names are checked first
 * and work without a player; the rest read the requesting player's PlayerData, looked up by name.
 * An unmatched name returns null, and persist and canRegister both return true.
 */
package melvoria;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlaceholderHooks extends PlaceholderExpansion {

    private final MelvoRia plugin;

    public PlaceholderHooks(Plugin plugin){
        this.plugin = ((MelvoRia) plugin);
    }

    public boolean persist(){
        return true;
    }

    public boolean canRegister(){
        return true;
    }

    public String onPlaceholderRequest(Player player, String identifier){

        if(identifier.equals("players_count")){
            return String.valueOf(plugin.game.size());
        }

        if (identifier.contains("arena_status_")) {
            // The arena name is whatever remains after removing the marker, so arena_status_Main
            // looks up Main; unlike the two checks below, the name is not lower-cased.
            String arenaName = identifier.replace("arena_status_", "");
            Arena arena = Arena.valueOf(arenaName);
            return arena != null ? arena.state.text : "NoArena";
        }

        if (identifier.contains("arena_players_")) {
            String arenaName = identifier.replace("arena_players_", "").toLowerCase();
            Arena arena = Arena.valueOf(arenaName);
            if (arena != null) {
                int count = arena.players.size();
                return String.valueOf(count);
            } else {
                return "NoArena";
            }
        }

        // arena_max_players_x is not caught by the check above: max_ sits between arena_ and
        // players_, so it does not contain arena_players_.
        if (identifier.contains("arena_max_players_")) {
            String arenaName = identifier.replace("arena_max_players_", "").toLowerCase();
            Arena arena = Arena.valueOf(arenaName);
            if (arena != null) {
                int count = arena.maxPlayers;
                return String.valueOf(count);
            } else {
                return "NoArena";
            }
        }

        if (identifier.equals("bungee_arena_status")) {
            return plugin.bungeeMode.selectedArena != null ? plugin.bungeeMode.selectedArena.state.text : "NoArena";
        }

        // The names below need a player; a request without one gets an empty string.
        if(player == null){
            return "";
        }

        PlayerData playerData = plugin.playerData.get(player.getName());

        if(identifier.equals("hiders_killed")){
            return String.valueOf(playerData.hidersKilled);
        }

        if(identifier.equals("seekers_killed")){
            return String.valueOf(playerData.seekersKilled);
        }

        if(identifier.equals("coins")){
            // Coins are read through getCoins with the player, not from a field.
            return String.valueOf(playerData.getCoins(player));
        }

        if(identifier.equals("wins")){
            return String.valueOf(playerData.wins);
        }

        if(identifier.equals("modifier")){
            return String.valueOf(playerData.modifier);
        }

        if(identifier.equals("games_played")){
            return String.valueOf(playerData.gamesPlayed);
        }

        if(identifier.equals("karma")){
            return String.valueOf(playerData.karma);
        }

        if(identifier.equals("hider_chance")){
            return String.valueOf(playerData.hiderChance);
        }

        if(identifier.equals("special_blocks")){
            return String.valueOf(playerData.specialBlocks.size());
        }

        if(identifier.equals("perks")){
            // Returns the perks value converted with String.valueOf, not a count.
            return String.valueOf(playerData.perks);
        }

        if(identifier.equals("exp")){
            return String.valueOf(playerData.playerExp);
        }

        if(identifier.equals("rank")){
            return String.valueOf(playerData.rank != null ? playerData.rank.name : "");
        }

        if(identifier.equals("next_rank_exp")){
            // The ternary mixes a number and a string, so String.valueOf gets an Object: a next
            // rank that needs 500 exp yields "500", and no rank or no next rank yields an empty
            // string.
            return String.valueOf(playerData.rank != null && playerData.rank.nextRank != null ? playerData.rank.nextRank.requiredExp : "");
        }

        if(identifier.equals("next_rank_name")){
            return String.valueOf(playerData.rank != null && playerData.rank.nextRank != null ? playerData.rank.nextRank.name : "");
        }

        if(identifier.equals("arena_hiders")){
            // A player outside any arena gets an empty string rather than 0.
            return String.valueOf(playerData.arena != null ? playerData.arena.hiders.size() : "");
        }

        if(identifier.equals("arena_seekers")){
            return String.valueOf(playerData.arena != null ? playerData.arena.seekers.size() : "");
        }

        return null;
    }

    public String getAuthor() {
        // The description's author list in List.toString form, such as [A, B].
        return plugin.getDescription().getAuthors().toString();
    }

    public String getIdentifier() {
        return "melvoria";
    }

    public String getVersion() {
        return plugin.getDescription().getVersion();
    }
}
