/*
 * Picks an arena for a player who is not in one yet and joins them to it. Candidates are filtered
 * in one pass, narrowed to those with the highest player count, and one survivor is chosen at
 * random. The actual join is handed off by making the player run "has join <name>", so those join
 * checks run again on the chosen arena. The command is refused in bungee mode or when the player's
 * data already names an arena.
 */
package melvoria.commands.user;

import melvoria.Arena;
import melvoria.Arena.ArenaState;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;
import melvoria.utils.Utils;

import java.util.ArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AutoJoinCommand extends SubCommand {

	public AutoJoinCommand() {
		super("melvoria.autojoin", false, "<Arena>");
	}

	@Override
	public boolean execute(MelvoRia plugin, Customization customize, CommandSender sender, String[] args) {
		if (Config.getInstance().bungeeEnabled) {
			sender.sendMessage(customize.messages.get("unknown_command"));
			return true;
		}
		Player player = (Player) sender;

		if (plugin.playerData.get(player.getName()).arena != null) {
			player.sendMessage(customize.messages.get("already_in_game"));
			return true;
		}

		ArrayList<Arena> arenas = new ArrayList<>();
		for (Arena arena : Arena.arenaObjects) {
			// Candidates are built arenas still in WAITING or STARTING. Full arenas are skipped
			// unless the player has melvoria.joinfull.
			if (arena.arenaBuilt && (arena.state.equals(ArenaState.WAITING) || arena.state.equals(ArenaState.STARTING))) {
				if (arena.players.size() >= arena.maxPlayers && !player.hasPermission("melvoria.joinfull")) {
					continue;
				}

				arenas.add(arena);
			}
		}

		if (arenas.isEmpty()) {
			player.sendMessage(plugin.customization.messages.get("no_arenas"));
			return true;
		}

		// Highest player count among candidates; with arenas holding 3, 5 and 5 players this ends
		// at 5.
		int players = 0;

		for (Arena ar : arenas) {
			if (ar.players.size() > players) {
				players = ar.players.size();
			}
		}

		// keep only the fullest arenas
		for (Arena test : new ArrayList<>(arenas)) {
			// Iterating a copy lets remove() shrink arenas without breaking the loop; since
			// players is the maximum, at least one arena survives, so nextInt below never gets
			// zero.
			if (test.players.size() < players) {
				arenas.remove(test);
			}
		}

		// nextInt(size) yields 0..size-1, so with two tied arenas each is picked with equal
		// chance.
		Arena arena = arenas.get(Utils.random.nextInt(arenas.size()));
		player.performCommand("has join " + arena.name);
		return true;
	}
}
