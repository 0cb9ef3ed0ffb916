/*
 * Prints the admin command menu to the sender and does nothing else. In bungee mode the create,
 * delete, edit and reload entries are omitted, and the rest are always shown. MainCommand checks
 * the permission given here before execute runs.
 */
package melvoria.commands.admin;

import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Takes no arguments; anything after the sub command name is ignored.
 */
public class AdminCommand extends SubCommand {

    public AdminCommand() {
        // The usage text is null, so execute must keep returning true. MainCommand inserts the
        // usage only on a false result, and String.replace throws on a null replacement.
        super("melvoria.admin", true, null);
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customization, CommandSender sender, String[] args) {

        sender.sendMessage(ChatColor.AQUA.toString()+ChatColor.STRIKETHROUGH+"----------"+ChatColor.GOLD+" MelvoRia Admin "+ChatColor.AQUA.toString()+ChatColor.STRIKETHROUGH+"----------");

        // The bungee setting is read from Config on every call, so the menu reflects its value at
        // the time the command runs.
        if(!Config.getInstance().bungeeEnabled) {
            sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD +"/has Create "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 创建一块新的游戏场地/房间");
            sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has Delete "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 删除房间");
            sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "/has Edit "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 修改房间配置");
        }
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Setlocation "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 设置进入房间时的出生点");
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Setgloballobby "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 设置全局出生点");
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Check "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 检查房间配置");
        // Start/Stop and Coins/Exp each share one menu line, though each name is a separate
        // registered sub command.
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Start | Stop "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 开始 或 结束 一个游戏");
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Coins | Exp "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 修改一个玩家的 硬币 或 经验");
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Setmodifier "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" Changes a player coins/exp modifier");
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Powerup "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 添加 或 删除 一个小道具生成点");
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Reset "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 重置 某玩家 或 所有玩家 的统计信息");
        sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Editmode "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 当在游戏中时是否允许修改房间内的方块");
        if(!Config.getInstance().bungeeEnabled) sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Reload "+ ChatColor.AQUA+ChatColor.STRIKETHROUGH+"->"+ChatColor.GREEN+" 重新载入此插件");
        sender.sendMessage(ChatColor.AQUA.toString()+ChatColor.STRIKETHROUGH+"------------------------------------");
        // Returning true means no usage line follows the menu.
        return true;
    }
}
