/*
 * Force-stops a running arena by kicking all its players. It refuses in bungee mode, refuses for
 * an unknown arena, and refuses unless the arena is INGAME.
 */
package melvoria.commands.admin;

import melvoria.Arena;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class StopCommand extends SubCommand {
    public StopCommand() {
        super("melvoria.stop", true, "<Arena>");
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customization, CommandSender sender, String[] args) {
        if (Config.getInstance().bungeeEnabled) {
            // In bungee mode the command is rejected with the unknown-command message, and true is
            // returned.
            sender.sendMessage(customization.messages.get("unknown_command"));
        } else {
            if (args.length == 1) {
                return false;
            }

            Arena arena = Arena.valueOf(args[1]);
            if (arena == null) {
                sender.sendMessage(customization.messages.get("unknown_arena"));
                return true;
            }

            // Only the INGAME state passes; an arena in any other state is left untouched.
            if (!arena.state.equals(Arena.ArenaState.INGAME)) {
                sender.sendMessage(customization.prefix + "房间里没有游戏在进行!");
                return true;
            }

            arena.kickAll();
            sender.sendMessage(customization.prefix + ChatColor.GREEN + "成功! " + ChatColor.GOLD + "房间:" + ChatColor.YELLOW + arena.name + ChatColor.GOLD + " 的游戏被强制停止!");
        }

        return true;
    }
}
