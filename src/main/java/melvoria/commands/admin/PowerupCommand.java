/*
 * Adds or removes powerup spawn points for a named arena, using the player's own position. Add
 * saves a block-centred point under the next numeric key in arenas.yml, appends it to the arena's
 * in-memory powerups list and spawns a firework there. Del removes the newest point from both the
 * list and the file.
 */
package melvoria.commands.admin;

import melvoria.Arena;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;
import melvoria.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;

public class PowerupCommand extends SubCommand {

    public PowerupCommand() {
        super("melvoria.powerup", false, "Add/Del <Arena>");
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customiz, CommandSender s, String[] args) {
        Player p = (Player) s;
        // At least three elements are needed, and args[1] must be add or del in any letter case.
        if (!(args.length >= 3 && (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("del"))))
            return false;
        Arena arena_powerup = Arena.valueOf(args[2]);
        if (arena_powerup == null) {
            p.sendMessage(customiz.messages.get("unknown_arena"));
            return true;
        }
        FileConfiguration arenas = FilesManager.getInstance().getConfig("arenas.yml");
        String path = "Arenas." + arena_powerup.name + ".powerups";
        if (args[1].equalsIgnoreCase("add")) {
            Location loc_floor = p.getLocation();
            // The new key is the count of existing child keys plus one, so entries 1 and 2 give 3,
            // and no section at all gives 1.
            int number = arenas.contains(path) ? arenas.getConfigurationSection(path).getKeys(false).size() + 1 : 1;
            // The point is centred on the player's block and one block above it: a player at x
            // 10.7, y 64.2 gives x 10.5, y 65.
            Location loc = new Location(loc_floor.getWorld(), loc_floor.getBlockX() + 0.5, loc_floor.getBlockY() + 1, loc_floor.getBlockZ() + 0.5);
            arenas.set(path + "." + number + ".world", loc.getWorld().getName());
            arenas.set(path + "." + number + ".x", loc.getX());
            arenas.set(path + "." + number + ".y", loc.getY());
            arenas.set(path + "." + number + ".z", loc.getZ());
            FilesManager.getInstance().saveConfig("arenas.yml");
            arena_powerup.powerups.add(loc);
            p.sendMessage(customiz.prefix + "你成功为房间" + ChatColor.YELLOW + arena_powerup.name + ChatColor.GOLD + " 添加了ID为 " + ChatColor.AQUA + number + ChatColor.GOLD + "的小道具生成点");
            loc.getWorld().spawn(loc, Firework.class);
        } else {
            // Emptiness is judged from the in-memory list, not from the file.
            if (arena_powerup.powerups.isEmpty()) {
                p.sendMessage(customiz.prefix + "当前房间内没有可供移除的小道具生成点!");
                return true;
            }
            // Del removes the last list element and the file key equal to the list size, for
            // example index 2 and key "3" for three points. This relies on list order matching the
            // key numbering.
            int number = arena_powerup.powerups.size();
            arena_powerup.powerups.remove(number-1);
            arenas.set("Arenas." + arena_powerup.name + ".powerups." + number, null);
            FilesManager.getInstance().saveConfig("arenas.yml");
            p.sendMessage(customiz.prefix + "你成功为房间" + ChatColor.YELLOW + arena_powerup.name + ChatColor.GOLD + "移除了ID为" + ChatColor.AQUA + number + ChatColor.GOLD + "的小道具生成点");

        }
        return true;
    }


}
