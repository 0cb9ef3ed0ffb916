/*
 * Opens the named arena's editor inventory for the sender, who is cast to Player. It replies with
 * a not-found message when no arena has that name, and it returns false when no name is given.
 */
package melvoria.commands.admin;

import melvoria.Arena;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.commands.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EditCommand extends SubCommand {

    public EditCommand() {
        super("melvoria.edit", false, "<Arena>");
    }

    @Override
    public boolean execute(MelvoRia plugin, Customization customiz, CommandSender s, String[] args) {
        Player p = (Player) s;
        if (args.length == 1) return false;
        Arena arena_edit = Arena.valueOf(args[1]);
        if (arena_edit == null) {
            p.sendMessage(customiz.prefix + "无法找到对应名称的房间!");
            return true;
        }
        // The editor is an inventory kept on the Arena object itself, so every player who opens it
        // sees the same instance.
        p.openInventory(arena_edit.editor);
        return true;
    }


}
