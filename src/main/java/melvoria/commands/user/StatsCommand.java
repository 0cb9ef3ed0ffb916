/*
 * Prints the stats lines of a target player, who is named in args[1] or else is the sender; a
 * console sender without a name gets false.
 */
package melvoria.commands.user;

import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StatsCommand extends SubCommand {
	
	public StatsCommand() {
		super(null, true, "<Player>");
	}

	@Override
	public boolean execute(MelvoRia plugin, Customization customize, CommandSender sender, String[] args) {
		Player player = null;

		if (args.length > 1) {
			// Bukkit.getPlayer returns null when no online player matches, handled below.
			player = Bukkit.getPlayer(args[1]);
		} else if (sender instanceof Player) {
			player = (Player) sender;
		} else
			return false;

		if (player == null) {
			sender.sendMessage(customize.messages.get("no_player_found"));
			return true;
		}

		// Stats are sent to the sender, not to the player they describe.
		for (String s : plugin.playerData.get(player.getName()).getStats(player)) {
			sender.sendMessage(s);
		}
		return true;
	}

}
