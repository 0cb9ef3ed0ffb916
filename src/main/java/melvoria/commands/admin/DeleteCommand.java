/*
 * Deletes a named arena and every trace of it. It removes the arena's section from arenas.yml,
 * kicks all its players, and clears its join sign and the block behind it, along with the sign's
 * entry in signs.yml. It then closes the arena's gap in the join GUI and drops it from
 * Arena.arenaObjects. Like creation, it is refused in bungee mode.
 */
package melvoria.commands.admin;

import melvoria.Arena;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;
import melvoria.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class DeleteCommand extends SubCommand {

    public DeleteCommand() {
        super("melvoria.delete", true, "<Arena>");
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customiz, CommandSender s, String[] args) {
        if (Config.getInstance().bungeeEnabled) {
            s.sendMessage(customiz.messages.get("unknown_command"));
            return true;
        }
        // A lone args[0] means no arena name was given.
        if (args.length == 1) return false;
        String arena_name = args[1];
        Arena arena_delete = Arena.valueOf(arena_name);
        if (arena_delete == null) {
            s.sendMessage(customiz.prefix + "无法找到对应名称的房间!");
            return true;
        }
        FileConfiguration arenas = FilesManager.getInstance().getConfig("arenas.yml");
        arenas.set("Arenas." + arena_delete.name, null);
        FilesManager.getInstance().saveConfig("arenas.yml");
        arena_delete.kickAll();

        if (arena_delete.sign != null) {
            arena_delete.sign.getWorld().playEffect(arena_delete.sign, Effect.STEP_SOUND, 5);
            arena_delete.sign.getBlock().setType(Material.AIR);
            FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");
            signs.set("Signs.Join." + arena_delete.name, null);
            FilesManager.getInstance().saveConfig("signs.yml");
        }

        if (arena_delete.behindSign != null) {
            arena_delete.sign.getWorld().playEffect(arena_delete.behindSign, Effect.STEP_SOUND, 5);
            arena_delete.behindSign.getBlock().setType(Material.AIR);
        }

        // Shift the following arenas one slot back in the join GUI
        if (plugin.joinGui != null) {
            // Every item after the deleted slot moves down by one. For example, deleting arena 2
            // copies slot 3 into slot 2, then slot 4 into slot 3, and so on.
            for (int i = arena_delete.arenaNumber + 1; i < plugin.joinGui.getSize(); i++) {
                ItemStack item = plugin.joinGui.getItem(i);
                plugin.joinGui.setItem(i - 1, item);

                // Arena.arenaObjects.get(i) assumes that list position matches the GUI slot. The
                // deleted arena is removed from the list only after this loop, so the indices
                // still line up while the loop runs.
                if (item != null)
                    Arena.arenaObjects.get(i).arenaNumber--;

            }
        }

        // This removal must stay after the shift loop, because removing earlier would move every
        // later list index down by one before the loop reads them.
        Arena.arenaObjects.remove(arena_delete);
        s.sendMessage(customiz.prefix + ChatColor.GREEN + "成功! " + ChatColor.GOLD + "你删除了一个房间 " + ChatColor.AQUA + arena_delete.name);
        return true;
    }


}
