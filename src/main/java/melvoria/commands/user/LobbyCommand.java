/*
 * Teleports a player to the global lobby unless they are in a match or no global lobby is set.
 */
package melvoria.commands.user;

import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LobbyCommand extends SubCommand {
	
	public LobbyCommand() {
		super(null, false, null);
	}

	@Override
	public boolean execute(MelvoRia plugin, Customization customize, CommandSender sender, String[] args) {
		Player player = (Player) sender;

		// Membership in plugin.game, which JoinCommand fills and LeaveCommand empties, decides
		// whether the player counts as in a match.
		if (plugin.game.contains(player.getName())) {
			player.sendMessage(customize.messages.get("in_game"));
			return true;
		}

		if (plugin.globalLobby == null) {
			player.sendMessage(customize.messages.get("no_global_lobby"));
			return true;
		}

		player.teleport(plugin.globalLobby);
		return true;
	}

}
