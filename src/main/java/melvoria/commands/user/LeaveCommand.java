/*
 * Takes a player out of the arena recorded in their PlayerData. Bungee mode and players without an
 * arena are rejected. The name is dropped from the game set first, then spectators and players
 * split: spectators are restored field by field and their data destroyed, while players leave
 * grace, get restoreData, leave the arena and receive the leave message and title.
 */
package melvoria.commands.user;

import melvoria.Arena;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.PlayerData;
import melvoria.commands.SubCommand;
import melvoria.managers.TitleManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LeaveCommand extends SubCommand {
	
	public LeaveCommand() {
		super(null, false, null);
	}

	@Override
	public boolean execute(MelvoRia plugin, Customization customize, CommandSender sender, String[] args) {
		if (Config.getInstance().bungeeEnabled) {
			sender.sendMessage(customize.messages.get("unknown_command"));
			return true;
		}
		Player player = (Player) sender;
		Arena arena = plugin.playerData.get(player.getName()).arena;

		if (arena == null) {
			player.sendMessage(customize.messages.get("not_in_game"));
			return true;
		}

		plugin.game.remove(player.getName());
		
		// Spectators are restored field by field from their PlayerData. They get no leave message
		// or title.
		if (arena.spectators.contains(player.getName())) {
			PlayerData data = plugin.playerData.get(player.getName());

			player.setGameMode(data.gameMode);
			player.teleport(data.location);
			// Flight is restored only when the saved data says the player was flying.
			if (data.flying) {
				player.setAllowFlight(true);
				player.setFlying(true);
			}
			player.addPotionEffects(data.effects);
			// A fresh scoreboard replaces the one shown in the arena.
			player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());

			arena.leave(player);
			data.destroyData();
			return true;
		}

		// Only the playing path removes from grace, matching JoinCommand, which adds to grace only
		// for non-spectators.
		plugin.grace.remove(player.getName());

		plugin.playerData.get(player.getName()).restoreData(player);
		arena.leave(player);
		// Fire is cleared after leaving so burning carried out of the arena stops.
		player.setFireTicks(0);

		player.sendMessage(customize.messages.get("arena_leave"));
		if (plugin.player_leave_title != null)
			TitleManager.getInstance().sendTitle(player, plugin.player_leave_title);
		return true;
	}
}
