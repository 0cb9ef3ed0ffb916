package melvoria.commands;

import melvoria.Customization;
import melvoria.MelvoRia;

import org.bukkit.command.CommandSender;

/**
 * Abstract class that represents a command.
 */

public abstract class SubCommand {

    /**
     * Package-private so MainCommand can read them when dispatching. Arguments is only shown when
     * execute returns false.
     */
    final String arguments;
    final boolean allowConsole;
    final String permission;

    /**
     * Creates a new Sub command
     * @param permission Permission required to use this command. Can be null if no special permission required.
     * @param allowConsole Whether or not the command can be used by the console. If false, only allows players to execute this command.
     * @param arguments Usage of this command the player will see when executing it incorrectly.
     */
    public SubCommand(String permission, boolean allowConsole, String arguments){

        // A null permission lets every sender run the command and see it in tab completion.
        this.permission = permission;
        this.allowConsole = allowConsole;
        this.arguments = arguments;

    }

    /**
     * Executes the command. Must be overridden.
     * @param plugin Plugin's main class
     * @param customization Plugin's customization
     * @param sender The CommandSender. Could be a player
     * @param args Command's arguments
     * @return Whether or not the command was successfully executed. If false, the command's usage will be shown to the sender.
     */
    abstract public boolean execute(MelvoRia plugin, Customization customization, CommandSender sender, String[] args);

}
