/*
 * Routes each invocation of the plugin's main command to one of a fixed set of SubCommand
 * handlers, and supplies tab completion. The constructor fills a name-to-handler map once.
 * onCommand matches the first argument to a handler by exact name or by prefix. It then checks
 * console use and permission before calling execute, and shows the handler's usage text when
 * execute returns false. With no arguments it prints a help menu instead. onTabComplete reads the
 * same map for the first argument, and the static arena list for sub commands that take an arena.
 */
package melvoria.commands;

import melvoria.Arena;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.admin.AdminCommand;
import melvoria.commands.admin.CheckCommand;
import melvoria.commands.admin.CoinsCommand;
import melvoria.commands.admin.CreateCommand;
import melvoria.commands.admin.DeleteCommand;
import melvoria.commands.admin.EditCommand;
import melvoria.commands.admin.EditModeCommand;
import melvoria.commands.admin.ExpCommand;
import melvoria.commands.admin.PowerupCommand;
import melvoria.commands.admin.ReloadCommand;
import melvoria.commands.admin.ResetCommand;
import melvoria.commands.admin.SetGlobalLobby;
import melvoria.commands.admin.SetLocationCommand;
import melvoria.commands.admin.SetModifierCommand;
import melvoria.commands.admin.StartCommand;
import melvoria.commands.admin.StopCommand;
import melvoria.commands.admin.TestCommand;
import melvoria.commands.user.AutoJoinCommand;
import melvoria.commands.user.JoinCommand;
import melvoria.commands.user.LeaveCommand;
import melvoria.commands.user.ListCommand;
import melvoria.commands.user.LobbyCommand;
import melvoria.commands.user.StatsCommand;
import melvoria.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor, TabCompleter {

    /**
     * Keys are lowercase sub command names, because onCommand lowercases the typed argument before
     * looking it up. A key with capitals could never match exactly. One handler instance per key
     * serves every call.
     */
    HashMap<String, SubCommand> commands = new HashMap<>();

    public MainCommand(){
        commands.put("list", new ListCommand());
        commands.put("stats", new StatsCommand());
        commands.put("lobby", new LobbyCommand());
        commands.put("join", new JoinCommand());
        commands.put("leave", new LeaveCommand());
        commands.put("autojoin", new AutoJoinCommand());
        commands.put("admin", new AdminCommand());
        commands.put("create", new CreateCommand());
        commands.put("delete", new DeleteCommand());
        commands.put("setlocation", new SetLocationCommand());
        commands.put("setgloballobby", new SetGlobalLobby());
        commands.put("edit", new EditCommand());
        commands.put("reset", new ResetCommand());
        commands.put("start", new StartCommand());
        commands.put("stop", new StopCommand());
        commands.put("coins", new CoinsCommand());
        commands.put("exp", new ExpCommand());
        commands.put("setmodifier", new SetModifierCommand());
        commands.put("powerup", new PowerupCommand());
        commands.put("check", new CheckCommand());
        commands.put("reload", new ReloadCommand());
        commands.put("editmode", new EditModeCommand());
        commands.put("test", new TestCommand());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        MelvoRia plugin = MelvoRia.getInstance();
        // Runs for any player sender before the arguments are checked, so unknown or refused
        // commands also play the sound. Console senders get none.
        if(sender instanceof Player) Utils.playSound(((Player) sender),"Command-Execute");

        if(args.length == 0)
        {
            sender.sendMessage(ChatColor.AQUA.toString()+ChatColor.STRIKETHROUGH+"------------"+ChatColor.GOLD+" 躲猫猫 " + ChatColor.GRAY + "["+plugin.getDescription().getVersion()+"] "+ChatColor.AQUA.toString()+ChatColor.STRIKETHROUGH+"------------");
            sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/MelvoRia | Has "+ChatColor.AQUA+"->"+ChatColor.GREEN+" 主要指令");
            sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has List "+ChatColor.AQUA+"->"+ChatColor.GREEN+" 显示房间列表");
            // In bungee mode the join, autojoin and leave entries are left out of the menu,
            // although their handlers stay registered in the map.
            if(!Config.getInstance().bungeeEnabled){
                sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Join "+ChatColor.AQUA+"->"+ChatColor.GREEN+" 加入一个新游戏");
                sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Autojoin "+ChatColor.AQUA+"->"+ChatColor.GREEN+" 加入最优的空闲游戏");
                sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Leave "+ChatColor.AQUA+"->"+ChatColor.GREEN+" 离开游戏");
            }
            sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Stats "+ChatColor.AQUA+"->"+ChatColor.GREEN+" 查看您的账户统计");
            sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has Lobby "+ChatColor.AQUA+"->"+ChatColor.GREEN+" 传送你到总大厅");
            // Colors the Admin entry green or red by whether the sender holds the same permission
            // that AdminCommand requires.
            sender.sendMessage(ChatColor.AQUA+" - "+ChatColor.GOLD+"/has "+(sender.hasPermission("melvoria.admin")?ChatColor.GREEN:ChatColor.RED)+"Admin "+ChatColor.AQUA+"->"+ChatColor.GREEN+" 显示管理员命令");
            sender.sendMessage(ChatColor.AQUA.toString()+ChatColor.STRIKETHROUGH+"---------------------------------------");
        }
        else
        {
            String subName = args[0].toLowerCase();
            Customization customization = plugin.customization;
            SubCommand subCommand = null;
            if(!commands.containsKey(subName))
            {
                // With no exact key, the first key in HashMap iteration order that starts with the
                // typed text is used. That order follows hashing, not the alphabet. So a prefix
                // shared by several keys, such as "s" (stats, start, stop, setlocation...),
                // resolves to whichever of them the map yields first. An empty first argument is a
                // prefix of every key.
                for(String k : commands.keySet()) if(k.startsWith(subName)) {
                    subCommand = commands.get(k);
                    break;
                }
                if(subCommand == null) {
                    sender.sendMessage(customization.messages.get("unknown_command"));
                    return true;
                }
            }
            else subCommand = commands.get(subName);

            // The console check runs before the permission check. A console sender using a
            // player-only command therefore gets no_console, even without the permission.
            if(!subCommand.allowConsole && !(sender instanceof Player))
            {
                sender.sendMessage(customization.messages.get("no_console"));
                return true;
            }
            if(subCommand.permission != null && !sender.hasPermission(subCommand.permission))
            {
                sender.sendMessage(plugin.customization.messages.get("no_permission"));
                // Unlike the other branches this returns false, so Bukkit also sends the usage
                // registered for the main command after no_permission.
                return false;
            }
            boolean success = subCommand.execute(plugin, customization, sender, args);
            // %cmd% takes the argument as typed, so a prefix like "sta" appears in the usage line
            // instead of the resolved name.
            if(!success) sender.sendMessage(customization.messages.get("command_usage").replace("%cmd%", args[0]).replace("%usage%", subCommand.arguments));
            return true;
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {

        // If sub command not yet typed
        if(args.length == 1){
            // Lists every key the sender may use, without filtering by what was typed. Handlers
            // with a null permission are always included.
            List<String> tab = new ArrayList<>();
            for(Map.Entry<String, SubCommand> entries : commands.entrySet()){
                SubCommand command = entries.getValue();
                if(command.permission != null && !sender.hasPermission(command.permission)) continue;
                tab.add(entries.getKey());
            }
            return tab;
        }

        String subCommand = args[0].toLowerCase();

        // For any argument after the first, these six sub commands get every name in
        // Arena.arenaObjects, whatever position or text is being completed.
        if(subCommand.equals("join") || subCommand.equals("start") || subCommand.equals("stop") || subCommand.equalsIgnoreCase("edit") || subCommand.equals("check") || subCommand.equals("setlocation")){
            List<String> tab = new ArrayList<>();
            for(Arena arena : Arena.arenaObjects) tab.add(arena.name);
            return tab;
        }

        // Null lets Bukkit fall back to its default completion, which is online player names.
        return null;
    }
}
