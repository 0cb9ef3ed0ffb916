/*
 * Toggles whether the sender is in edit mode by adding or removing their name in plugin.editmode
 * and telling them which way it went. Entries are names, so the state follows the name rather than
 * a Player object.
 */
package melvoria.commands.admin;

import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EditModeCommand extends SubCommand {

    public EditModeCommand() {
        // There is no usage text, since the command takes no arguments after args[0].
        super("melvoria.editmode", false, null);
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customiz, CommandSender s, String[] args) {
        Player p = (Player) s;
        if (plugin.editmode.contains(p.getName())) {
            plugin.editmode.remove(p.getName());
            p.sendMessage(customiz.prefix + "你离开了编辑模式!");
        } else {
            plugin.editmode.add(p.getName());
            p.sendMessage(customiz.prefix + "你进入了编辑模式!");
        }
        return true;
    }


}
