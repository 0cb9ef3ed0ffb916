/*
 * Reloads the plugin in place and reports how long it took. It first kicks every player from every
 * arena and refreshes their signs, then rebuilds the files object, reloads config and messages,
 * and reruns the main setup, in that order. It is refused in bungee mode.
 */
package melvoria.commands.admin;

import melvoria.Arena;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;
import melvoria.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class ReloadCommand extends SubCommand {

    public ReloadCommand() {
        super("melvoria.reload", true, null);
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customiz, CommandSender s, String[] args) {
        if (Config.getInstance().bungeeEnabled) {
            s.sendMessage(customiz.messages.get("unknown_command"));
            return true;
        }
        long startTime = System.currentTimeMillis();
        // Arenas are emptied and their signs updated before anything is reloaded.
        for (Arena a : Arena.arenaObjects) {
            a.kickAll();
            a.updateSignState();
            a.updateSignPlayers();
        }
        new FilesManager();
        Config.getInstance().load(plugin);
        customiz.loadMessages();
        plugin.mainSetup();
        // The seconds figure uses integer division, so 1500 ms is shown as 1 s.
        long finishTime = System.currentTimeMillis() - startTime;
        s.sendMessage(customiz.prefix + "已成功重载，消耗" + ChatColor.AQUA + finishTime + ChatColor.GOLD + "ms (" + ChatColor.LIGHT_PURPLE + finishTime / 1000 + ChatColor.GOLD + "s)!");
        return true;
    }


}
