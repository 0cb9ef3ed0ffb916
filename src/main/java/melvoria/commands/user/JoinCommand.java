/*
 * Joins a player to a named arena, or opens the join inventory when no name is given. Checks run
 * in order: bungee mode, already in an arena, arguments, arena exists, state, built, then
 * capacity. Arenas past WAITING/STARTING are entered as spectator only when spectating is enabled,
 * and that path stops before capacity and inventory setup. Regular joins add the name to the game
 * and grace sets, save and then clear the player's state, call arena.join, and fill hotbar slots
 * configured in arenaHotbarItems.
 */
package melvoria.commands.user;

import melvoria.Arena;
import melvoria.Arena.ArenaState;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.Perk;
import melvoria.commands.SubCommand;
import melvoria.managers.TitleManager;
import melvoria.utils.Utils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class JoinCommand extends SubCommand {
    
	public JoinCommand() {
		super("melvoria.join", false, "<Arena>");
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

		// args[0] is the subcommand itself, so length 1 means no arena name was given.
		if (args.length == 1) {
			if (plugin.joinGui == null)
				return false;
			player.openInventory(plugin.joinGui);
			return true;
		}

		// A null result is treated below as an unknown arena name.
		Arena arena = Arena.valueOf(args[1]);

		if (arena == null) {
			player.sendMessage(customize.messages.get("unknown_arena"));
			return true;
		}

		// Spectator status is decided before the built check, so an unbuilt arena refuses both
		// spectators and players.
		boolean spectator = false;
		if (arena.state != ArenaState.WAITING && arena.state != ArenaState.STARTING) {
			if (!plugin.spectateEnabled) {
				player.sendMessage(customize.messages.get("arena_not_available"));
				return true;
			} else
				spectator = true;
		}

		if (!arena.arenaBuilt) {
			player.sendMessage(customize.messages.get("arena_not_ready") + " " + (player.hasPermission("melvoria.check") ? "你有运行 /has check 命令的权限, 你可以使用命令来查看房间配置上的问题!" : ""));
			return true;
		}

		if (spectator) {
			plugin.spectatorJoin(player, arena);
			return true;
		}

		// The >= test refuses the join once the arena is at capacity: with maxPlayers 8, the ninth
		// player is turned away unless they hold melvoria.joinfull.
		if (arena.players.size() >= arena.maxPlayers && !player.hasPermission("melvoria.joinfull")) {
			player.sendMessage(customize.messages.get("arena_full"));
			return true;
		}

		plugin.game.add(player.getName());
		plugin.grace.add(player.getName());

		Utils.playSound(player, "Player-Join-Arena");
		// State is saved before clearPlayerData wipes it; LeaveCommand later calls restoreData on
		// the same PlayerData to bring it back.
		plugin.playerData.get(player.getName()).saveData(player, arena);
		plugin.clearPlayerData(player);
		arena.join(player);

		// The disguise selector is given only when a disguise manager exists and the player owns
		// the perk.
		if (plugin.disguiseManager != null && plugin.playerData.get(player.getName()).hasPerk(Perk.DisguiseSelector)) {
			player.getInventory().addItem(Perk.DisguiseSelector.purchased);
		}

		// Each hotbar item is placed only if its key is configured; the map value is the inventory
		// slot.
		if (Config.getInstance().arenaHotbarItems.containsKey("Shop")) {
			player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Shop"), Customization.getInstance().items.get("Shop"));
		}
		if (Config.getInstance().arenaHotbarItems.containsKey("Quit")) {
			player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Quit"), Customization.getInstance().items.get("Quit"));
		}
		if (Config.getInstance().arenaHotbarItems.containsKey("Lobby-Book")) {
			player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Lobby-Book"), plugin.book);
		}
		// Trails needs both the global switch and the player's permission.
		if (Config.getInstance().trailsEnabled && player.hasPermission("melvoria.trails")) {
			if (Config.getInstance().arenaHotbarItems.containsKey("Trails")) {
				player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Trails"), Customization.getInstance().items.get("Trails"));
			}
		}

		if (Config.getInstance().arenaHotbarItems.containsKey("Achievements")) {
			player.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Achievements"), Customization.getInstance().items.get("Achievements"));
		}

		// %arena% in the join message is replaced by the arena name.
		player.sendMessage(customize.messages.get("arena_join").replace("%arena%", arena.name));
		if (plugin.player_join_title != null)
			TitleManager.getInstance().sendTitle(player, plugin.player_join_title);
		return true;
	}
	

}
