/*
 * Creates a new arena from an admin command that gives a name, a starting seeker count, a minimum
 * hider count and a player limit in args[1] to args[4]. It first checks that the three numbers are
 * numeric, that the name is not already used and that it has at most 14 characters. It then writes
 * a disabled arena section to arenas.yml, with default timings, a fixed list of disguise blocks
 * and empty effect lists, and saves the file. After that it builds the matching in-memory Arena
 * and shows its item in the join GUI. In bungee mode the command is refused with the
 * unknown-command message.
 */
package melvoria.commands.admin;

import melvoria.Arena;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;
import melvoria.managers.FilesManager;
import melvoria.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class CreateCommand extends SubCommand {

    public CreateCommand() {
        super("melvoria.create", true, "<Arena> <Starting Amount of Seekers> <Minimum Hiders> <Maximum Players>");
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customiz, CommandSender s, String[] args) {
        if (Config.getInstance().bungeeEnabled) {
            s.sendMessage(customiz.messages.get("unknown_command"));
            return true;
        }
        // Fewer than five elements means at least one of the four values after args[0] is missing,
        // so false is returned instead of sending a message.
        if (args.length < 5) return false;
        if (!Utils.isNumber(args[2])) {
            s.sendMessage(customiz.prefix + "抓捕者数量下限必须是个数字!");
            return true;
        }
        if (!Utils.isNumber(args[3])) {
            s.sendMessage(customiz.prefix + "躲藏者数量下限必须是个数字!");
            return true;
        }
        if (!Utils.isNumber(args[4])) {
            s.sendMessage(customiz.prefix + "玩家数量上限必须是个数字!");
            return true;
        }
        // The duplicate-name check runs before the length check, so a taken name is reported even
        // if it is also too long.
        if (Arena.valueOf(args[1]) != null) {
            s.sendMessage(customiz.prefix + "存在相同名称的房间!，请换一个房间名称");
            return true;
        }

        String arena_name = args[1];

        // Names of 15 or more characters are refused here, after all the numeric checks have
        // already passed.
        if (arena_name.length() > 14) {
            s.sendMessage(customiz.prefix + "房间名称长度不得超过14个字符");
            return true;
        }

        FileConfiguration arenas = FilesManager.getInstance().getConfig("arenas.yml");
        int startingSeekers = Integer.parseInt(args[2]);
        int minHiders = Integer.parseInt(args[3]);
        int maxPlayers = Integer.parseInt(args[4]);
        // Default timings in seconds.
        int lobbyTime = 30;
        int gameTime = 300;
        ArrayList<ItemStack> items = new ArrayList<>();

        // XMaterial resolves blocks whose Material name differs between server versions, while the
        // plain Material constants are used directly; these eight stacks become the default
        // disguises.
        items.addAll(Arrays.asList(
                new ItemStack(Material.STONE),
                new ItemStack(XMaterial.GRASS_BLOCK.parseMaterial()),
                new ItemStack(XMaterial.OAK_PLANKS.parseMaterial()),
                new ItemStack(XMaterial.CRAFTING_TABLE.parseMaterial()),
                new ItemStack(Material.PACKED_ICE),
                new ItemStack(XMaterial.ENCHANTING_TABLE.parseMaterial()),
                new ItemStack(Material.TNT),
                new ItemStack(Material.NOTE_BLOCK)));

        ArrayList<String> disguises = new ArrayList<>();

        // Each disguise is stored as the material name, a colon and the durability; a fresh stone
        // stack gives "STONE:0".
        for (ItemStack item : items)
            disguises.add(item.getType().name() + ":" + item.getDurability());

        // The arena is saved with enabled set to false, so it stays disabled until an admin turns
        // it on.
        arenas.set("Arenas." + arena_name + ".enabled", false);
        arenas.set("Arenas." + arena_name + ".startingAmountOfSeekers", startingSeekers);
        arenas.set("Arenas." + arena_name + ".minHiders", minHiders);
        arenas.set("Arenas." + arena_name + ".maxPlayers", maxPlayers);
        arenas.set("Arenas." + arena_name + ".lobbyTime", lobbyTime);
        arenas.set("Arenas." + arena_name + ".gameTime", gameTime);
        // The numbers 60, 5, 60 and 120 are passed again to the Arena constructor below, in this
        // same order, so the file and memory agree; change them in both places together.
        arenas.set("Arenas." + arena_name + ".give_hider_items_after", 60);
        arenas.set("Arenas." + arena_name + ".hiders_become_solid_after", 5);
        arenas.set("Arenas." + arena_name + ".warn_about_time_every", 60);
        arenas.set("Arenas." + arena_name + ".powerups_spawn_every", 120);
        arenas.set("Arenas." + arena_name + ".disguises", disguises);
        arenas.set("Arenas." + arena_name + ".effects.hiders", Arrays.asList());
        arenas.set("Arenas." + arena_name + ".effects.seekers", Arrays.asList());
        FilesManager.getInstance().saveConfig("arenas.yml");
        // The in-memory arena is built only after the file is saved, starts in DISABLED state, and
        // reuses the same items list that the disguise strings came from.
        Arena a = new Arena(plugin, arena_name, startingSeekers, minHiders, maxPlayers, null, null, null, null, Arena.ArenaState.DISABLED, items, lobbyTime, gameTime, null, new ArrayList<>(), 60, 5, 60, 120, new ArrayList<>(), new ArrayList<>());

        // arenaNumber is used as the GUI slot, so an arena whose number is at or past the
        // inventory size gets no item, and nothing is placed when the GUI does not exist.
        if (plugin.joinGui != null && a.arenaNumber < plugin.joinGui.getSize())
            plugin.joinGui.setItem(a.arenaNumber, a.arenaItem);
        s.sendMessage(customiz.prefix + ChatColor.GREEN + "成功! " + ChatColor.GOLD + "你创建了一个房间 " + ChatColor.AQUA + arena_name + ChatColor.GOLD + " 但它现在被" + ChatColor.RED + "禁止使用" + ChatColor.GOLD + ", 当你设置完成后才可启用它,请使用\" /has edit \" 来修改房间设置 " + ChatColor.AQUA + arena_name);
        return true;
    }


}
