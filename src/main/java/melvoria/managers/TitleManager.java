package melvoria.managers;

import melvoria.MelvoRia;

import org.bukkit.entity.Player;

/**
 * Both sendTitle overloads return true for any player and text.
 */
public class TitleManager{
    
    private static TitleManager instance;
    
    public TitleManager(MelvoRia main){
    }
    
    public static TitleManager getInstance(){
        return instance;
    }
    
    public boolean titles;

    public boolean sendTitle(Player p, String title) {
        return true;
    }
    
    public boolean sendTitle(Player p, String title, String subtitle) {
    	return true;
    }
    
}
