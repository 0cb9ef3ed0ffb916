/*
 * Opens the achievements inventory for the sending player. The built inventory is stored on their
 * PlayerData before it is opened.
 */
package melvoria.commands.admin;

import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.PlayerData;
import melvoria.commands.SubCommand;
import melvoria.managers.AchievementsManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TestCommand extends SubCommand {

	public TestCommand() {
		super("melvoria.test", false, null);
	}

	@Override
	public boolean execute(MelvoRia plugin, Customization customization,
			CommandSender sender, String[] args) {
		// Takes data from the MelvoRia instance rather than the plugin parameter. The sender must
		// be a player with cached data, since both the map result and the Player cast are used
		// unchecked.
		PlayerData pd = MelvoRia.getInstance().playerData.get(sender
				.getName());
		(pd.achievements = AchievementsManager.getInstance().getAchievementsInventory(pd))
				.open((Player) sender);
		return true;
	}

}
