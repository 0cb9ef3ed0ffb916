/*
 * Reports, for one named arena, the settings a game relies on: starting seekers, minimum hiders,
 * four spawn points, and the disguise and power-up counts. Most values are colored green when set
 * or positive and red otherwise.
 */
package melvoria.commands.admin;

import melvoria.Arena;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CheckCommand extends SubCommand {

    public CheckCommand() {
        super("melvoria.check", true, "<Arena>");
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customization, CommandSender sender, String[] args) {

        // args[0] is the sub command name, so a length of 1 means no arena was given. False makes
        // MainCommand show "<Arena>" as the usage. Arguments past the second are ignored.
        if(args.length == 1) return false;

        // A null result is treated as an unknown name and answered with a plain message and true,
        // so no usage line is added.
        Arena arena = Arena.valueOf(args[1]);

        if(arena == null) { sender.sendMessage(customization.prefix + "无法找到对应名称的房间"); return true; }

        sender.sendMessage(ChatColor.AQUA.toString()+ChatColor.STRIKETHROUGH+"-----------------");
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"房间名称: "+ChatColor.GREEN+arena.name);
        // Zero or negative counts show red; for example, 0 seekers prints a red 0.
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"游戏开始时抓捕者数量: "+(arena.startingAmountOfSeekers > 0? ChatColor.GREEN : ChatColor.RED)+arena.startingAmountOfSeekers);
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"躲藏者数量下限: "+(arena.minHiders > 0? ChatColor.GREEN : ChatColor.RED)+arena.minHiders);
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"房间出生点是否设置: "+(arena.lobbySpawn != null? ChatColor.GREEN+"已设置" : ChatColor.RED+"未设置"));
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"抓捕者等待点是否设置: "+(arena.seekersWaitingSpawn != null? ChatColor.GREEN+"已设置" : ChatColor.RED+"未设置"));
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"抓捕者游戏内出生点是否设置: "+(arena.seekersPlayingSpawn != null? ChatColor.GREEN+"已设置" : ChatColor.RED+"未设置"));
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"躲藏者出生点是否设置: "+(arena.hidersSpawn != null? ChatColor.GREEN+"已设置" : ChatColor.RED+"未设置"));
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"可选用的伪装数量: "+(arena.disguises.size() > 0 ? ChatColor.GREEN : ChatColor.RED)+arena.disguises.size());
        // Unlike the other counts, the power-up count is always green, even at 0.
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"小道具生成点数量: "+ChatColor.GREEN+arena.powerups.size());
        sender.sendMessage(ChatColor.AQUA.toString()+ChatColor.STRIKETHROUGH+"-----------------");
        
        return true;
    }
}
